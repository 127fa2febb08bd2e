/*
 * Runs a full-screen camera preview on a SurfaceView and returns one photo to the caller.
 * SurfaceCallback opens the camera when the surface appears, then releases it and sets camera to
 * null when the surface goes away. A tap autofocuses and, only if focus succeeds, takes a JPEG.
 * MyPictureCallback keeps the bytes in mData, saves them through Common.saveToSDCard and finishes
 * with RESULT_OK and the file name under "picname".
 */
package com.jalritro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.jalritro.R;
import com.jalritro.util.Common;
import com.umeng.analytics.MobclickAgent;

/**
 * 照相界面
 *
 */
public class MyCamera extends Activity {

	private Camera camera = null;
	private Camera.Parameters parameters = null;
	private Bundle bundle = null;
	private SurfaceView surfaceView = null;

	/**
	 * Holds the bytes of the last picture taken. Because it is static, it outlives this activity
	 * and other classes can read it.
	 */
	public static byte[] mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycamera);
		// 获得关键控件
		surfaceView = (SurfaceView) findViewById(R.id.sfvCamera);
		// 设置缓冲类型
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// The screen size in pixels sets the preview surface size, e.g. a 720 x 1280 display gives
		// a 720 x 1280 surface.
		int height = wm.getDefaultDisplay().getHeight();
		int width = wm.getDefaultDisplay().getWidth();
		// 设置预览窗口的宽和高
		surfaceView.getHolder().setFixedSize(width, height);
		// 不再维护自己的缓冲区
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// 保持屏幕的缓冲
		surfaceView.getHolder().setKeepScreenOn(true);
		// Opening and releasing the camera happen in this callback, tied to the surface's lifetime
		// rather than to onResume and onPause.
		surfaceView.getHolder().addCallback(new SurfaceCallback());

		Button btnPhoto = (Button) this.findViewById(R.id.btnTakePhoto);
		// 添加拍照按钮事件
		btnPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// camera is null before the surface exists and after it is destroyed, and a tap
				// then does nothing.
				if (camera != null) {
					Toast.makeText(MyCamera.this, "照相中", Toast.LENGTH_SHORT).show();
					camera.autoFocus(new Camera.AutoFocusCallback() {
						@Override
						public void onAutoFocus(boolean success, Camera camera) {
							// If focus fails nothing is taken, and the user has to tap again.
							if (success) {
								try {
									parameters = camera.getParameters();
									/*
									 * JPEG 格式
									 */
									parameters.setPictureFormat(ImageFormat.JPEG);
									parameters.setPreviewFrameRate(5);
									parameters.setJpegQuality(100);// 设置照片的质量
									parameters
											.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

									// The shutter callback is empty and no raw callback is given.
									// The JPEG data goes to MyPictureCallback.
									camera.takePicture(myShutterCallback, null,
											new MyPictureCallback());

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
				}
			}
		});
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();		
	}
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();		
	}
	/**
	 * 拍照后保存到SD卡中去
	 */
	private final class MyPictureCallback implements Camera.PictureCallback {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				bundle = new Bundle();
				// mData ends up referring to the array passed in, replacing any earlier picture.
				mData = new byte[0];
				mData = data;
				// The returned name goes back under "picname". The intent's target class only
				// labels it; setResult delivers it to whoever started this screen for a result.
				String filename = Common.saveToSDCard(MyCamera.this, mData,
						"recommendPic");
				bundle.putString("picname", filename);
				Intent intent = new Intent(MyCamera.this,
						StartRecommendaActivity.class);
				intent.putExtras(bundle);
				MyCamera.this.setResult(RESULT_OK, intent);
				MyCamera.this.finish();
				// finish does not stop this method, so the preview restarts and autofocus is
				// cancelled afterwards. surfaceDestroyed later releases the camera.
				camera.startPreview();
				camera.cancelAutoFocus();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 自定义一个SurfaceCallback类，用来监听Surface的三个方法。
	 * <p>
	 * 此处重写这三个方法：surfaceCreated、surfaceChanged、surfaceDestroyed
	 */
	private final class SurfaceCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// 在surface创建的时候，打开相机开始进行预览
			try {
				// open with no argument takes the first back-facing camera and throws if it is
				// unavailable. The catch only logs, so camera stays null and taps do nothing.
				camera = Camera.open();
				camera.setPreviewDisplay(holder);
				// Rotates the preview by the degree Common.getPreviewDegree works out for this
				// activity.
				camera.setDisplayOrientation(Common.getPreviewDegree(MyCamera.this));
				init();
				camera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			// 在surface的大小发生改变的时候调用
			try {
				init();
			} catch (Exception e) {
				// The camera could not be opened (e.g. another app holds it): taps then do nothing.
				e.printStackTrace();
			}
		}

		/**
		 * Opens the camera itself when camera is still null, so a surface change after a failed
		 * surfaceCreated tries again.
		 */
		private void init() {
			if (camera == null) {
				camera = Camera.open(); // 获取摄像头
			}
			parameters = camera.getParameters(); // 获取各项参数
			/*
			 * JPEG 格式
			 */
			parameters.setPictureFormat(ImageFormat.JPEG);
			parameters.setPreviewFrameRate(5);
			parameters.setJpegQuality(90);// 设置照片的质量
			parameters
					.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

			// Clears any one-shot preview callback before restarting the preview.
			camera.setOneShotPreviewCallback(null);

			camera.startPreview();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// 在销毁surface的时候调用
			if (camera != null) {
				camera.stopPreview();
				// Releasing frees the camera for other apps. Setting camera to null makes taps do
				// nothing and lets init or surfaceCreated open it again.
				camera.release();
				camera = null;
			}
		}
	}

	/**
	 * Passed to takePicture as the shutter callback; its onShutter does nothing.
	 */
	Camera.ShutterCallback myShutterCallback = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {
		}
	};
}
