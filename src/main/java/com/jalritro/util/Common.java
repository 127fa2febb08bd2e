/*
 * Static helpers shared across the app: a self-initialising image loader and its display options,
 * hashing and request-date values for the token request, and conversion between epoch seconds and
 * text. It also checks the network and device, downloads, saves and scales bitmaps, and starts the
 * crop intent. The only state is imageLoader and options, both process-wide statics; options is
 * null until options(int) is first called.
 */
package com.jalritro.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Surface;
import android.widget.ImageView;

import com.jalritro.activity.SplashActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Shared helpers. Times the server sends or receives are epoch seconds as text.
 */
public class Common {

	/**
	 * The image loader of the shop, menu and logo images. It configures itself with the defaults
	 * from the first ImageView it is asked to fill, so no screen has to initialise it first.
	 */
	public static ImageLoader imageLoader = new ImageLoader() {
		@Override
		public void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
				ImageLoadingListener listener) {
			// isInited makes init run only once. When imageView is null and nothing was
			// initialised yet, init is skipped because no Context is at hand.
			if (!isInited() && imageView != null) {
				init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
			}
			super.displayImage(uri, imageView, options, listener);
		}
	};

	/** The options set by the last options(int) call. */
	public static DisplayImageOptions options;

	/**
	 * Sets options to show the given drawable while loading, for an empty address and on failure,
	 * with memory and disc caching.
	 */
	public static void options(int drawableRes) {
		// One drawable serves as stub, empty-URI and failure image. Because the field is shared, a
		// later call from another screen replaces the value for every later display that reads
		// options.
		options = new DisplayImageOptions.Builder().showStubImage(drawableRes).showImageForEmptyUri(drawableRes)
				.showImageOnFail(drawableRes).cacheInMemory().cacheOnDisc().build();
	}

	/** MD5 of the UTF-8 bytes, as 32 lower-case hex digits. */
	public static String Md5(String plain) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(plain.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The & 0xff turns the signed byte into 0-255, so byte -1 prints as "ff" and byte
				// 10 as "0a", keeping its leading zero.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are required on every Java platform, so this is not expected to throw.
			throw new RuntimeException(e);
		}
	}

	/**
	 * "httpdate": now as `EEE, dd MMM yyyy HH:mm:ss 'GMT'` (US, GMT), sent as HTTP_DATE;
	 * "ivstr": the first 8 characters of Md5(httpdate), the DES IV of the token request.
	 */
	public static Map<String, String> getDate() {
		// Locale.US keeps day and month names in English and the zone is pinned to GMT, so every
		// device produces the same text at the same instant.
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		String httpdate = format.format(new Date());
		Map<String, String> map = new HashMap<String, String>();
		map.put("httpdate", httpdate);
		// Eight characters because DesUtil needs an 8-byte IV, and hex digits are ASCII, so 8
		// characters are 8 bytes.
		map.put("ivstr", Md5(httpdate).substring(0, 8));
		return map;
	}

	/** The first IPv4 address of the device that is not the loopback, or "" when there is none. */
	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			// getNetworkInterfaces can return null when the device has no interfaces, hence the
			// null check.
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// Skips loopback and IPv6 addresses; the first IPv4 address in enumeration
					// order wins, whichever interface it belongs to.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static void logMsg(String msg) {
		// String.valueOf turns a null msg into "null", so Log.i is never passed null.
		if (DebugUtil.ISOPEN) {
			Log.i("Common", String.valueOf(msg));
		}
	}

	/** Now as "MM-dd HH:mm", for the "last updated" label of the pull-to-refresh lists. */
	public static String setLastUpdateTime() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date());
	}

	/** Epoch seconds as "yyyy-MM-dd"; text that is no positive number is returned unchanged. */
	public static String convertDate(String seconds) {
		return formatSeconds(seconds, "yyyy-MM-dd");
	}

	/** Epoch seconds as "yyyy-MM-dd HH:mm"; text that is no positive number is returned unchanged. */
	public static String convertDateOther(String seconds) {
		return formatSeconds(seconds, "yyyy-MM-dd HH:mm");
	}

	private static String formatSeconds(String seconds, String pattern) {
		if (seconds == null) {
			return "";
		}
		try {
			// Parsing through a double accepts "86400.7" and truncates it to 86400; the value is
			// multiplied by 1000 because Date takes milliseconds.
			long value = (long) Double.parseDouble(seconds.trim());
			// Zero, negative, empty or non-numeric text is returned as given, so a missing time
			// shows as it arrived rather than as the epoch.
			if (value <= 0) {
				return seconds;
			}
			return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(value * 1000));
		} catch (NumberFormatException e) {
			return seconds;
		}
	}

	/** "yyyy-MM-dd HH:mm:ss" as epoch seconds, 0 when the text does not parse. */
	public static long convertTime(String time) {
		try {
			// Dividing by 1000 turns milliseconds into seconds; the text is read in the device's
			// default time zone.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time).getTime() / 1000;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** Downloads and decodes the image at the full address url; null on any failure. */
	public static Bitmap getBitmap(String url, Context context) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Timeouts are in milliseconds: 10 s to connect and 15 s to read. Without them a
			// stalled server could block the calling thread with no limit.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			try {
				// decodeStream returns null for data that is not an image, and that null is passed
				// on.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** The image file at path, or null when there is none. */
	public static Bitmap getDiskBitmap(String path) {
		if (new File(path).exists()) {
			return BitmapFactory.decodeFile(path);
		}
		return null;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no active network both count as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isMobileConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	public static boolean isWifiConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	private static boolean isConnected(Context context, int type) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo(type) looks at a single transport, so mobile can report false while Wi-Fi
		// is connected.
		NetworkInfo info = cm == null ? null : cm.getNetworkInfo(type);
		return info != null && info.isConnected();
	}

	/** Puts the device id into SplashActivity.deviceId, when the system allows reading it. */
	public static void getImieStatus(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Reading the id throws a SecurityException without the needed permission and may
			// return null; in both cases deviceId keeps its earlier value.
			String id = tm.getDeviceId();
			if (id != null) {
				SplashActivity.deviceId = id;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static double add(double v1, double v2) {
		// Going through Double.toString avoids binary rounding: 0.1 + 0.2 gives 0.3 here instead
		// of 0.30000000000000004.
		return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double sub(double v1, double v2) {
		// Uses the same decimal route: 1.0 - 0.9 gives 0.1 rather than 0.09999999999999998.
		return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 1.5 gives 15,
		// and 3 dp gives 5, from 4.5 + 0.5.
		return (int) (dpValue * scale + 0.5f);
	}

	/** True when a service of that class name is running. */
	public static boolean isWorked(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service. className must be fully qualified to
		// match getClassName.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo info : services) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	public static long getBitmapsize(Bitmap bitmap) {
		// Equals rows times row bytes; for example, a 100 x 100 ARGB_8888 bitmap gives 40000.
		return bitmap.getByteCount();
	}

	/** Writes the bitmap over the file at path as JPEG (quality 80). */
	public static boolean saveBitmap2file(Bitmap bitmap, String path) {
		try {
			// Replaces any file already at path. If the parent directory is missing, opening the
			// file throws an IOException and the method returns false.
			FileOutputStream out = new FileOutputStream(path);
			try {
				// compress's own result is returned, so false can also mean the encoder failed
				// after the file was opened.
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Writes the bitmap as JPEG to dirPath + fileName, creating dirPath when needed. */
	public static void saveBitmap(String fileName, Bitmap bitmap, String dirPath) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			// dirPath is used as the parent directory, so fileName needs no leading separator.
			dir.mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static Bitmap scaleImg(Bitmap bitmap, int newWidth, int newHeight) {
		Matrix matrix = new Matrix();
		// Each axis gets its own factor, so the aspect ratio is not kept: 200 x 100 scaled to 50 x
		// 50 uses 0.25 and 0.5.
		matrix.postScale((float) newWidth / bitmap.getWidth(), (float) newHeight / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** The camera preview rotation that matches the screen rotation. */
	public static int getPreviewDegree(Activity activity) {
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_0:
			return 90;
		case Surface.ROTATION_90:
			return 0;
		case Surface.ROTATION_180:
			return 270;
		case Surface.ROTATION_270:
			return 180;
		default:
			return 0;
		}
	}

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Asks the system cropper for a square crop of uri; the result comes back in the "data" extra. */
	public static void crop(Uri uri, Activity activity, int requestCode) {
		// If no installed activity handles this action, startActivityForResult throws
		// ActivityNotFoundException.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		// With return-data set, the 250 x 250 result comes back as a Bitmap in the result Intent
		// rather than as a file.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}

	/** Saves the JPEG bytes under external storage/dirName with a new name and returns that name. */
	public static String saveToSDCard(Context context, byte[] data, String dirName) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The name is the current time to the second, so two saves into the same directory within
		// one second write the same file and the later one replaces the earlier.
		String fileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".jpg";
		FileOutputStream out = new FileOutputStream(new File(dir, fileName));
		try {
			out.write(data);
		} finally {
			out.close();
		}
		return fileName;
	}
}
