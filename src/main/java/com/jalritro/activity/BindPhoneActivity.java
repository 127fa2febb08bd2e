/*
 * Lets the signed-in user bind a phone number, or replace the one held in SplashActivity.userInfo,
 * after confirming an SMS code. The get-code button checks the new number, runs sendSMS and starts
 * a 60-second countdown driven by han, run and setTime. The submit button repeats the checks,
 * locks the form and runs bindPhone. Results reach the UI through Handlers or onPostExecute. A
 * successful bind writes the new number back into userInfo, and the screen then closes.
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

public class BindPhoneActivity extends Activity {
	private EditText etOldTel,etNewTel,etCode;
	private TextView btnGetCode;
	private Button btnSubmit;
	private LinearLayout llOldTel,llReturn;
	private TextView tvTitle;
	/**
	 * Countdown state for the get-code button: 60 means idle and ready to send, and any lower
	 * value means a countdown is running.
	 */
	private int second=60;
	private UserBll userBll=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bindphone);
		
		etOldTel=(EditText) this.findViewById(R.id.etOldTel);
		etNewTel=(EditText) this.findViewById(R.id.etNewTel);
		etCode=(EditText) this.findViewById(R.id.etCode);
		btnGetCode=(TextView) this.findViewById(R.id.btnGetCode);
		btnSubmit=(Button) this.findViewById(R.id.btnSubmit);
		llOldTel=(LinearLayout) this.findViewById(R.id.llOldTel);
		this.tvTitle=(TextView) this.findViewById(R.id.near_titlename_textview);
		this.llReturn=(LinearLayout) this.findViewById(R.id.register_returnimgv_linearlayout);
		
		// A stored phone that is empty or the literal text "null" counts as no number, so the
		// old-number row is hidden and the screen works in first-bind mode. Otherwise the old
		// number is filled in and bindPhone later calls reBindPhone.
		if(SplashActivity.userInfo.getPhone().equals("null")||SplashActivity.userInfo.getPhone().equals("")){
			this.llOldTel.setVisibility(View.GONE);
			this.tvTitle.setText("绑定手机号码");
		}else{
			this.etOldTel.setText(SplashActivity.userInfo.getPhone());
			this.tvTitle.setText("修改绑定手机号码");
		}
		
		userBll=new UserBllImpl();
		this.btnGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps during a countdown do nothing, because second only returns to 60 when the
				// countdown ends.
				if(second==60){
					
					if(etNewTel.getText().toString().trim().length()==0){
						Toast.makeText(BindPhoneActivity.this, "新手机号不能为空", Toast.LENGTH_SHORT).show();
						return;
					}
					if (etNewTel.getText().toString().trim().length() != 11) {
						Toast.makeText(BindPhoneActivity.this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
						return;
					}
					if (etNewTel.getText().toString().trim().equals(etOldTel.getText().toString().trim())) {
						Toast.makeText(BindPhoneActivity.this, "不能与原号码相同", Toast.LENGTH_SHORT).show();
						return;
					}
					// The length is already known to be 11 here, so substring(0, 2) cannot throw.
					// Only numbers starting with 13, 14, 15 or 18 pass.
					if (!(etNewTel.getText().toString().trim().substring(0, 2).equalsIgnoreCase("15"))
							&& !(etNewTel.getText().toString().trim().substring(0, 2).equalsIgnoreCase("13"))
							&& !(etNewTel.getText().toString().trim().substring(0, 2).equalsIgnoreCase("18"))
							&& !(etNewTel.getText().toString().trim().substring(0, 2).equalsIgnoreCase("14"))) {
						Toast.makeText(BindPhoneActivity.this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
						return;
					}
					new sendSMS().execute();
					han.post(run);
					btnGetCode.setEnabled(false);
				}
			}
		});
		
		this.btnSubmit.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				if(etNewTel.getText().toString().trim().length()==0){
					Toast.makeText(BindPhoneActivity.this, "新手机号不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if (etNewTel.getText().toString().trim().length() != 11) {
					Toast.makeText(BindPhoneActivity.this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
					return;
				}
				if (etNewTel.getText().toString().trim().equals(etOldTel.getText().toString().trim())) {
					Toast.makeText(BindPhoneActivity.this, "不能与原号码相同", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!(etNewTel.getText().toString().trim().substring(0, 2).equalsIgnoreCase("15"))
						&& !(etNewTel.getText().toString().trim().substring(0, 2).equalsIgnoreCase("13"))
						&& !(etNewTel.getText().toString().trim().substring(0, 2).equalsIgnoreCase("18"))
						&& !(etNewTel.getText().toString().trim().substring(0, 2).equalsIgnoreCase("14"))) {
					Toast.makeText(BindPhoneActivity.this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
					return;
				}
				// Locking the inputs keeps the numbers and code that bindPhone reads in the
				// background from changing mid-request. Disabling submit also blocks a second
				// request.
				etOldTel.setEnabled(false);
				etNewTel.setEnabled(false);
				etCode.setEnabled(false);
				btnSubmit.setEnabled(false);
				new bindPhone().execute();
			}
		});
		
		this.llReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BindPhoneActivity.this.finish();
			}
		});
		
	}
	
	/**
	 * Uses the same empty-or-"null" test as onCreate to choose bindPhone or reBindPhone, which
	 * also sends the old number. The returned boolean picks the toast.
	 */
	private class bindPhone extends AsyncTask<Void, Void, Boolean>{
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean sign=false;
			if(SplashActivity.userInfo.getPhone().equals("null")||SplashActivity.userInfo.getPhone().equals("")){
				sign=userBll.bindPhone(SplashActivity.userInfo.getId(), etNewTel.getText().toString().trim(), etCode.getText().toString().trim());
			}else{
				sign=userBll.reBindPhone(SplashActivity.userInfo.getId(), etOldTel.getText().toString().trim(),
						etNewTel.getText().toString().trim(), etCode.getText().toString().trim());
			}
			return sign;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
				Toast.makeText(BindPhoneActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
				// The shared userInfo takes the new number, so the next visit opens in rebind
				// mode. The screen closes whether or not the bind worked.
				SplashActivity.userInfo.setPhone(etNewTel.getText().toString().trim());
			}else{
				Toast.makeText(BindPhoneActivity.this, "绑定失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			BindPhoneActivity.this.finish();
			super.onPostExecute(result);
		}
	}
	
	private class sendSMS extends AsyncTask<Void,Void,String>{
		@Override
		protected String doInBackground(Void... params) {
			String code=userBll.sendSMS(etNewTel.getText().toString().trim(), "bind", SplashActivity.userInfo.getId());
			// An empty reply after trim counts as sent, and any other text counts as a failure.
			// The toasts go through Handlers because this code runs off the main thread.
			if(code.trim().equals("")){
				toastCodeSent.sendMessage(new Message());
			}else{
				toastSendFailed.sendMessage(new Message());
			}
			return null;
		}
	}
	
	/**
	 * These Handlers are created as fields while the activity is built on the main thread, so
	 * their toasts run there even when doInBackground sends the message.
	 */
	private Handler toastSendFailed=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(BindPhoneActivity.this, "系统抽啦，请稍后再试", Toast.LENGTH_SHORT).show();
			super.handleMessage(msg);
		}
	};
	
	private Handler toastCodeSent=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(BindPhoneActivity.this, "短信验证码已发送，请查看手机", Toast.LENGTH_SHORT).show();
			super.handleMessage(msg);
		}
	};
	
	private Handler han=new Handler();
	/**
	 * Each message is one countdown tick. A tap at 60 shows 59 at once and then one less each
	 * second. About 60 seconds after the tap, the tick after 0 resets second to 60 and re-enables
	 * the button.
	 */
	private Handler setTime=new Handler() {
        public void handleMessage(Message msg) {
        	// The next tick is queued before the check, so the removeCallbacks in the end branch
        	// is what cancels it and stops the loop.
        	han.postDelayed(run, 1000);
            if(second>0){
            	second--;
            	btnGetCode.setText("再次获取"+second+"秒");
            }else{
            	han.removeCallbacks(run);
            	second=60;
            	btnGetCode.setText("获取验证码");
            	btnGetCode.setEnabled(true);
            }
            super.handleMessage(msg);
        }
	};
	private Runnable run = new Runnable() {
		public void run(){
			setTime.sendMessage(new Message());
         }    
	};
}
