/*
 * Registers a new account with a phone number, password and SMS code, then logs straight in. The
 * code button starts the sendSMS task and a one-second countdown that disables the button, and a
 * failed send stops the countdown through toastMsg. Submit checks the fields and calls
 * registerUser. On success it logs in with the saved or default location, builds a UserInfor from
 * the JSON reply, stores the credentials in the "UserInfo" preferences and sets
 * SplashActivity.userInfo. The overridden finish returns that user and the caller's start_flag to
 * MyCityceeaActivity as a RESULT_OK result.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalritro.Bll.UserBll;
import com.jalritro.Bll.impl.UserBllImpl;
import com.jalritro.R;
import com.jalritro.entity.UserInfor;
import com.jalritro.util.Common;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;

public class RegisterActivity extends Activity {
	
	
	/**
	 * Static, so these fields keep referring to this activity's views until the next onCreate
	 * replaces them.
	 */
	public static EditText userphoneEditText = null; 
	public static EditText passwordEditText = null; 
	public static EditText conpasswordEditText = null; 
	private Button btnGetCode;
	private TextView submitImageView = null;
	private LinearLayout returnLinearLayout = null; 
	private UserInfor userInfor = null;
	private Bundle bundle = null;
	/**
	 * Countdown seconds; 60 marks the idle state, and the code button only reacts while the value
	 * equals 60.
	 */
	private int second = 60;
	private Handler han = new Handler();
	private EditText etCode;
	private UserBll userBll = null;
	
	/**
	 * Receives a message when sendSMS gets a non-empty reply, which counts as a failed send. It
	 * cancels the pending tick and resets the counter and button, so a new code can be requested
	 * at once.
	 */
	private
	Handler toastMsg = new Handler(){

		
		public void handleMessage(Message msg) {
			Toast.makeText(RegisterActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
			han.removeCallbacks(run);
			
			second = 60;
			btnGetCode.setText("获取验证码");
			btnGetCode.setEnabled(true);
			
			
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Reports a JSONException raised while parsing the login reply after a successful
	 * registration.
	 */
	final Handler setNotice=new Handler(){

		public void handleMessage(Message msg) {
			Toast.makeText(RegisterActivity.this, "系统异常", Toast.LENGTH_SHORT).show();
			super.handleMessage(msg);
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		bundle = this.getIntent().getExtras();
		setContentView(R.layout.register);
		
		userBll = new UserBllImpl();
		btnGetCode = (Button) findViewById(R.id.btnGetCode);
		userphoneEditText = (EditText)this.findViewById(R.id.register_userphone_edittext);
		passwordEditText = (EditText)this.findViewById(R.id.register_password_edittext);
		conpasswordEditText = (EditText)this.findViewById(R.id.register_conpassword_edittext);
		submitImageView = (TextView)this.findViewById(R.id.register_submit_imageview);
		returnLinearLayout = (LinearLayout)this.findViewById(R.id.register_returnimgv_linearlayout);
		etCode = (EditText)this.findViewById(R.id.register_concode_edittext);
		submitImageView.setOnClickListener(new View.OnClickListener() {	
				
			@Override
			public void onClick(View arg0) {
				if(validate(userphoneEditText) && validate(passwordEditText) 
						&& validate(conpasswordEditText) && validate(etCode)){
					// Accepts only 11-character numbers whose first two digits are 13, 14, 15 or
					// 18; anything else gets the invalid-number toast.
					if(userphoneEditText.getText().toString().trim().length() == 11 
							&& (userphoneEditText.getText().toString().trim().substring(0, 2).equalsIgnoreCase("15") || 
									userphoneEditText.getText().toString().trim().substring(0, 2).equalsIgnoreCase("13") ||
									userphoneEditText.getText().toString().trim().substring(0, 2).equalsIgnoreCase("18") ||
									userphoneEditText.getText().toString().trim().substring(0, 2).equalsIgnoreCase("14"))){
						// Compared with equalsIgnoreCase, so two passwords that differ only in
						// letter case count as matching.
						if(passwordEditText.getText().toString().equalsIgnoreCase(conpasswordEditText.getText().toString())){
							try {
									// The phone number is passed twice, once as the user name and
									// once as the phone field.
									boolean issuccess = userBll.registerUser(userphoneEditText.getText().toString(), passwordEditText.getText().toString(),userphoneEditText.getText().toString(),etCode.getText().toString());
									if(issuccess){// 注册成功，直接登陆
										SharedPreferences spAddr = getSharedPreferences("Address", Context.MODE_PRIVATE);
										String currentProvince = "";
										// "none" is the default for a missing key, so each
										// location part falls back to a fixed default when no
										// address has been saved.
										if(spAddr.getString("province", "none").equals("none")){
											currentProvince = "江苏";
										}else{
											currentProvince = spAddr.getString("province", "none");
										}
										String currentCity = "";
										if(spAddr.getString("city", "none").equals("none")){
											currentCity = "苏州";
										}else{
											currentCity = spAddr.getString("city", "none");
										}
										String currentDistrict;
										if(spAddr.getString("district", "none").equals("none")){
											currentDistrict = "姑苏区";
										}else{
											currentDistrict = spAddr.getString("district", "none");
										}
										String ip = Common.getLocalIpAddress();
										String loginResult = userBll.loginUser(userphoneEditText.getText().toString(), passwordEditText.getText().toString(), ip, currentProvince, currentCity, currentDistrict);
										JSONArray data = new JSONArray(loginResult);
										// Items 0 to 10 of the login reply map by position to the
										// eleven UserInfor constructor arguments; a shorter array
										// makes get throw JSONException, which ends up in
										// setNotice.
										userInfor = new UserInfor(data.get(0).toString(),data.get(1).toString(),data.get(2).toString(),data.get(3).toString(),
										data.get(4).toString(),data.get(5).toString(),data.get(6).toString(),data.get(7).toString(),
										data.get(8).toString(),data.get(9).toString(),data.get(10).toString());
										SharedPreferences sp = RegisterActivity.this.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
										SharedPreferences.Editor editor = sp.edit();
										editor.putString("uname", userphoneEditText.getText().toString());
										editor.putString("pswd", passwordEditText.getText().toString());
										editor.putInt("type", 2);
										editor.commit();
										// Makes the new user the app-wide logged-in user; finish
										// separately returns the userInfor field to the caller.
										SplashActivity.userInfo = userInfor;
										Toast.makeText(RegisterActivity.this, "恭喜你已注册成功！", Toast.LENGTH_SHORT).show();
										RegisterActivity.this.finish();
									}else{
										Toast.makeText(RegisterActivity.this, "该号码已注册或者验证码错误", Toast.LENGTH_SHORT).show();
									}
							    }
							catch (JSONException e) {
									setNotice.sendMessage(new Message());
									e.printStackTrace();
								}
							}else{
								
								Toast.makeText(RegisterActivity.this, "两次输入的密码不同，请重新填写！", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(RegisterActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(RegisterActivity.this, "信息填写有误,不能为空请重新填写！", Toast.LENGTH_SHORT).show();
					}
				
			}
		});
		
		returnLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			
				RegisterActivity.this.finish();
			}
		});
		btnGetCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ignores taps while a countdown runs; this check tests only the 11-character
				// length, not the number prefix.
				if(second == 60){
					if(userphoneEditText.getText().toString().trim().length() != 11){
						Toast.makeText(RegisterActivity.this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
					}else{
						new sendSMS().execute();
						// Starts the countdown at once: the first tick runs immediately, so the
						// button shows 59 right away.
						han.post(run);
						
						btnGetCode.setEnabled(false);
					}
				}
			}
		});
	}
	/**
	 * 发送验证码
	 *
	 */
	private class sendSMS extends AsyncTask<Void, Void, String>{
		
		@Override
		protected String doInBackground(Void... params) {
			return userBll.sendSMS(userphoneEditText.getText().toString(),"register","");
		}
		@Override
		protected void onPostExecute(String s) {
			// An empty reply means the code was sent; any other text is treated as a failure.
			if(!s.equals("")){
				toastMsg.sendMessage(new Message());
			}else{
				Toast.makeText(RegisterActivity.this, "短信验证码已发送，请查看手机", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(s);
		}
		
	}
	
	private boolean validate(EditText userEditText){
		if(userEditText.getText().toString().equals("")){
			return false;
		}
		return true;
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
	 * userInfor is still null if no registration succeeded. If the launching intent had no extras,
	 * bundle is null and the exception is caught before setResult, so no result is set, but the
	 * activity still closes with the close animation.
	 */
	@Override
	public void finish() {
		try {
			Intent intent = new Intent(RegisterActivity.this,MyCityceeaActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("userinfo", userInfor);   
			mBundle.putString("start_flag", bundle.getString("start_flag"));
			intent.putExtras(mBundle);  
			RegisterActivity.this.setResult(RESULT_OK,intent);//设置回传处理方法
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.finish();
		overridePendingTransition(0, R.anim.activity_close); 
	}
	/**
	 * One countdown tick, which schedules the next tick one second ahead before checking the
	 * count; the else branch therefore has to remove that just-posted callback. Starting from 60,
	 * the button counts 59 down to 0 over about a minute, and the tick after 0 resets second to 60
	 * and re-enables the button.
	 */
	private Handler setTime = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			han.postDelayed(run, 1000);
			if(second > 0){
				second--;
				btnGetCode.setText("再次获取"+second+"秒");
			}else{
				han.removeCallbacks(run);
				
				second = 60;
				btnGetCode.setText("获取验证码");
				btnGetCode.setEnabled(true);
			}
			return false;
		}
	});
	/**
	 * Posted on han and only forwards to setTime, so each tick reaches handleMessage on the main
	 * thread.
	 */
	private Runnable run = new Runnable() {

		@Override
		public void run() {
		
			setTime.sendMessage(new Message());
		}
	};
}
