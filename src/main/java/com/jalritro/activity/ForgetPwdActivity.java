/*
 * Lets a user request an SMS verification code for a phone number and check that code before
 * moving on to SubmitPwdActivity. Clicking the get-code view validates the number, starts the
 * sendSMS task and starts a 60-second countdown that keeps the view disabled. Submit runs
 * SubmitCode, which forwards the trimmed number on success. Background work never touches views:
 * sendSMS reports through the two toast Handlers, and the countdown moves between han, run and
 * setTime on the main thread.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.content.Intent;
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

public class ForgetPwdActivity extends Activity {
	private LinearLayout llReturn;// 返回按钮
	private EditText etTel;// 手机号
	private Button btnSubmit;// 提交按钮
	private EditText etCode;// 验证码
	private TextView btnGetCode;// 获取验证码
	/**
	 * Countdown state: 60 means no countdown is running, and the get-code click acts only in that
	 * state.
	 */
	private int second = 60;// 倒计时
	private UserBll userBll = null;// 用户数据实现类
	/**
	 * Main-thread handler that schedules run; posting to it starts the countdown and removing run
	 * from it stops it.
	 */
	private Handler han = new Handler();
	// 弹出消息
	private Handler toastSendFailed = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(ForgetPwdActivity.this, "该号码未绑定或未注册，无法发送短信", Toast.LENGTH_SHORT).show();
			super.handleMessage(msg);
		}
	};
	// 弹出消息
	private Handler toastCodeSent = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(ForgetPwdActivity.this, "短信验证码已发送，请查看手机", Toast.LENGTH_SHORT).show();
			super.handleMessage(msg);
		}
	};
	/**
	 * One countdown tick. The next tick is queued a second ahead before the check, so the
	 * removeCallbacks in the else branch is what cancels that queued tick. Trace: the first tick
	 * shows 59, and the tick after second reaches 0 resets it to 60, restores the label and
	 * re-enables the view.
	 */
	private Handler setTime = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			han.postDelayed(run, 1000);
			if (second > 0) {
				second--;
				btnGetCode.setText("再次获取" + second + "秒");
			} else {
				han.removeCallbacks(run);
				second = 60;
				btnGetCode.setText("获取验证码");
				btnGetCode.setEnabled(true);
			}
			super.handleMessage(msg);
		}
	};
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			setTime.sendMessage(new Message());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpwd);
		btnGetCode = (TextView) findViewById(R.id.btnGetCode);
		etTel = (EditText) findViewById(R.id.etTel);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		etCode = (EditText) findViewById(R.id.etCode);
		llReturn = (LinearLayout) findViewById(R.id.register_returnimgv_linearlayout);

		userBll = new UserBllImpl();

		btnGetCode.setOnClickListener(new View.OnClickListener() {// 获取验证码按钮监听器
					@Override
					public void onClick(View v) {
						if (second == 60) {// 如果倒计时为60秒（即倒计时未进行）
							if (etTel.getText().toString().trim().length() == 0) {// 判断手机号码是否为空
								Toast.makeText(ForgetPwdActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
							} else {
								// Only an 11-character trimmed entry whose first two characters
								// are 13, 14, 15 or 18 passes; an 11-character entry starting with
								// 17 gets the same format toast.
								if (etTel.getText().toString().trim().length() != 11) {
									Toast.makeText(ForgetPwdActivity.this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
								} else {
									// 判断手机号码格式是否正确
									if (etTel.getText().toString().trim().substring(0, 2).equalsIgnoreCase("15")
											|| etTel.getText().toString().trim().substring(0, 2).equalsIgnoreCase("13")
											|| etTel.getText().toString().trim().substring(0, 2).equalsIgnoreCase("18")
											|| etTel.getText().toString().trim().substring(0, 2).equalsIgnoreCase("14")) {
										new sendSMS().execute();
										han.post(run);
										// Disabling right after the first tick is queued blocks
										// repeat clicks while second is still 60.
										btnGetCode.setEnabled(false);
										etTel.setFocusable(false);
										etCode.setFocusable(true);
									} else {
										Toast.makeText(ForgetPwdActivity.this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
									}
								}
							}
						}
					}
				});
		btnSubmit.setOnClickListener(new View.OnClickListener() {// 提交按钮监听器
					@Override
					public void onClick(View v) {
						if (etTel.getText().toString().trim().length() == 0) {// 判断手机号码是否为空
							Toast.makeText(ForgetPwdActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
						} else if (etCode.getText().toString().trim().length() == 0) {// 判断验证码是否为空
							Toast.makeText(ForgetPwdActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
						} else {
							new SubmitCode().execute();
						}
					}
				});
		llReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ForgetPwdActivity.this.finish();
			}
		});

	}

	private class SubmitCode extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			return userBll.validateCode(etTel.getText().toString().trim(), etCode.getText().toString().trim());
		}

		/**
		 * Runs on the main thread; a true result passes the trimmed number as the "tel" extra and
		 * closes this screen, otherwise the user stays to retype the code.
		 */
		protected void onPostExecute(Boolean aBoolean) {
			if (aBoolean) {
				Intent intent = new Intent(ForgetPwdActivity.this, SubmitPwdActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("tel", etTel.getText().toString().trim());
				intent.putExtras(bundle);
				startActivity(intent);
				ForgetPwdActivity.this.finish();
			} else {// 验证码错误
				Toast.makeText(ForgetPwdActivity.this, "验证码错误，请重新输入", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(aBoolean);
		}
	}

	private class sendSMS extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// A reply that is empty after trimming counts as sent and any other text as a failure;
			// each outcome is posted to a Handler because this runs off the main thread, and the
			// null result is not used.
			String sign = userBll.sendSMS(etTel.getText().toString(), "forget", "");
			    if (sign.trim().equals("")) {
				  toastCodeSent.sendMessage(new Message()); 
			   } else {
			      toastSendFailed.sendMessage(new Message()); 
				  }				
		    return null;
		}
	}
}
