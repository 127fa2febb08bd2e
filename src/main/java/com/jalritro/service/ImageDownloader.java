/*
 * Loads an image into an ImageView in three tiers: the memory cache on the calling thread, then
 * the file cache, then the network in an AsyncTask. A downloaded bitmap is written to the file
 * cache in the background and to the memory cache on the UI thread, so a later call for the same
 * URL can stop at the memory step.
 */
package com.jalritro.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.jalritro.util.ImageFileCache;
import com.jalritro.util.ImageGetFromHttp;
import com.jalritro.util.ImageMemoryCache;

/**
 * Shows an image URL in an ImageView: from the memory cache at once, else from the file cache or
 * the network on a worker thread. The URL is kept as the view's tag, so a recycled view only takes
 * the bitmap of the URL it was last given.
 */
public class ImageDownloader {

	public ImageDownloader() {
	}

	public void download(String url, ImageView imageView, Context context) {
		if (url == null || imageView == null) {
			return;
		}
		// One ImageMemoryCache object is made per call and handed to the task, so the lookup and
		// the later insert use the same instance.
		ImageMemoryCache memoryCache = new ImageMemoryCache(context);
		Bitmap bitmap = memoryCache.getBitmapFromCache(url);
		// The tag is set before the early return as well, so a cache hit overrides any older task
		// still pending for this view.
		imageView.setTag(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		new DownloadTask(url, imageView, memoryCache).execute();
	}

	private class DownloadTask extends AsyncTask<Void, Void, Bitmap> {
		private String mUrl;
		private ImageView mImageView;
		private ImageMemoryCache mMemoryCache;

		public DownloadTask(String url, ImageView imageView, ImageMemoryCache memoryCache) {
			this.mUrl = url;
			this.mImageView = imageView;
			this.mMemoryCache = memoryCache;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			ImageFileCache fileCache = new ImageFileCache();
			Bitmap bitmap = fileCache.getImage(mUrl);
			if (bitmap == null) {
				bitmap = ImageGetFromHttp.downloadBitmap(mUrl);
				if (bitmap != null) {
					fileCache.saveBitmap(bitmap, mUrl);
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				mMemoryCache.addBitmapToCache(mUrl, bitmap);
				// Drops the result for display if the view has since been given another URL; the
				// bitmap still goes into the memory cache above.
				if (mUrl.equals(mImageView.getTag())) {
					mImageView.setImageBitmap(bitmap);
				}
			}
		}
	}
}
