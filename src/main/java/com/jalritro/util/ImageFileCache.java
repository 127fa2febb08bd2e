/*
 * Keeps downloaded bitmaps as PNG files in one folder on external storage: getImage reads a file
 * and touches it, saveBitmap writes one, and removeCache deletes the files carrying the suffix.
 * File names come only from the part of the URL after its last slash, so two URLs ending in the
 * same name share one file.
 */
package com.jalritro.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Bitmap cache on external storage, in one fixed directory. Each file is named after the last part
 * of its URL with ".cach" appended, which is how the settings screen counts and clears them.
 */
public class ImageFileCache {
	private static final String CACHDIR = "ImgCach";
	private static final String CACHE_SUFFIX = ".cach";

	public ImageFileCache() {
	}

	/** 从缓存中获取图片，没有时为 null */
	public Bitmap getImage(String url) {
		File file = new File(getDirectory(), convertUrlToFileName(url));
		if (file.exists()) {
			Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
			// A file that will not decode is removed, so it counts as absent from then on.
			if (bmp == null) {
				file.delete();
			} else {
				// Setting the modified time to now marks the file as recently used.
				file.setLastModified(System.currentTimeMillis());
			}
			return bmp;
		}
		return null;
	}

	/** 将图片存入文件缓存 */
	public void saveBitmap(Bitmap bm, String url) {
		if (bm == null || url == null) {
			return;
		}
		File dir = new File(getDirectory());
		// Returns silently when the directory cannot be created, for example when no external
		// storage is mounted.
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		OutputStream out = null;
		try {
			File file = new File(dir, convertUrlToFileName(url));
			out = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Deletes every cache file in dirPath. True when none is left behind.
	 */
	public boolean removeCache(String dirPath) {
		File dir = new File(dirPath);
		File[] files = dir.listFiles();
		boolean ok = true;
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				// Uses contains rather than endsWith, so any name with ".cach" anywhere in it is
				// deleted; other files in dirPath are left alone.
				if (files[i].getName().contains(CACHE_SUFFIX)) {
					if (!files[i].delete()) {
						ok = false;
					}
				}
			}
		}
		return ok;
	}

	/** 缓存目录 */
	public String getDirectory() {
		return Environment.getExternalStorageDirectory().getPath() + "/" + CACHDIR;
	}

	private String convertUrlToFileName(String url) {
		String[] strs = url.split("/");
		return strs[strs.length - 1] + CACHE_SUFFIX;
	}
}
