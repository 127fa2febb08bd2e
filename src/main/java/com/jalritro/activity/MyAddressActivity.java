/*
 * Lists the logged-in user's delivery addresses and lets the user pick a default or delete one.
 * onCreate sends a user with no SplashActivity.userInfo to LoginActivity and closes; otherwise it
 * starts GetArea, which loads addresses through AddressDaoImpl and turns each into a map row in
 * list for AddressAdapter. A tap runs SetDefault, and a long press opens a context menu whose
 * delete runs DelArea. Both read the row at currentIndex, and a successful delete reloads the rows
 * with GetAgainArea. DAO calls run in doInBackground and view changes in onPostExecute.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalritro.DAL.AddressDao;
import com.jalritro.DAL.impl.AddressDaoImpl;
import com.jalritro.R;
import com.jalritro.adapter.AddressAdapter;
import com.jalritro.entity.Address;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收货地址 界面
 */
public class MyAddressActivity extends Activity {
	/*地址信息*/
	public static String address = "";
	public static String tel = "";
	public static String name = "";
	public static String addressId = "0";
	public static String flag;
	public static String x;
	public static String y;
	private ListView lvAddress;
	private LinearLayout llMyAddressReturn;
	/**
	 * Each row map has the keys username, detail, id, phone, sheng, shi, qu, default, x and y.
	 * DelArea and SetDefault read its id key.
	 */
	private List<Map> list = new ArrayList<Map>();
	private AddressAdapter adapter;
	/**
	 * Position of the last tapped or long-pressed row. It is -1 until the user touches a row, and
	 * it must still index list when a task reads it.
	 */
	private int currentIndex = -1;
	private TextView tvLoad;
	private TextView tvNoResultLoad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myaddress);
		/*绑定按钮*/
		lvAddress = (ListView) findViewById(R.id.lvAddress);
		llMyAddressReturn = (LinearLayout) findViewById(R.id.llMyAddressReturn);
		tvLoad = (TextView) findViewById(R.id.tvLoad);
		tvNoResultLoad = (TextView) findViewById(R.id.tvNoResultLoad);

		// Long presses on the list open the menu built in onCreateContextMenu.
		registerForContextMenu(lvAddress);
		/*判断用户是否已登录*/
		if (SplashActivity.userInfo == null) {
			Intent intent = new Intent(MyAddressActivity.this,
					LoginActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("start_flag", "0");
			// 拼装对象
			intent.putExtras(bundle);
			//启动activity
			startActivity(intent);
			// finish does not leave onCreate, so the listeners below are still attached even on
			// this path.
			finish();
		} else {
			//获取地址
			new GetArea().execute();
		}

		/* 按钮添加新地址点击事件 */
		LinearLayout btnAddBtn = (LinearLayout) findViewById(R.id.llAddNew);
		btnAddBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(MyAddressActivity.this,
						AddAddressActivity.class);
				// AddAddressActivity gets sign "insert" for a new address and flag "myaddress".
				// This screen finishes right after starting it.
				Bundle bundle = new Bundle();
				// 标志位，标志添加地址或修改地址
				bundle.putString("sign", "insert");
				// 标志位，跳回时回到当前界面
				bundle.putString("flag", "myaddress");
				//拼装
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
		//返回按钮事件
		llMyAddressReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finishA();
			}
		});

		/*绑定点击item*/
		lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				currentIndex = position;
				//设置默认地址
				new SetDefault().execute();
			}
		});
		//绑定长按item
		lvAddress.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				currentIndex = position;
				// Returning false leaves the long press unconsumed, so the registered context menu
				// still opens. This listener only records the row for DelArea.
				return false;
			}
		});
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("地址操作");
		// Item id 1 is the value onContextItemSelected switches on to start DelArea.
		menu.add(0, 1, 0, "删除");// groupId, itemId, order, title
		super.onCreateContextMenu(menu, v, menuInfo);		

	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case 1:
			Toast.makeText(MyAddressActivity.this, "正在删除...", Toast.LENGTH_SHORT)
					.show();
			// DelArea uses currentIndex, which the long-press listener set, not the menu info.
			new DelArea().execute();
			break;
		}
		return super.onContextItemSelected(item);	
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
	public void finishA() {
		finish();
	}
	
	/**
	 * 获得地址
	 *
	 */
	private class GetArea extends AsyncTask<Void,Void,List<Address>>
	{

		@Override
		protected List<Address> doInBackground(Void... params) {
			AddressDao ad = new AddressDaoImpl();
			// userInfo is non-null here because onCreate only starts this task after the login
			// check.
			return ad.getArea(SplashActivity.userInfo.getId());
		}

		@Override
		protected void onPostExecute(List<Address> addresses) {
			//清空列表
			list.clear();
			//判断是否有地址
			if (addresses != null) {
				// A non-null but empty result still installs an empty adapter and hides the
				// loading text, without showing tvNoResultLoad.
				try {
					for (Address a : addresses) {
						Map map = new HashMap<String, String>();
						// Calling toString on a null name or address throws, and the catch turns
						// that into the "数据异常..." message.
						map.put("username", a.getName().toString());
						map.put("detail", a.getAddr().toString());
						map.put("id", a.getId());
						map.put("phone", a.getTel());
						map.put("sheng", a.getProvince());
						map.put("shi", a.getCity());
						// Concatenating with "" turns the area into text without calling a method
						// on it.
						map.put("qu", a.getArea()+"");
						map.put("default", a.getDefault_time());
						map.put("x", a.getX());
						map.put("y", a.getY());
						list.add(map);
					}
					adapter = new AddressAdapter(MyAddressActivity.this,
							list);
					lvAddress.setAdapter(adapter);
					lvAddress.setVisibility(View.VISIBLE);
					tvLoad.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
					tvLoad.setVisibility(View.GONE);
					tvNoResultLoad.setText("数据异常...");
					tvNoResultLoad.setVisibility(View.VISIBLE);
				}
			} else {
				// A null result from the DAO means no rows: the loading text and the list are
				// hidden and the no-result text is shown.
				tvLoad.setVisibility(View.GONE);
				lvAddress.setVisibility(View.GONE);
				tvNoResultLoad.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(addresses);
		}
		
	}
	
	/**
	 * 删除地址
	 *
	 */
	private class DelArea extends AsyncTask<Void,Void,Boolean>
	{

		@Override
		protected Boolean doInBackground(Void... params) {
			AddressDao ad = new AddressDaoImpl();
			// Reads the row id on the background thread. currentIndex must still point into list,
			// which only changes when a reload's onPostExecute clears it.
			return ad.delArea(list.get(currentIndex).get("id")
					.toString());
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			// Unboxing needs a non-null result from delArea. On success the whole list is reloaded
			// rather than the row being removed locally.
			if (aBoolean) {
				Toast.makeText(MyAddressActivity.this, "删除成功",
						Toast.LENGTH_SHORT).show();
				//刷新列表
				new GetAgainArea().execute();
			} else {
				Toast.makeText(MyAddressActivity.this, "删除失败",
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(aBoolean);
		}
		
	}
	
	/**
	 * 重新刷新列表
	 *
	 */
	private class GetAgainArea extends AsyncTask<Void,Void,List<Address>>
	{

		@Override
		protected List<Address> doInBackground(Void... params) {
			AddressDao ad = new AddressDaoImpl();
			return ad.getArea(SplashActivity.userInfo.getId());
		}

		@Override
		protected void onPostExecute(List<Address> addresses) {
			// Unlike GetArea, this builds no new adapter: list is refilled in place and the
			// adapter made by GetArea is told to redraw. If that adapter was never made, the call
			// after the loop throws inside the try and the error text is shown.
			list.clear();
			if (addresses != null) {
				try {
					for (Address a : addresses) {
						Map map = new HashMap<String, String>();
						map.put("username", a.getName().toString());
						map.put("detail", a.getAddr().toString());
						map.put("id", a.getId());
						map.put("phone", a.getTel());
						map.put("sheng", a.getProvince());
						map.put("shi", a.getCity());
						map.put("qu", a.getArea()+"");
						map.put("default", a.getDefault_time());
						map.put("x", a.getX());
						map.put("y", a.getY());
						list.add(map);
					}
					adapter.notifyDataSetInvalidated();
				} catch (Exception e) {
					e.printStackTrace();
					tvLoad.setVisibility(View.GONE);
					tvNoResultLoad.setText("数据异常...");
					tvNoResultLoad.setVisibility(View.VISIBLE);
				}
			} else {
				// A null result hides the list as well as the loading text.
				lvAddress.setVisibility(View.GONE);
				tvLoad.setVisibility(View.GONE);
				tvNoResultLoad.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(addresses);
		}
		
	}
	
	/**
	 * 设置默认地址
	 *
	 */
	private class SetDefault extends AsyncTask<Void,Void,Boolean>
	{

		@Override
		protected Boolean doInBackground(Void... params) {
			AddressDao ad = new AddressDaoImpl();
			// Passes the row id, the user id and the flag "1" to the DAO.
			return ad.setDefault(list.get(currentIndex)
					.get("id").toString(),SplashActivity.userInfo.getId(),"1");
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			// On success the screen is closed first and the reload is still started. On failure
			// only a toast is shown and the screen stays.
			if (aBoolean) {
				finishA();
				new GetAgainArea().execute();
			} else {					
				Toast.makeText(MyAddressActivity.this, "设置失败",
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(aBoolean);
		}
		
	}
}
