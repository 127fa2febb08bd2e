/*
 * Lets the user change their nickname: the field is pre-filled from the nickname extra, its length
 * is checked on save, and the change is sent through UserBll on a background task. On success, the
 * shared SplashActivity.userInfo and the UserInfo preferences take the new name. Whatever the
 * outcome, the screen then closes.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalritro.Bll.UserBll;
import com.jalritro.Bll.impl.UserBllImpl;
import com.jalritro.R;

import java.io.File;

public class EditNickNameActivity extends Activity {

	private LinearLayout llSave,llReturn;
	private EditText etNickName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editnickname);
		llSave = (LinearLayout)findViewById(R.id.llSave);
		llReturn = (LinearLayout)findViewById(R.id.llReturn);
		etNickName = (EditText)findViewById(R.id.etNickName);
		etNickName.setText(getIntent().getExtras().getString("nickname"));
		
		llSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both checks use the trimmed text, so "  a " counts as length 1 and is rejected;
				// the task later sends the field as typed, without trimming.
				if(etNickName.getText().toString().trim().length() == 0){
					 Toast.makeText(EditNickNameActivity.this, "昵称不能为空...", Toast.LENGTH_SHORT).show();
				}else if(etNickName.getText().toString().trim().length()<2||
						etNickName.getText().toString().trim().length()>20){
					Toast.makeText(EditNickNameActivity.this, "用户名字数不能小于2个或者大于20个", Toast.LENGTH_SHORT).show();
				}else{
					// Save is disabled before the task starts so repeated taps cannot launch a
					// second request; it is not re-enabled because the screen finishes when the
					// task ends.
					llSave.setEnabled(false);
					Toast.makeText(EditNickNameActivity.this, "修改中...", Toast.LENGTH_SHORT).show();
					new EditName().execute();
				}
			}
		});
		
		llReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditNickNameActivity.this.finish();
			}
		});
	}
	@Override
	public void finish(){
		super.finish();
	}
	/**
	 * 修改用户名
	 */
	private class EditName extends AsyncTask<Void,Void,Boolean>{
		@Override
		protected Boolean doInBackground(Void... params) {
			UserBll ub = new UserBllImpl();
			// The sex value from userInfo is sent unchanged unless it is the literal string
			// "null", which is replaced by "0".
			return ub.editInfo(SplashActivity.userInfo.getId(), etNickName.getText().toString(), 
					SplashActivity.userInfo.getSex().equals("null")?"0":SplashActivity.userInfo.getSex());
		}
		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
				SplashActivity.userInfo.setUserName(etNickName.getText().toString());
				// 获取UserInfo.xml配置文件　
				SharedPreferences sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
				// The stored password is read before the file is deleted so it can be written back
				// alongside the new name; "none" is used if no password was saved.
				String pwd = sp.getString("pswd","none");
				// 删除用户配置文件
		        String xmlPath="/data/data/"+EditNickNameActivity.this.getPackageName()+"/shared_prefs";
		        File file=new File(xmlPath,"UserInfo.xml");
		        file.delete();
		        // 重写用户配置信息
			    SharedPreferences.Editor editor = sp.edit();
			    editor.putString("uname",SplashActivity.userInfo.getUserName());
			    editor.putString("pswd",pwd);
			    editor.putInt("type", 2);
			    editor.commit();
			}else{
				Toast.makeText(EditNickNameActivity.this,"修改失败，用户名已存在",Toast.LENGTH_SHORT).show();
			}
			// The activity finishes after either outcome, so a failed rename shows its toast and
			// returns to the previous screen.
			EditNickNameActivity.this.finish();
			super.onPostExecute(result);
		}
	}
}
