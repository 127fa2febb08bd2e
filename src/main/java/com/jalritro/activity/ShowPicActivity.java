/*
 * Shows one picture full screen from a file path passed in the "pic_path" extra, decoding it off
 * the main thread with LoadPic and closing on tap. onCreate starts the decode. onPostExecute
 * either shows the bitmap and keeps it in the bitmap field, or shows a failure toast. onDestroy
 * detaches the image from ivShow before recycling that bitmap. onResume and onPause report the
 * screen to MobclickAgent.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalritro.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 查看推荐商家的照片
 *
 */
public class ShowPicActivity extends Activity {
	private ImageView ivShow;
	/**
	 * Set only once a decoded picture is on screen, so onDestroy recycles just that one; it stays
	 * null if decoding failed or has not finished.
	 */
	private Bitmap bitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showpic);
		ivShow = (ImageView) findViewById(R.id.ivShow);
		// A tap anywhere on the picture closes the screen.
		ivShow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// getExtras() must be non-null and carry pic_path; the path is read once and passed to the
		// background decode.
		new LoadPic().execute(getIntent().getExtras().getString("pic_path"));
	}

	/**
	 * Decodes the file scaled down to about the screen size, so a large camera photo does not run
	 * out of memory.
	 */
	private class LoadPic extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				DisplayMetrics dm = getResources().getDisplayMetrics();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// With this flag set, the first decode fills only outWidth and outHeight and
				// allocates no pixels.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(params[0], opts);
				int sample = 1;
				// Doubles the sample while halving once more would still leave the image at least
				// screen size in either dimension, capped at 32. Example: a 4000x3000 photo on a
				// 1080x1920 screen gives 4000/2=2000>=1080, so sample becomes 2; then 4000/4=1000
				// and 3000/4=750 are both too small, so it stops at 2 and decodes 2000x1500.
				while (sample < 32 && (opts.outWidth / (sample * 2) >= dm.widthPixels
						|| opts.outHeight / (sample * 2) >= dm.heightPixels)) {
					sample *= 2;
				}
				// Fresh options turn inJustDecodeBounds off again, so the second decode returns
				// real pixels.
				opts = new BitmapFactory.Options();
				opts.inSampleSize = sample;
				return BitmapFactory.decodeFile(params[0], opts);
			} catch (Exception e) {
				// Any failure ends as null, which onPostExecute turns into the toast.
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				bitmap = result;
				ivShow.setImageBitmap(result);
			} else {
				Toast.makeText(ShowPicActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Clears the view first so it stops drawing the bitmap that is recycled next.
		ivShow.setImageBitmap(null);
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		super.onDestroy();
	}
}
