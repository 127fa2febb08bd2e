/*
 * Lets a user set a new password for the account tied to the phone number passed in the tel extra.
 * On start, GetUserName loads the user name in the background, stores it on the main thread and
 * posts a message to the setUserName handler, which writes it to the label. The submit button
 * checks that both entries match and are 6 to 32 characters after trimming. UpdatePwd then sends
 * the MD5 of the password through UserBll and closes the screen whatever the result.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalritro.Bll.UserBll;
import com.jalritro.Bll.impl.UserBllImpl;
import com.jalritro.R;
import com.jalritro.util.Common;

public class SubmitPwdActivity extends Activity {

	private LinearLayout llReturn;
	private TextView tvUserName;
	private EditText etNewPwd;
	private EditText etRePwd;
	private Button btnSubmit;
	private UserBll ub = null;
	private String tel = "";
	private String userName = "";
	/**
	 * Created on the main thread along with the activity, so handleMessage runs there and may
	 * touch the label; the message carries no data, and the name is read from userName.
	 */
	private Handler setUserName = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			tvUserName.setText(userName);
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submitpwd);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		etNewPwd = (EditText) findViewById(R.id.etNewPwd);
		etRePwd = (EditText) findViewById(R.id.etRePwd);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		// The tel extra must be present when the activity starts; it keys both the name lookup and
		// the update.
		tel = this.getIntent().getExtras().getString("tel");
		llReturn = (LinearLayout) findViewById(R.id.register_returnimgv_linearlayout);
		ub = new UserBllImpl();
		new GetUserName().execute();
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!etNewPwd.getText().toString().trim().equals(etRePwd.getText().toString().trim())){
					Toast.makeText(SubmitPwdActivity.this, "密码不一致",
							Toast.LENGTH_SHORT).show();
				}else{
					// The length bounds are inclusive after trimming: 6 and 32 pass, 5 fails.
					if(etNewPwd.getText().toString().trim().length()<6||etNewPwd.getText().toString().trim().length()>32){
						Toast.makeText(SubmitPwdActivity.this, "密码格式不正确",
								Toast.LENGTH_SHORT).show();
					}else{
						new UpdatePwd().execute();
					}
				}
			}
		});
		llReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SubmitPwdActivity.this.finish();
			}
		});
	}

	private class GetUserName extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			return ub.getUserName(tel);
		}

		@Override
		protected void onPostExecute(String result) {
			userName = result;
			setUserName.sendMessage(new Message());
			super.onPostExecute(result);
		}

	}
	
	private class UpdatePwd extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... arg0) {
			// etRePwd is hashed; it equals the new-password field once the click handler's match
			// check has passed.
			return ub.updatePwd(tel, Common.Md5(etRePwd.getText().toString().trim()));
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
				Toast.makeText(SubmitPwdActivity.this, "修改成功",
						Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(SubmitPwdActivity.this, "修改失败",
						Toast.LENGTH_SHORT).show();
			}
			// Closes on both success and failure, so a failed change also returns the user to the
			// previous screen.
			SubmitPwdActivity.this.finish();
			super.onPostExecute(result);
		}

	}
}
