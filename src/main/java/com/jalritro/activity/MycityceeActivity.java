/*
 * Shows the user's personal screen: a six-row list whose first row shows the logged-in user's name
 * and city or a login layout, and whose other rows open the address, icon, collection and reward
 * screens. Login state comes from SplashActivity.userInfo, which is copied into the static
 * userInfo field. onCreate, onResume and onActivityResult re-read that state, toggle the login
 * banner and, through initPersonal, put in a new adapter so getView builds the rows again. Screens
 * that depend on login are started for a result, so coming back from them refreshes the list. Two
 * back presses within two seconds end the process.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalritro.R;
import com.jalritro.entity.UserInfor;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class MycityceeActivity extends Activity {
	private ListView lvInfo;
	private LinearLayout llMysetlogin;
	/**
	 * Holder of the collection row (position 4), replaced each time getView inflates that row;
	 * null until then. It is public static, so code outside this class can reach the row's views.
	 */
	public static ListAdapter.ViewHolder3 vh = null;
	/**
	 * Copy of SplashActivity.userInfo taken in onCreate and initPersonal; null means no user is
	 * logged in.
	 */
	public static UserInfor userInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mycitycee);
		
		userInfo=SplashActivity.userInfo;
		lvInfo=(ListView)this.findViewById(R.id.lvInfo);
		llMysetlogin=(LinearLayout)this.findViewById(R.id.llmysetlogin);
		// The login banner shows only while no user is logged in; onResume and onActivityResult
		// repeat this check.
		if(SplashActivity.userInfo==null){
			llMysetlogin.setVisibility(View.VISIBLE);
		}else{
			llMysetlogin.setVisibility(View.GONE);
		}
		llMysetlogin.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(MycityceeActivity.this,
							LoginActivity.class);
					Bundle bundle = new Bundle();
					// Every login launch on this screen passes start_flag "0" and request code 0,
					// so returning lands in onActivityResult.
					bundle.putString("start_flag", "0");
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
					// The transition is set on the parent activity, so this screen expects to run
					// inside a hosting activity.
					getParent().overridePendingTransition(
							R.anim.activity_open, R.anim.activity_right);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		
		// The list stays empty; the adapter takes its row count from getCount, not from this list.
		ArrayList<HashMap<String, Object>> ls = new ArrayList<HashMap<String, Object>>();
		ListAdapter listAdapter = new ListAdapter(this, ls);
		lvInfo.setAdapter(listAdapter);
		// A transparent cache color hint stops the list from drawing a solid color behind rows
		// while scrolling.
		lvInfo.setCacheColorHint(0);
		lvInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions match the adapter rows: 0 is the profile or login, 2 address, 3 icon,
				// 4 collections, 5 rewards. Position 1 has no case, so tapping it does nothing.
				switch (position) {
				case 0:
					if(SplashActivity.userInfo!=null){
						Intent intentc = new Intent(MycityceeActivity.this, MyInfoActivity.class);
						Bundle mBundlec = new Bundle();
						mBundlec.putSerializable("userinfo",userInfo);
						intentc.putExtras(mBundlec);
						startActivityForResult(intentc, 0);	
					}else{
						Intent intent = new Intent(MycityceeActivity.this,
						LoginActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("start_flag", "0");
						intent.putExtras(bundle);
						startActivityForResult(intent, 0);
						getParent().overridePendingTransition(
								R.anim.activity_open, R.anim.activity_right);
					}
					break;
				case 2:
					Intent intent13 = new Intent(MycityceeActivity.this, MyAddressActivity.class);
					startActivity(intent13);
					break;
				case 3:
					Intent intent2 = new Intent(MycityceeActivity.this, MyIconActivity.class);
					Bundle mBundle = new Bundle();
					// MyIconActivity opens either way; it gets the login state as the string "1"
					// or "0".
					if(userInfo!=null){
						mBundle.putSerializable("islogin_flag", "1");
					}else{
						mBundle.putSerializable("islogin_flag", "0");
					}
					intent2.putExtras(mBundle);
					startActivity(intent2);
					break;
				case 4:
					// Collections need a user: with one the user object is passed on, without one
					// the login screen opens instead.
					if(userInfo!=null){
						Intent intentb =new Intent(MycityceeActivity.this, MyCollectionActivity.class);
						Bundle mBundleb = new Bundle();
						mBundleb.putSerializable("userinfo",userInfo);
						intentb.putExtras(mBundleb);
						startActivityForResult(intentb, 0);
					}else{
							Intent intentc = new Intent(MycityceeActivity.this, LoginActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("start_flag", "0");
							intentc.putExtras(bundle);
							startActivityForResult(intentc, 0);
							getParent().overridePendingTransition(
									R.anim.activity_open, R.anim.activity_right);
					}
					break;
				case 5:
					Intent intent03 = new Intent(MycityceeActivity.this, MyRewardActivity.class);
					Bundle mBundle03 = new Bundle();
					// Same string flag as position 3; the reward screen opens whether or not a
					// user is logged in.
					if(userInfo!=null){
						mBundle03.putSerializable("islogin_flag", "1");
					}else{
						mBundle03.putSerializable("islogin_flag", "0");
					}
					
					intent03.putExtras(mBundle03);
					startActivity(intent03);
					break;
				}
			}
		});
		LinearLayout btnSet=(LinearLayout) this.findViewById(R.id.linearLayout1);
		// This layout and the button below both open MySetActivity with the same extras, so either
		// control does the same thing. userInfo may be null when it is put in the bundle.
		btnSet.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(MycityceeActivity.this, MySetActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("userinfo", userInfo);
				intent.putExtras(mBundle);
				startActivityForResult(intent, 0);
			}
		});
		Button btnGoSet=(Button) this.findViewById(R.id.btnCitySet);
		btnGoSet.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(MycityceeActivity.this, MySetActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("userinfo", userInfo);
				intent.putExtras(mBundle);
				startActivityForResult(intent, 0);
			}
		});
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(SplashActivity.userInfo!=null){
			llMysetlogin.setVisibility(View.GONE);
		}else{
			llMysetlogin.setVisibility(View.VISIBLE);
		}
		super.onActivityResult(requestCode, resultCode, data);
		// Rebuilding the list lets row 0 switch between the logged-in and logged-out layouts.
		initPersonal();
	}


	@Override
	protected void onResume() {
		// The list is only rebuilt here when a user was already stored. A first login is picked up
		// in onActivityResult instead.
		if(userInfo!=null){
			initPersonal();
		}
		if(SplashActivity.userInfo!=null){
			llMysetlogin.setVisibility(View.GONE);
		}else{
			llMysetlogin.setVisibility(View.VISIBLE);
		}
		// Pairs with MobclickAgent.onPause in onPause so the analytics session covers the time
		// this screen is visible.
		MobclickAgent.onResume(this);
		super.onResume();
	}


	/**
	 * Re-reads the login state and sets a new adapter. With a new adapter, every row is inflated
	 * again instead of reusing views built for the old state.
	 */
	public void initPersonal(){
		userInfo=SplashActivity.userInfo;
		lvInfo=(ListView)this.findViewById(R.id.lvInfo);
		ArrayList<HashMap<String, Object>> ls = new ArrayList<HashMap<String, Object>>();
		ListAdapter listAdapter = new ListAdapter(this, ls);
		lvInfo.setAdapter(listAdapter);
		lvInfo.setCacheColorHint(0);
	}
	/**
	 * Six fixed rows, each with its own view type (position n has type n). A recycled view
	 * therefore only ever comes back to the same row, and rows 1 to 5 never need rebinding because
	 * their content does not change.
	 */
	class ListAdapter extends BaseAdapter {
		Context mContext;
		LayoutInflater inflater;
		ArrayList<HashMap<String, Object>> ls;

		public ListAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
			ls = list;
			this.mContext = context;
		}
		@Override
		public int getCount() {
			return 6;
		}
		@Override
		public Object getItem(int position) {
			// Both callers pass an empty list, so this only returns an item for positions the list
			// actually holds.
			return ls.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		final int TYPE_1 = 0;
		final int TYPE_2 = 1;

		@Override
		public int getItemViewType(int position) {
			// TYPE_1 and TYPE_2 equal 0 and 1, so every position maps to itself: position 3 has
			// type 3. Types must stay below getViewTypeCount, which is 6.
			if (position == 0)
				return TYPE_1;
			else if (position == 1)
				return TYPE_2;
			else
				return position;
		}
		@Override
		public int getViewTypeCount() {
			return 6;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			if (convertView == null) {
				// The inflater is only set in this branch; the recycled branch below reuses it
				// from an earlier call.
				inflater = LayoutInflater.from(mContext);
				switch (type) {
				case 0:
					// Row 0 uses the personal layout with the user name when logged in, and the
					// nologin layout otherwise. Both show SplashActivity.mCity.
					if(SplashActivity.userInfo!=null){
						convertView = inflater.inflate(R.layout.personal, parent,false);
						ViewHolder1 vh = new ViewHolder1();
						vh.ivLogo = (ImageView) convertView.findViewById(R.id.ivLogo);
						vh.tvLoginName=(TextView) convertView.findViewById(R.id.tvLoginName);
						vh.tvLoginTel=(TextView) convertView.findViewById(R.id.tvLoginTel);
						vh.tvLoginName.setText(SplashActivity.userInfo.getUserName());
						vh.tvLoginTel.setText(SplashActivity.mCity);
						convertView.setTag(vh);
					}else{
						convertView = inflater.inflate(R.layout.nologin, parent,false);
						ViewHolder4 vh = new ViewHolder4();
						vh.btnLogin=(Button) convertView.findViewById(R.id.btnLogin);
						vh.tvLoginTel=(TextView) convertView.findViewById(R.id.tvLoginTel);
						vh.tvLoginTel.setText(SplashActivity.mCity);
						convertView.setTag(vh);
					}
					break;
				case 1:
					convertView = inflater.inflate(R.layout.allfunction, parent,false);
					ViewHolder3 vh3 = new ViewHolder3();
					vh3.ivAllFunctionPic=(ImageView) convertView.findViewById(R.id.ivAllFunctionPic);
					vh3.tvAllFunctionWord=(TextView) convertView.findViewById(R.id.tvAllFunctionWord);
					vh3.tvAllFunctionWorda=(TextView) convertView.findViewById(R.id.tvAllFunctionWorda);
					vh3.ivAllFunctionPic.setImageResource(R.drawable.city_phone);
					vh3.tvAllFunctionWord.setText("扫一扫");
					vh3.tvAllFunctionWorda.setText("扫二维码");
					vh3.tvAllFunctionWord.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					vh3.tvAllFunctionWorda.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					convertView.setTag(vh3);
					break;
				case 2:
					convertView = inflater.inflate(R.layout.allfunction, parent,false);
					ViewHolder3 vh4 = new ViewHolder3();
					vh4.ivAllFunctionPic=(ImageView) convertView.findViewById(R.id.ivAllFunctionPic);
					vh4.tvAllFunctionWord=(TextView) convertView.findViewById(R.id.tvAllFunctionWord);
					vh4.tvAllFunctionWorda=(TextView) convertView.findViewById(R.id.tvAllFunctionWorda);
					vh4.ivAllFunctionPic.setImageResource(R.drawable.city_info);
					vh4.tvAllFunctionWord.setText("我的地址");
					vh4.tvAllFunctionWorda.setText("我的地址");
					vh4.tvAllFunctionWord.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					vh4.tvAllFunctionWorda.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					convertView.setTag(vh4);
					break;
				case 3:
					convertView = inflater.inflate(R.layout.allfunction, parent,false);
					ViewHolder3 vh5 = new ViewHolder3();
					vh5.ivAllFunctionPic=(ImageView) convertView.findViewById(R.id.ivAllFunctionPic);
					vh5.tvAllFunctionWord=(TextView) convertView.findViewById(R.id.tvAllFunctionWord);
					vh5.tvAllFunctionWorda=(TextView) convertView.findViewById(R.id.tvAllFunctionWorda);
					vh5.ivAllFunctionPic.setImageResource(R.drawable.city_prize);
					vh5.tvAllFunctionWord.setText("我的金币");
					vh5.tvAllFunctionWorda.setText("金币商城");
					vh5.tvAllFunctionWord.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					vh5.tvAllFunctionWorda.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					convertView.setTag(vh5);
					break;
				case 4:
					convertView = inflater.inflate(R.layout.allfunction, parent,false);
					ViewHolder3 vh6 = new ViewHolder3();
					// Publishes this row's holder through the static vh field.
					vh=vh6;
					vh6.ivAllFunctionPic=(ImageView) convertView.findViewById(R.id.ivAllFunctionPic);
					vh6.tvAllFunctionWord=(TextView) convertView.findViewById(R.id.tvAllFunctionWord);
					vh6.tvAllFunctionWorda=(TextView) convertView.findViewById(R.id.tvAllFunctionWorda);
					vh6.ivPoint=(ImageView) convertView.findViewById(R.id.ivPoint);
					vh6.ivAllFunctionPic.setImageResource(R.drawable.city_info);
					// The dot shows only when getIsCollection() is the string "true". When logged
					// out, its visibility is left as the layout defines it.
					if(SplashActivity.userInfo!=null){
						if(SplashActivity.userInfo.getIsCollection().equals("true")){
							vh6.ivPoint.setVisibility(View.VISIBLE);
						}else{
							vh6.ivPoint.setVisibility(View.GONE);
						}
					}
					vh6.tvAllFunctionWord.setText("我的收藏");
					vh6.tvAllFunctionWorda.setText("收藏商家");
					vh6.tvAllFunctionWord.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					vh6.tvAllFunctionWorda.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					convertView.setTag(vh6);
					break;
				case 5:
					convertView = inflater.inflate(R.layout.allfunction, parent,false);
					ViewHolder3 vh7 = new ViewHolder3();
					vh7.ivAllFunctionPic=(ImageView) convertView.findViewById(R.id.ivAllFunctionPic);
					vh7.tvAllFunctionWord=(TextView) convertView.findViewById(R.id.tvAllFunctionWord);
					vh7.tvAllFunctionWorda=(TextView) convertView.findViewById(R.id.tvAllFunctionWorda);
					vh7.ivAllFunctionPic.setImageResource(R.drawable.city_gold);
					vh7.tvAllFunctionWord.setText("我的奖励");
					vh7.tvAllFunctionWorda.setText("推荐商家");
					vh7.tvAllFunctionWord.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					vh7.tvAllFunctionWorda.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					convertView.setTag(vh7);
					break;
				}
			} else {
				
				// Recycled views: when a user is stored, row 0 inflates a new personal layout
				// instead of reusing the old one, so a changed name appears. When logged out, the
				// recycled view is returned unchanged. Rows 1 to 5 only read their tags and return
				// the view as it was.
				switch (type) {
				case 0:
					if(userInfo!=null){
						convertView = inflater.inflate(R.layout.personal, parent,false);
						ViewHolder1 vh = new ViewHolder1();
						vh.ivLogo = (ImageView) convertView.findViewById(R.id.ivLogo);
						vh.tvLoginName=(TextView) convertView.findViewById(R.id.tvLoginName);
						vh.tvLoginTel=(TextView) convertView.findViewById(R.id.tvLoginTel);
						vh.tvLoginName.setText(userInfo.getUserName());
						vh.tvLoginTel.setText(SplashActivity.mCity);
						convertView.setTag(vh);
					}
					break;
				case 1:
					ViewHolder3 vh = (ViewHolder3) convertView.getTag();
					break;
				case 2:
					ViewHolder3 vh1 = (ViewHolder3) convertView.getTag();
					break;
				case 3:
					ViewHolder3 vh2 = (ViewHolder3) convertView.getTag();
					break;
				case 4:
					ViewHolder3 vh3 = (ViewHolder3) convertView.getTag();
					break;
				case 5:
					ViewHolder3 vh4 = (ViewHolder3) convertView.getTag();
					break;
				}
			}
			return convertView;
		}
		
		/**
		 * Holder for the logged-in personal layout of row 0.
		 */
		public class ViewHolder1 {
			ImageView ivLogo;
	     	TextView tvLoginName;
	     	TextView tvLoginTel;
	     	TextView tva;
	     	TextView tvb;
		}
		public class ViewHolder2 {
	     	Button btnMyCollect;
	     	Button btnCityOrder;
	     	TextView tvCityCollect;
	     	Button btnCityCollect;
	     	TextView tvCityOrder;
		}
		
		/**
		 * Holder shared by rows 1 to 5; only row 4 fills ivPoint.
		 */
		public class ViewHolder3{
			 ImageView ivAllFunctionPic;
		     TextView tvAllFunctionWord;
		     TextView tvAllFunctionWorda;
		     ImageView ivPoint;
		}
		/**
		 * Holder for the nologin layout of row 0.
		 */
		public class ViewHolder4{
			TextView tvLoginTel;
			Button btnLogin;
			Button btnRegister;
		}
	}
	/**
	 * Time of the last back press that showed the toast. It starts at 0, so the first press always
	 * counts as more than 2000 ms after it.
	 */
	long firstime=0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondtime = System.currentTimeMillis();

			// Example: a press at time t shows the toast and stores t; a press at t+1500 gives
			// 1500, which is not above 2000, so the app exits. A press at t+2500 shows the toast
			// again and resets the timer.
			if (secondtime - firstime > 2000) {// 如果两次按键时间间隔大于2秒，则不退出

				Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();

				firstime = System.currentTimeMillis();// 更新firstTime

				// Returning true consumes the key, so the first press does not close the screen.
				return true;
			} else {// 两次按键小于2秒时，退出应用

				finish();
				// System.exit ends the whole process, not just this activity.
				System.exit(0);
			}
		}
		// Keys other than back go to the default handling.
		return super.onKeyDown( keyCode, event);
	}

	@Override
	protected void onPause() {
		// Ends the analytics session that onResume started.
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
}
