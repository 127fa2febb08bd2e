/*
 * Lets a user rate the item named by the "sid" intent extra with one to five stars and write a
 * text review, then sends both through CommentDao. The review text is restored from the "Comment"
 * preferences under the sid key, and saved there again on every edit, so an unfinished draft
 * outlasts the screen. The star buttons and the submit button share one listener. Each click first
 * empties all five stars, then a star click fills stars up to the one pressed and writes that
 * count into txtScore, which submit later reads as the score.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalritro.DAL.CommentDao;
import com.jalritro.DAL.impl.CommentDaoImpl;
import com.jalritro.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class MyCommentActivity extends Activity {
	private Button btnStara;
	private Button btnStarb;
	private Button btnStarc;
	private Button btnStard;
	private Button btnStare;
	private Button btnSubmit;

	private TextView txtScore;
	private EditText etDesc;
	private TextView tvAutoText;
	private LinearLayout llAutoSave;
	/**
	 * Key for both the saved draft and the comment request; it is read from the launching intent's
	 * extras through toString, so any extra type is accepted.
	 */
	private String sid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycomment);

		btnStara = (Button) findViewById(R.id.btnStara);
		btnStarb = (Button) findViewById(R.id.btnStarb);
		btnStarc = (Button) findViewById(R.id.btnStarc);
		btnStard = (Button) findViewById(R.id.btnStard);
		btnStare = (Button) findViewById(R.id.btnStare);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		txtScore = (TextView) findViewById(R.id.currentnum);
		etDesc = (EditText) findViewById(R.id.etdesc);
		tvAutoText = (TextView) findViewById(R.id.tvAutoText);
		llAutoSave = (LinearLayout) findViewById(R.id.llAutoSave);

		sid = getIntent().getExtras().get("sid").toString();

		LinearLayout llReturn = (LinearLayout) findViewById(R.id.myset_return_Linear);
		llReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyCommentActivity.this.setResult(RESULT_CANCELED);
				MyCommentActivity.this.finish();
			}
		});

		//load last description
		SharedPreferences sp = getSharedPreferences("Comment", MODE_PRIVATE);
		// "none" marks a missing draft, so a draft whose text is exactly "none" is not restored.
		String desc = sp.getString(sid, "none");
		if (!desc.equals("none")) {
			etDesc.setText(desc);
		}
		// Drafts are trimmed when saved, so the trimmed length puts the cursor at the end of the
		// restored text.
		etDesc.setSelection(etDesc.getText().toString().trim().length());
		//监听文本框输入
		etDesc.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The watcher is added after the draft is restored, so that setText does not
				// trigger a save. Each edit shows the auto-save bar, stamps it with the current
				// time and commits the trimmed text at once.
				llAutoSave.setVisibility(View.VISIBLE);
				Time t = new Time();
				t.setToNow();
				int hour = t.hour;
				int minute = t.minute;
				int second = t.second;

				String newHour = hour + "";
				String newMinute = minute + "";
				String newSecond = second + "";

				// Concatenating an int drops leading zeros, so each part below 10 gets one:
				// 9:05:07 becomes "09:05:07".
				if (hour < 10) {
					newHour = 0 + newHour;
				}

				if (minute < 10) {
					newMinute = 0 + newMinute;
				}

				if (second < 10) {
					newSecond = 0 + newSecond;
				}

				tvAutoText.setText(newHour + ":" + newMinute + ":" + newSecond);
				//保存描述
				SharedPreferences sp = getSharedPreferences("Comment", MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(sid, etDesc.getText()
						.toString().trim());
				editor.commit();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		btnStara.setOnClickListener(new StarClickListener());
		btnStarb.setOnClickListener(new StarClickListener());
		btnStarc.setOnClickListener(new StarClickListener());
		btnStard.setOnClickListener(new StarClickListener());
		btnStare.setOnClickListener(new StarClickListener());
		btnSubmit.setOnClickListener(new StarClickListener());
	}

	public class StarClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// This runs for every click, including submit, so the star images reset while txtScore
			// keeps the chosen score.
			clearStar();
			switch (v.getId()) {
			// Each star case fills itself and every star before it; for example, btnStarc fills a,
			// b and c and sets the score to "3".
			case R.id.btnStara:
				txtScore.setText("1");
				btnStara.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.fullstar));
				break;
			case R.id.btnStarb:
				txtScore.setText("2");
				btnStara.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.fullstar));
				btnStarb.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.fullstar));
				break;
			case R.id.btnStarc:
				txtScore.setText("3");
				btnStara.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.fullstar));
				btnStarb.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.fullstar));
				btnStarc.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.fullstar));
				break;
			case R.id.btnStard:
				txtScore.setText("4");
				btnStara.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.fullstar));
				btnStarb.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.fullstar));
				btnStarc.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.fullstar));
				btnStard.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.fullstar));
				break;
			case R.id.btnStare:
				txtScore.setText("5");
				btnStara.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.fullstar));
				btnStarb.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.fullstar));
				btnStarc.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.fullstar));
				btnStard.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.fullstar));
				btnStare.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.fullstar));
				break;
			case R.id.btnSubmit:
				// The text must be at least 20 characters after trimming; shorter input only shows
				// a toast and keeps the screen open.
				if (etDesc.getText().toString().trim().length() < 20) {
					Toast.makeText(MyCommentActivity.this, "评论不能低于20字",
							Toast.LENGTH_SHORT).show();
				} else {

					if (SplashActivity.userInfo != null) {
						try {
							Toast.makeText(MyCommentActivity.this, "发表中...",
									Toast.LENGTH_SHORT).show();
							// The request runs directly in this click handler. It sends the user
							// id from SplashActivity.userInfo, whatever txtScore currently shows
							// (its layout text if no star was pressed), the sid and the untrimmed
							// text.
							CommentDao cd = new CommentDaoImpl();
							String str = cd
									.addComment(SplashActivity.userInfo
											.getId(), txtScore.getText()
											.toString(), sid,
											etDesc.getText().toString());
							// An exact match with this fixed response sets result code 1 and skips
							// JSON parsing. Any other response is parsed, and its "data" value
							// compared with "true" chooses the toast.
							if (str
									.equals("{\"data\":{\"evaluate\":\"20\"},\"code\":\"00040101\"}")) {
								setResult(1);
							} else {
								JSONObject json = new JSONObject(str);
								if (json.getString("data").equals("true")) {
									Toast.makeText(MyCommentActivity.this,
											"发表成功", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(MyCommentActivity.this, "今天您是否已经评论过了？", Toast.LENGTH_SHORT).show();
								}
							}
							// The screen finishes after either branch. Only an exception, such as
							// unparsable JSON or a missing "data" key, keeps it open with the
							// failure toast.
							finish();
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(MyCommentActivity.this, "发表失败", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(MyCommentActivity.this, "未登陆无法评论，请先登陆",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	}

	/**
	 * Sets all five stars to the empty drawable; the star cases depend on this to clear stars
	 * above the new score.
	 */
	private void clearStar() {
		btnStara.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.emptystar));
		btnStarb.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.emptystar));
		btnStarc.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.emptystar));
		btnStard.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.emptystar));
		btnStare.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.emptystar));
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports RESULT_CANCELED, the same as the return bar.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
		}
		// Passing the key on lets the default back handling finish the activity with the result
		// set above.
		return super.onKeyDown(keyCode, event);
	}

	protected void onPause() {
		// The analytics agent is paused and resumed along with this activity's lifecycle, so its
		// session is tracked per screen.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
