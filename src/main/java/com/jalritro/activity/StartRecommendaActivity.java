/*
 * Collects a recommended shop's name, phone number and two or three photos, then hands the upload
 * to RecommendService. Photos arrive through onActivityResult, either picked from the media store
 * or taken with MyCamera. Each photo lands in one slot of the static photopath, photoname and
 * bitmap arrays, and also in the matching picPath field and preview ImageView. The submit handler
 * checks the text fields and slots, builds FormFile entries into the static files array, posts a
 * notification and starts the service only when it is not already running. finish() replaces the
 * slot arrays so the next visit starts blank.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalritro.R;
import com.jalritro.clicklistener.StartRecommendClickListen;
import com.jalritro.entity.FormFile;
import com.jalritro.service.RecommendService;
import com.jalritro.util.Common;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class StartRecommendaActivity extends Activity {

	/**
	 * Static, so these fields belong to the class rather than to one screen and outlive each
	 * activity instance.
	 */
	public static EditText etShopName, etShopTel;
	/**
	 * 用于存放上传的图片
	 */
	public static String[] photopath = new String[4], photoname = new String[4];
	public static Bitmap[] bitmap = new Bitmap[4];
	/**
	 * Built on submit with two or three entries; finish() does not reset it, so it remains after
	 * the activity closes.
	 */
	public static FormFile[] files = null;
	public static Intent intent = null;
	private Button btnAdda, btnAddb, btnAddc;
	private Button btnSubmit;
	private ImageView ivPica, ivPicb, ivPicc;
	/**
	 * An empty string means the slot has no picture yet, which the preview click handlers check
	 * before opening ShowPicActivity.
	 */
	private String picPatha = "", picPathb = "", picPathc = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startrecommend);
		etShopName = (EditText) findViewById(R.id.startcommend_name_editext);
		etShopTel = (EditText) findViewById(R.id.startcommend_tel_editext);
		btnAdda = (Button) findViewById(R.id.startcommend_addimg_imgv01);
		btnAddb = (Button) findViewById(R.id.startcommend_addimg_imgv02);
		btnAddc = (Button) findViewById(R.id.startcommend_addimg_imgv03);
		ivPica = (ImageView) findViewById(R.id.startrecommend_picture_imgv01);
		ivPicb = (ImageView) findViewById(R.id.startrecommend_picture_imgv02);
		ivPicc = (ImageView) findViewById(R.id.startrecommend_picture_imgv03);
		btnSubmit = (Button) findViewById(R.id.startrecommend_submit_textview);
		btnAdda.setOnClickListener(new StartRecommendClickListen(this));
		btnAddb.setOnClickListener(new StartRecommendClickListen(this));
		btnAddc.setOnClickListener(new StartRecommendClickListen(this));
		ivPica.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a slot with a stored path can be shown full size; the path travels under
				// the key pic_path.
				if (!picPatha.equals("")) {
					Intent intent = new Intent(StartRecommendaActivity.this,
							ShowPicActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("pic_path", picPatha);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Toast.makeText(StartRecommendaActivity.this,
							"未设置图片，请选择或拍摄...", Toast.LENGTH_SHORT).show();
				}
			}
		});
		ivPicb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!picPathb.equals("")) {
					Intent intent = new Intent(StartRecommendaActivity.this,
							ShowPicActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("pic_path", picPathb);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Toast.makeText(StartRecommendaActivity.this,
							"未设置图片，请选择或拍摄...", Toast.LENGTH_SHORT).show();
				}
			}
		});
		ivPicc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!picPathc.equals("")) {
					Intent intent = new Intent(StartRecommendaActivity.this,
							ShowPicActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("pic_path", picPathc);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Toast.makeText(StartRecommendaActivity.this,
							"未设置图片，请选择或拍摄...", Toast.LENGTH_SHORT).show();
				}
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The empty check uses the raw text, so a name made only of spaces still passes.
				if (etShopName.getText().toString().equalsIgnoreCase("")
						|| etShopTel.getText().toString()
								.equalsIgnoreCase("")) {
					Toast.makeText(StartRecommendaActivity.this,
							"商家名称和电话号码不能为空！请确认输入是否有误！", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Slots 0 and 1 are required and slot 2 is optional, and the array length
					// follows from that: three filled slots give 3 entries, slots 0 and 1 alone
					// give 2.
					if (photoname[0] != null && photoname[1] != null) {
						if (photoname[2] != null) {
							files = new FormFile[3];
						} else {
							files = new FormFile[2];
						}
						// Entry i takes photopath[i], photoname[i] and the form field name
						// photo(i+1), so slot 0 uploads as photo1.
						for (int i = 0; i < files.length; i++) {
							File file = new File(photopath[i]);
							files[i] = new FormFile(photoname[i], file, "photo"
									+ String.valueOf(i + 1),
									"multipart/form-data");
						}

						// Only one upload runs at a time: if RecommendService is already running,
						// the user is told the queue is full and nothing starts.
						if (!Common.isWorked(StartRecommendaActivity.this,
								"com.jalritro.service.RecommendService")) {
							final NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
							Notification notification = new Notification(
									R.drawable.ic_launcher, "开始上传",
									System.currentTimeMillis());
							notification.setLatestEventInfo(
									StartRecommendaActivity.this, "推荐商家照片开始上传",
									"推荐商家照片开始上传", null);
							// Uses notification id 1, so a later notify with the same id replaces
							// this one.
							mNotificationManager.notify(1, notification);
							// files is filled before the service starts; finish() below resets the
							// slot arrays but keeps files.
							startActService();
							Intent intent = new Intent(
									StartRecommendaActivity.this,
									RecommendSuccessActivity.class);
							startActivity(intent);
							finish();
						} else {
							Toast.makeText(StartRecommendaActivity.this,
									"上传队列满，请稍等片刻...", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(StartRecommendaActivity.this,
								"图片数量不够或者没有上传图片", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		LinearLayout llReturn = (LinearLayout) findViewById(R.id.startrecommend_returnimgv_linearlayout);
		llReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StartRecommendaActivity.this.finish();
			}
		});
	}

	/**
	 * Keeps the service Intent in the static intent field as well as starting it.
	 */
	private void startActService() {
		intent = new Intent(StartRecommendaActivity.this, RecommendService.class);
		startService(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick brings no photo: the slot keeps what it had.
		if (resultCode != RESULT_OK || data == null) {
			StartRecommendClickListen.pop.dismiss();
			return;
		}
		// 照片设置；
		Cursor cursor = null;
		String imgPath = "";
		String imgName = "";
		BitmapFactory.Options opts = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		// Codes 11, 21, 31 and 41 take the picked-image route: the returned URI is looked up for
		// its file path and display name, and decode options are prepared.
		if (requestCode == 11 || requestCode == 21 || requestCode == 31 || requestCode == 41) {
			try {
				Uri uri = data.getData();
				// 获得用户选择的图片的索引
				cursor = getContentResolver().query(
						uri,
						null,
						null,
						null,
						null);
				// 将光标移至开头 ，这个很重要，不小心很容易引起越界
				cursor.moveToFirst();
				// 最后根据索引值获取图片路径
				imgPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				imgName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
				opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = false;
				// Decodes the preview at reduced size; opts stays null if the lookup above throws.
				opts.inSampleSize = 5;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Codes ending in 1 store a picked image in slot 0, 1 or 2. Codes ending in 2 store a
		// camera shot from MyCamera.mData in the same slots. Code 41 and unknown codes change
		// nothing.
		switch (requestCode) {
		case 11: {
			try {
				photopath[0] = imgPath;
				photoname[0] = imgName;
				picPatha = imgPath;
				// The slot's previous bitmap is recycled before it is replaced, so its pixel
				// memory is released.
				if (bitmap[0] != null) {
					bitmap[0].recycle();
				}
				bitmap[0] = BitmapFactory.decodeFile(imgPath, opts);
				long length = Common.getBitmapsize(bitmap[0]);
				// Integer division runs first, so only bitmaps of 2 MiB or more reach
				// Common.saveBitmap2file with the picked path: 1,500,000 bytes gives 1, which is
				// not above 1.2, while 2,097,152 gives 2.
				if (length / 1048576 > 1.2) {
					Common.saveBitmap2file(bitmap[0], photopath[0]);
				}
				cursor.close();
				ivPica.setImageBitmap(bitmap[0]);
				ivPica.setBackgroundResource(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 12: {
			try {
				Bundle bundle = data.getExtras();
				// The camera result carries only the file name; the full path is built under the
				// recommendPic folder of external storage.
				photoname[0] = bundle.get("picname").toString();
				photopath[0] = Environment.getExternalStorageDirectory() + "/recommendPic/"
						+ bundle.get("picname").toString();
				picPatha = photopath[0];
				Bitmap photo = BitmapFactory.decodeByteArray(MyCamera.mData, 0,
						MyCamera.mData.length);
				// The shared byte buffer is replaced with an empty array after decoding, so the
				// full-size image data is no longer held there.
				MyCamera.mData = new byte[0];
				Matrix matrix = new Matrix();
				matrix.setRotate(270);
				// The preview is rotated, then scaled to one fifth per side: a 2000x1500 shot
				// rotated by 270 becomes about 300x400.
				matrix.postScale(0.2f, 0.2f);
				// A copy from Common.scaleImg(photo, 800, 600) is saved under the returned name
				// before the preview transform replaces photo.
				Common.saveBitmap(bundle.get("picname").toString(),
						Common.scaleImg(photo, 800, 600),
						Environment.getExternalStorageDirectory() + "/recommendPic/");
				photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(),
						photo.getHeight(), matrix, true);
				bitmap[0] = photo;
				ivPica.setImageBitmap(photo);
				ivPica.setBackgroundResource(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 21: {
			try {
				photopath[1] = imgPath;
				photoname[1] = imgName;
				picPathb = imgPath;
				if (bitmap[1] != null) {
					bitmap[1].recycle();
				}
				bitmap[1] = BitmapFactory.decodeFile(imgPath, opts);
				long length = Common.getBitmapsize(bitmap[1]);
				if (length / 1048576 > 1.2) {
					Common.saveBitmap2file(bitmap[1], photopath[1]);
				}
				cursor.close();
				ivPicb.setImageBitmap(bitmap[1]);
				ivPicb.setBackgroundResource(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 22: {
			try {
				Bundle bundle = data.getExtras();
				photoname[1] = bundle.get("picname").toString();
				photopath[1] = Environment.getExternalStorageDirectory() + "/recommendPic/"
						+ bundle.get("picname").toString();
				picPathb = photopath[1];
				Bitmap photo = BitmapFactory.decodeByteArray(MyCamera.mData, 0,
						MyCamera.mData.length);
				MyCamera.mData = new byte[0];
				Matrix matrix = new Matrix();
				// The rotation here comes from Common.getPreviewDegree rather than the fixed 270
				// used for slot 0.
				matrix.setRotate(Common.getPreviewDegree(this));
				matrix.postScale(0.2f, 0.2f);
				Common.saveBitmap(bundle.get("picname").toString(),
						Common.scaleImg(photo, 800, 600),
						Environment.getExternalStorageDirectory() + "/recommendPic/");
				photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(),
						photo.getHeight(), matrix, true);
				bitmap[1] = photo;
				ivPicb.setImageBitmap(photo);
				ivPicb.setBackgroundResource(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 31: {
			try {
				photopath[2] = imgPath;
				photoname[2] = imgName;
				picPathc = imgPath;
				if (bitmap[2] != null) {
					bitmap[2].recycle();
				}
				bitmap[2] = BitmapFactory.decodeFile(imgPath, opts);
				long length = Common.getBitmapsize(bitmap[2]);
				if (length / 1048576 > 1.2) {
					Common.saveBitmap2file(bitmap[2], photopath[2]);
				}
				cursor.close();
				ivPicc.setImageBitmap(bitmap[2]);
				ivPicc.setBackgroundResource(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 32: {
			try {
				Bundle bundle = data.getExtras();
				photoname[2] = bundle.get("picname").toString();
				photopath[2] = Environment.getExternalStorageDirectory() + "/recommendPic/"
						+ bundle.get("picname").toString();
				picPathc = photopath[2];
				Bitmap photo = BitmapFactory.decodeByteArray(MyCamera.mData, 0,
						MyCamera.mData.length);
				Matrix matrix = new Matrix();
				matrix.setRotate(Common.getPreviewDegree(this));
				matrix.postScale(0.2f, 0.2f);
				Common.saveBitmap(bundle.get("picname").toString(),
						Common.scaleImg(photo, 800, 600),
						Environment.getExternalStorageDirectory() + "/recommendPic/");
				photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(),
						photo.getHeight(), matrix, true);
				bitmap[2] = photo;
				ivPicc.setImageBitmap(photo);
				ivPicc.setBackgroundResource(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 41: {
			break;
		}
		default: {
			break;
		}
		}
		// The popup from StartRecommendClickListen is dismissed after every result, as it is in
		// the early-return branch.
		StartRecommendClickListen.pop.dismiss();
	}

	@Override
	public void finish() {
		// The slot arrays are static, so they are replaced here; otherwise one visit's photos
		// would already count as filled on the next visit.
		photopath = new String[4];
		photoname = new String[4];
		bitmap = new Bitmap[4];
		super.finish();
	}
	
	@Override
	protected void onPause() {
		// Umeng page statistics are paused before the activity itself pauses.
		MobclickAgent.onPause(this);
		super.onPause();
	}
	/**
	 * onResume(可选）：统计页面，该页面被用户可见的时长。*
	 */
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
