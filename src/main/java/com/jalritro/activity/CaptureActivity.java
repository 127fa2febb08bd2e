/*
 * Scans a QR code from the back camera's preview. The camera opens in onResume, and the preview
 * starts once the surface exists, either from surfaceCreated or again in onResume when the surface
 * has survived a pause. Every preview frame reaches previewCallback, which hands at most one frame
 * at a time to a Decode task. The first text decoded is returned to the caller. The decoding and
 * done flags together make sure only one result is ever delivered.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalritro.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Hashtable;

/**
 * 扫描二维码
 * The decoded text goes back to the caller as the String extra "result" with RESULT_OK. Return
 * finishes without data.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

	private LinearLayout llReturn;
	private SurfaceView svPreview;
	private Camera camera = null;
	private int previewWidth = 0;
	private int previewHeight = 0;
	/**
	 * True while a frame is being decoded; frames arriving meanwhile are dropped.
	 */
	private boolean decoding = false;
	/**
	 * Set once a result has been handed back; after that, frames are ignored and later decodes do
	 * not answer again.
	 */
	private boolean done = false;
	/**
	 * Lets onResume restart the preview on an existing surface.
	 */
	private boolean hasSurface = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qrcode);
		svPreview = (SurfaceView) findViewById(R.id.preview_view);
		llReturn = (LinearLayout) findViewById(R.id.myqr_return_Linear);
		llReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		svPreview.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		// The camera must be open before startPreview, which does nothing without it.
		openCamera();
		// After a pause the surface may still exist, so surfaceCreated does not come again.
		if (hasSurface) {
			startPreview(svPreview.getHolder());
		}
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		// The camera is released on every pause and reopened in onResume.
		closeCamera();
		super.onPause();
	}

	/**
	 * Opens the back camera and registers for preview frames. The preview itself starts when the
	 * surface exists (surfaceCreated).
	 */
	private void openCamera() {
		if (camera != null) {
			// Guard so a second call does not open the camera twice.
			return;
		}
		try {
			camera = Camera.open();
			if (camera == null) {
				Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_SHORT).show();
				return;
			}
			// The preview size is read once here; Decode assumes every frame has exactly these
			// dimensions.
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewWidth = size.width;
			previewHeight = size.height;
			camera.setPreviewCallback(previewCallback);
		} catch (Exception e) {
			e.printStackTrace();
			// Cleared on failure so startPreview and closeCamera treat the camera as closed.
			camera = null;
			Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_SHORT).show();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is removed first so no frame is delivered to a camera that is being
			// stopped and released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startPreview(holder);
	}

	/**
	 * Does nothing without a camera; failures are only printed, leaving no preview and so no
	 * frames.
	 */
	private void startPreview(SurfaceHolder holder) {
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		if (camera != null) {
			// The preview stops with the surface; the camera itself stays open until onPause.
			camera.stopPreview();
		}
	}

	private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {

		@Override
		public void onPreviewFrame(byte[] data, Camera cam) {
			if (decoding || done || data == null) {
				return;
			}
			// Cleared in onPostExecute whether or not decoding found a code, so a later frame is
			// tried next.
			decoding = true;
			new Decode().execute(data);
		}
	};

	/**
	 * Decodes one preview frame (NV21: its first width*height bytes are the luminance plane).
	 * Returns null when the frame holds no readable QR code.
	 */
	private class Decode extends AsyncTask<byte[], Void, String> {

		@Override
		protected String doInBackground(byte[]... params) {
			try {
				// The crop is the whole frame, offset 0,0 at full size and not mirrored. For a
				// 640x480 preview, for example, only the first 307200 bytes are read.
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(params[0],
						previewWidth, previewHeight, 0, 0, previewWidth, previewHeight, false);
				BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
				Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
				// Decoded bytes are read as UTF-8 text.
				hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
				Result result = new QRCodeReader().decode(bitmap, hints);
				return result.getText();
			} catch (Exception e) {
				// Any failure, including a frame with no code in it, becomes null, and scanning
				// goes on.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			decoding = false;
			// The done check keeps a task that finishes late from setting the result a second
			// time.
			if (result != null && !done) {
				done = true;
				Intent intent = new Intent();
				intent.putExtra("result", result);
				setResult(RESULT_OK, intent);
				finish();
			}
			super.onPostExecute(result);
		}
	}
}
