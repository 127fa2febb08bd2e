/*
 * Logs a user in, publishes the result to the rest of the app through static fields, and tells the
 * caller how to continue. The login click locks the inputs and runs UserLogin off the main thread.
 * UserLogin sends the credentials with the saved address and local IP, parses the reply as a JSON
 * array into a UserInfor, and on failure posts to setControl, which unlocks the inputs. On success
 * it stores the credentials, sets the user on SplashActivity and MyCityceeaActivity, and lets the
 * start_flag extra decide the next screen. Every exit goes through the overridden finish(), which
 * returns the user as a result.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalritro.Bll.UserBll;
import com.jalritro.Bll.impl.UserBllImpl;
import com.jalritro.R;
import com.jalritro.entity.UserInfor;
import com.jalritro.util.Common;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;

public class LoginActivity extends Activity {
	/**
	 * Public and static so other classes can reach these fields; each onCreate replaces them.
	 */
	public static EditText etUserName;// 用户名
	public static EditText etPwd;// 密码
	private Button btnLogin;// 登录按钮
	private Button btnForget;// 忘记密码
	private UserBll ub;// 用户数据实现类
	/**
	 * Stays null until a login reply parses, so leaving without logging in returns null under
	 * "userinfo".
	 */
	private UserInfor userInfo = null;
	private Bundle bundle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Extras of the launching intent; the register button and UserLogin both read start_flag
		// from here, so the launch must carry it.
		bundle = this.getIntent().getExtras();
		setContentView(R.layout.login);
		ub = new UserBllImpl();
		etUserName = (EditText) findViewById(R.id.etLoginUserName);
		etPwd = (EditText) findViewById(R.id.etLoginPwd);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnForget = (Button) findViewById(R.id.btnForget);
		// 点击忘记密码按钮监听器
		btnForget.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
				LoginActivity.this.startActivity(intent);
			}
		});
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The inputs are locked before validation, and each failed check unlocks them
				// again. After a valid entry they stay locked until setControl runs or the screen
				// closes.
				btnLogin.setClickable(false);
				etUserName.setEnabled(false);
				etPwd.setEnabled(false);
				if (etUserName.getText().toString().trim().length() == 0) {
					Toast.makeText(LoginActivity.this, "请输入用户名", Toast.LENGTH_SHORT).show();
					btnLogin.setClickable(true);
					etUserName.setEnabled(true);
					etPwd.setEnabled(true);
				} else if (etPwd.getText().toString().trim().length() == 0) {
					Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
					btnLogin.setClickable(true);
					etUserName.setEnabled(true);
					etPwd.setEnabled(true);
				} else {
					Toast.makeText(LoginActivity.this, "登录中...", Toast.LENGTH_SHORT).show();
					new UserLogin().execute();
				}
			}
		});
		((Button) findViewById(R.id.register_button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				Bundle bundle1 = new Bundle();
				// Passes the incoming start_flag on to RegisterActivity, then closes login.
				bundle1.putString("start_flag", bundle.getString("start_flag"));
				intent.putExtras(bundle1);
				LoginActivity.this.startActivity(intent);
				LoginActivity.this.finish();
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
	 * Posted from the background task so the red dots change on the main thread;
	 * MyCityceeaActivity.ivPoint is checked for null first.
	 */
	private Handler setPoint = new Handler() {// 设置红点提示
		@Override
		public void handleMessage(Message msg) {
			FirstActivity.ivPoint.setVisibility(View.VISIBLE);
			if (MyCityceeaActivity.ivPoint != null) {
				MyCityceeaActivity.ivPoint.setVisibility(View.VISIBLE);
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Failure path: unlocks the inputs and clears the password. A what of 1 is shown as wrong
	 * credentials, and any other value as a login error.
	 */
	private Handler setControl = new Handler() {
		public void handleMessage(Message msg) {
			btnLogin.setClickable(true);
			etUserName.setEnabled(true);
			etPwd.setEnabled(true);
			etPwd.setText("");
			if (msg.what == 1) {
				Toast.makeText(LoginActivity.this, "用户名或者密码错误，请重试~", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(LoginActivity.this, "登录异常", Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes; the method returns false for every key and never
		// calls super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	@Override
	public void finish() {
		Intent intent = new Intent(LoginActivity.this,
				MyCityceeaActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("userinfo", userInfo);
		intent.putExtras(mBundle);
		setResult(RESULT_OK, intent);
		super.finish();
		overridePendingTransition(0, R.anim.activity_close);
	}

	private class UserLogin extends AsyncTask<Void, Void, Boolean> {// AsyncTask异步加载执行登录
		protected Boolean doInBackground(Void... params) {
			SharedPreferences spAddr = LoginActivity.this.getSharedPreferences("Address",
					MODE_PRIVATE);
			// Address values default to "none" when they have not been saved yet.
			String currentProvince = spAddr.getString("province", "none");
			String currentCity = spAddr.getString("city", "none");
			String currentDistrict = spAddr.getString("district", "none");
			String loginResult = ub.loginUser(etUserName.getText().toString(), etPwd.getText().toString(), Common.getLocalIpAddress(), currentProvince, currentCity, currentDistrict);
			try {
				// The reply must be a JSON array of at least 11 elements; elements 0 to 10 become
				// the UserInfor arguments as strings. A non-array reply or a shorter array throws
				// JSONException.
				JSONArray data = new JSONArray(loginResult);
				userInfo = new UserInfor(data.get(0).toString(), data.get(1).toString(), data.get(2).toString(), data.get(3).toString(), data.get(4).toString(), data.get(5).toString(), data.get(6).toString(), data.get(7).toString(), data.get(8).toString(), data.get(9).toString(),data.get(10).toString());

				// The red dots are set before the type check, so this also happens for a type "1"
				// account.
				if (userInfo.getIsCollection().equals("true")) {// 如果有未领取的礼物
					setPoint.sendMessage(new Message());
				}
				// Type "1" accounts are refused: nothing is stored and the static user fields keep
				// their previous values.
				if (userInfo.getType().equalsIgnoreCase("1")) {// 类型为1表示不是手机用户，不能登录
					runOnUiThread(new Runnable() {// 提示在主线程显示
						public void run() {
							Toast.makeText(LoginActivity.this, "该用户不是手机用户，无法登录！", Toast.LENGTH_SHORT).show();
						}
					});
				} else {// 手机登录成功。在本地保存用户名、密码和类型
					SharedPreferences sp = LoginActivity.this.getSharedPreferences("UserInfo",
							MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("uname", etUserName.getText().toString());
					editor.putString("pswd", etPwd.getText().toString());
					editor.putInt("type", 2);
					editor.commit();
					SplashActivity.userInfo = userInfo;
					MyCityceeaActivity.userInfo = userInfo;
					runOnUiThread(new Runnable() {// 红点在主线程设置
						public void run() {
							if (SplashActivity.userInfo.getIsCollection().equals("true")) {// 如果有未领取的礼物
								FirstActivity.ivPoint.setVisibility(View.VISIBLE);
							}else
							{
								FirstActivity.ivPoint.setVisibility(View.GONE);
							}
						}
					});
					// A start_flag of "0" or "2" only closes login, and "1" first opens
					// MyRewardActivity with islogin_flag "1". Any other value leaves the screen
					// open.
					if (bundle.getString("start_flag").equalsIgnoreCase("0")) {// 如果启动标志为0执行finish();
						finish();// 关闭login界面
					} else if (bundle.getString("start_flag").equalsIgnoreCase("2")) {
						finish();// 关闭login界面
					} else if (bundle.getString("start_flag").equalsIgnoreCase("1")) {// 如果启动标志为1启动礼物界面
						Intent intent = new Intent(LoginActivity.this, MyRewardActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putString("islogin_flag", "1");
						intent.putExtras(mBundle);
						startActivity(intent);
						LoginActivity.this.finish();
					} 
				}

			} catch (JSONException e) {
				// A what of 1 marks a reply that could not be read as the expected array; 2 marks
				// any other exception, such as a missing start_flag extra.
				Message msg = new Message();
				msg.what = 1;
				setControl.sendMessage(msg);
				e.printStackTrace();
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = 2;
				setControl.sendMessage(msg);
				e.printStackTrace();
			}
			return null;
		}
	}
}
