/*
 * Profile screen that shows phone, sex, nickname and city from the static SplashActivity.userInfo.
 * Nickname and phone are edited in other screens and re-read on every result; sex is changed
 * through a single-choice dialog and uploaded by EditSex. The avatar flow goes camera (request 1)
 * or gallery (request 2), then Common.crop (request 3), then the cropped bitmap is shown, saved as
 * temp_photo.jpg on external storage and copied into MyCityceeaActivity.ivLogo. setFace reads that
 * same file at startup, and it and the sex dialog report to the UI thread through the Handler
 * fields han and handler.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalritro.Bll.UserBll;
import com.jalritro.Bll.impl.UserBllImpl;
import com.jalritro.R;
import com.jalritro.entity.UserInfor;
import com.jalritro.util.Common;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class MyInfoActivity extends Activity {

	private LinearLayout llSex, llNickName, llFace, llBindPhone;
	/**
	 * Holds 0 or 1, matching both the stored sex codes and the positions in the dialog's two-item
	 * array; it stays 0 when sex is unset, so the dialog then preselects the first item.
	 */
	private int sex = 0;
	private TextView tvSex, tvName, tvArea, tvPhone;
	private ImageView ivMyInfoFace;
	/**
	 * Passed back unchanged in finish; every displayed field comes from SplashActivity.userInfo
	 * instead.
	 */
	private UserInfor userInfo;	
	private Dialog alertDialog = null;	
	 //使用照相机拍照获取图片
    private static final int PHOTO_REQUEST_CAMERA = 1;
    //使用相册中的图片
    private static final int PHOTO_REQUEST_GALLERY = 2;
    //缩放后的图片
    private static final int PHOTO_REQUEST_CUT = 3;  
    private final String PHOTO_FILE_NAME = "temp_photo.jpg";	
    private File tempFile;
	private Bitmap bitmap = null,bm = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo);

		tvPhone = (TextView) findViewById(R.id.tvMyInfoPhone);
		tvSex = (TextView) findViewById(R.id.tvMyInfoSex);
		tvName = (TextView) findViewById(R.id.tvMyInfoName);
		tvArea = (TextView) findViewById(R.id.tvMyInfoArea);
		llNickName = (LinearLayout) findViewById(R.id.llNickName);
		llSex = (LinearLayout) findViewById(R.id.relativeLayout3);
		llFace= (LinearLayout) findViewById(R.id.relativeLayout1);
		ivMyInfoFace = (ImageView) findViewById(R.id.ivMyInfoFace);
		llBindPhone = (LinearLayout) findViewById(R.id.relativeLayout4);
		
		// The loaded bitmap reaches the view through han on the main thread, so it cannot be drawn
		// before onCreate finishes.
		new setFace().execute();

		userInfo = (UserInfor) getIntent()
				.getSerializableExtra("userinfo");

		LinearLayout returnLinearLayout = (LinearLayout) MyInfoActivity.this
				.findViewById(R.id.myinfo_return_Linear);
				
		try {
			// Both a stored "null" string and a null phone (its NullPointerException is caught)
			// show as unbound.
			tvPhone.setText(SplashActivity.userInfo.getPhone().equals("null") ? "未绑定" :SplashActivity.userInfo.getPhone());
		} catch (Exception e) {
			tvPhone.setText("未绑定");
			e.printStackTrace();
		}
		
		
		// Unlike the phone, sex is not guarded: SplashActivity.userInfo and its sex must both be
		// non-null here.
		if (SplashActivity.userInfo.getSex().equals("0"))
			tvSex.setText("女");
		else if(SplashActivity.userInfo.getSex().equals("1")){
			tvSex.setText("男");
			sex = 1;
		}else{
			tvSex.setText("未设置");
		}
		
		tvName.setText(SplashActivity.userInfo.getUserName());
		tvArea.setText(SplashActivity.mCity);

		returnLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		
		llNickName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyInfoActivity.this, EditNickNameActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("nickname", tvName.getText().toString());
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);

			}
		});
		
		llBindPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyInfoActivity.this, BindPhoneActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		
		llSex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final String arraySex[] = { "女", "男" };
				alertDialog = new AlertDialog.Builder(MyInfoActivity.this)
						.setTitle("选择性别")
						.setSingleChoiceItems(arraySex, sex,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								// which is 0 or 1, the same codes EditSex uploads. The message
								// dismisses the dialog at once, without waiting for the upload
								// result.
								sex = which;
								new EditSex().execute();
								handler.sendMessage(new Message());
							}

						}).create();
				alertDialog.show();
			}
		});
		
		llFace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                
				final String arrayPhoto[] = { "手机拍照", "手机相册" };
				Dialog alertDialog = new AlertDialog.Builder(MyInfoActivity.this)
						.setTitle("上传照片")
						.setItems(arrayPhoto,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int which) {
							switch (which) {
							case 0:
								openCamera();
								break;							

							case 1:
								gallery();

								break;

							// Only two items exist, so this branch is reached only for an
							// unexpected index.
							default:
								openCamera();
								break;
							}

						}
					}).create();
				alertDialog.show();
			}
		});
	}
	/**
     * 从相册获取图片
     */
    private void gallery() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_GALLERY
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }
    
    /**
     * 相机拍照
     */    
    private void openCamera() {
    	Toast.makeText(this,"加载中...", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (Common.hasSdcard()) {
            // Without a card no output file is requested; onActivityResult then skips cropping and
            // shows the no-storage toast.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
        }
 
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every result, including the nickname and bind-phone screens (request code 0,
		// which matches no case). This refreshes their edits. As in onCreate, a null phone shows as
		// unbound.
		tvName.setText(SplashActivity.userInfo.getUserName());
		tvPhone.setText(String.valueOf(SplashActivity.userInfo.getPhone()).equals("null") ? "未绑定" :SplashActivity.userInfo.getPhone());

		switch (requestCode) {			
				case PHOTO_REQUEST_GALLERY:
	                // 从相册返回的数据
			          if (data != null) {
	                // 得到图片的Uri
			        	Uri uri = data.getData();
					        	 // Only a null intent is skipped here; the result code is not
					        	 // checked on this path.
					        	 Common.crop(uri,  MyInfoActivity.this,PHOTO_REQUEST_CUT);                  
			          		}	
		           break;
				case PHOTO_REQUEST_CAMERA:
	                // 从相机返回的数据
			          if (Common.hasSdcard()) {
				          if(resultCode == RESULT_OK){
					       // This must name the same file passed as EXTRA_OUTPUT in openCamera,
					       // because the camera writes the photo there.
					       tempFile = new File(Environment.getExternalStorageDirectory(),
					                                PHOTO_FILE_NAME);
					                        Common.crop(Uri.fromFile(tempFile), 
					                        		MyInfoActivity.this,PHOTO_REQUEST_CUT);
				          					}
	                    	} else {
	                    			Toast.makeText(MyInfoActivity.this,"未找到存储卡，无法存储照片！",
	                                            Toast.LENGTH_SHORT).show(); 
	                    		}
	               
	           break;
				case PHOTO_REQUEST_CUT:
	                // 从剪切图片返回的数据
						try{
	                    // A cancelled crop leaves data null; the NullPointerException is caught
	                    // and the avatar stays as it was.
	                    Bitmap bitmap = data.getParcelableExtra("data");
	                    this.bitmap=bitmap;
	                    ivMyInfoFace.setImageBitmap(this.bitmap);
	                  // Overwrites the file that the camera writes and setFace reads, so the
	                  // cropped avatar is the one shown on the next visit.
	                  Common.saveBitmap(PHOTO_FILE_NAME, this.bitmap, Environment.getExternalStorageDirectory() + "/");
	                  MyCityceeaActivity.ivLogo.setImageBitmap(bitmap);
						 } catch (Exception e) 
						 {
	                
							 e.printStackTrace();
	                    }
	            break;
				}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void finish() {
		Intent intent = new Intent(MyInfoActivity.this,MyCityceeaActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("userinfo", userInfo);
		intent.putExtras(mBundle);
		MyInfoActivity.this.setResult(Activity.RESULT_OK, intent);
		super.finish();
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
	
	// 关闭性别选择对话框
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Only the sex dialog is stored in this field, because the photo dialog uses a
				// local variable, so this dismisses the sex dialog.
				alertDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			super.handleMessage(msg);
		}
	};
	
	private class EditSex extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			UserBll ub = new UserBllImpl();
			// Passes null as the second argument and the chosen sex as "0" or "1".
			return ub.editInfo(SplashActivity.userInfo.getId(), null, String.valueOf(sex));
			
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			// The local copy is updated only on success. The label is always redrawn from the
			// stored value, so a failed upload shows the previous sex again.
			if(aBoolean)
			SplashActivity.userInfo.setSex(String.valueOf(sex));
			if (SplashActivity.userInfo.getSex().equals("0"))
				tvSex.setText("女");
			else if(SplashActivity.userInfo.getSex().equals("1")){
				tvSex.setText("男");
			}else{
				tvSex.setText("未设置");
			}
			super.onPostExecute(aBoolean);
		}

	}
	
	// 显示头像：本地保存的头像、裁剪后的图片或默认头像
	Handler han = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Priority: the bitmap read from disk when a user is signed in, otherwise the bitmap
			// from this session's crop, otherwise the default drawable.
			if(bm != null && SplashActivity.userInfo != null)
				ivMyInfoFace.setImageBitmap(bm);
			else{
				if(bitmap == null){
					ivMyInfoFace.setImageResource(R.drawable.facea);
				}else{
					ivMyInfoFace.setImageBitmap(bitmap);
				}
			}
			super.handleMessage(msg);
		}
	};
	
	private class setFace extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			Matrix matrix = new Matrix();
			// A 360-degree rotation leaves the orientation as is, so createBitmap returns a bitmap
			// of the same size.
			matrix.setRotate(360);
			bm = Common.getDiskBitmap(Environment.getExternalStorageDirectory() + "/" + PHOTO_FILE_NAME);
			if(bm != null){
				bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
			}
			
			// Views cannot be touched from doInBackground, so the result is handed to han, which
			// runs on the main thread.
			han.sendMessage(new Message());
			return null;
		}
	}
    
}
