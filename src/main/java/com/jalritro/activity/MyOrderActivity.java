/*
 * Shows a cart before an online order is placed, built one of two ways depending on the "flag"
 * extra. The "placeOrder" path takes a single item from the intent extras. The other path uses
 * items already in the static lists, with amounts read from ShopHomeaActivity and ShopHomePop. The
 * item lists, total views and the need/over panels are static, so other classes read and change
 * them while this screen is open. The shortfall to the minimum amount decides which panel shows,
 * and order() uses that panel's visibility to allow or refuse moving on to ConfirmOrderActivity.
 */
package com.jalritro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalritro.R;
import com.jalritro.adapter.MenuAdapter;
import com.jalritro.adapter.ShopOrderListAdapter;
import com.jalritro.clicklistener.ShopHomeClickListener;
import com.jalritro.popwindow.ShopHomePop;
import com.jalritro.util.Common;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MyOrderActivity extends Activity{
	
	private LinearLayout llReturn;
	public static TextView tvOrderSize;
	private TextView tvDoorMoney;
	private TextView tvBasicMoney;
	private ListView lvOrderList;
	/**
	 * Static so other classes can reach the adapter; it wraps the four static lists below, which
	 * are appended together here so entry i of photo, name, number and price describes one item.
	 */
	public static ShopOrderListAdapter adapter=null;
	public static List<String> list=new ArrayList<String>();
	public static List<String> photoList=new ArrayList<String>();
	public static List<String> nameList=new ArrayList<String>();
	public static List<String> numberList=new ArrayList<String>();
	public static List<String> priceList=new ArrayList<String>();
	private Button btnOnlineOrder;
	public static String flag;
	/**
	 * Shortfall to the minimum order amount; boxed so both exit paths can set it to null.
	 */
	public static Float needMoney;
	public static LinearLayout llOver;
	public static LinearLayout llNeed;
	private PopupWindow popupWindow=null;
	public static TextView tvTotalPrice;
	public static TextView tvNeedMoney;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorder);
		
		llReturn=(LinearLayout)findViewById(R.id.llReturn);
		tvOrderSize=(TextView)findViewById(R.id.tvOrderSize);
		tvDoorMoney=(TextView)findViewById(R.id.tvDoorMoney);
		tvBasicMoney=(TextView)findViewById(R.id.tvBasicMoney);
		lvOrderList=(ListView)findViewById(R.id.lvOrderList);
		tvTotalPrice=(TextView)findViewById(R.id.tvTotalPrice);
		tvNeedMoney=(TextView)findViewById(R.id.tvNeedMoney);
		llNeed=(LinearLayout)findViewById(R.id.llNeed);
		llOver=(LinearLayout)findViewById(R.id.llOver);
		btnOnlineOrder=(Button)findViewById(R.id.btnOnlineOrder);
		
		// The launching intent must carry extras with a "flag" string, or this line throws before
		// any view is filled.
		flag=getIntent().getExtras().getString("flag");
		
		// placeOrder path: one item, quantity fixed at 1, with every amount read as a string
		// extra.
		if(flag.equals("placeOrder"))
		{
			// These lists are static, so anything left from an earlier visit would stay ahead of
			// this item; that is why both exit paths clear them.
			photoList.add(getIntent().getExtras().getString("photo"));
			nameList.add(getIntent().getExtras().getString("name"));
			priceList.add(getIntent().getExtras().getString("price"));
			numberList.add("1");
			
			tvDoorMoney.setText(getIntent().getExtras().getString("takeawaypay"));
			tvBasicMoney.setText(getIntent().getExtras().getString("lessmoney"));
			tvOrderSize.setText("1");
			tvTotalPrice.setText(getIntent().getExtras().getString("price"));
			
			// Shortfall = minimum amount − item price − delivery fee. Example: lessmoney 20, price
			// 15, takeawaypay 3 gives 2.0, so the need panel shows; price 18 gives −1.0 and the
			// over panel shows. Each extra must parse as a float, or NumberFormatException ends
			// onCreate.
			needMoney=Float.parseFloat(getIntent().getExtras().getString("lessmoney"))-Float.parseFloat(getIntent().getExtras().getString("price"))
										-Float.parseFloat(getIntent().getExtras().getString("takeawaypay"));
			// With no required integer digit, "###.0" prints 2 as "2.0" and 0.5 as ".5".
			DecimalFormat df = new DecimalFormat("###.0");
			if(needMoney<=0)
			{
				llNeed.setVisibility(View.GONE);
				llOver.setVisibility(View.VISIBLE);
				tvNeedMoney.setText(df.format(needMoney));
			}
			else
			{
				llNeed.setVisibility(View.VISIBLE);
				// llOver is hidden here, so it is not VISIBLE, and order() then
				// refuses to continue.
				llOver.setVisibility(View.INVISIBLE);
				tvNeedMoney.setText(df.format(needMoney));
			}
			
			adapter=new ShopOrderListAdapter(MyOrderActivity.this,photoList,nameList,numberList,priceList);
			lvOrderList.setAdapter(adapter);
			
			// Only this path sends the button to order(); the cart path hands it to
			// ShopHomeClickListener instead.
			btnOnlineOrder.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					order();
				}
			});
		}
		else
		{
			// Cart path: needs ShopHomeaActivity.shopInfoAfter and ShopHomePop.txtMenu to be set
			// already, with texts that parse as numbers.
			tvDoorMoney.setText(ShopHomeaActivity.shopInfoAfter.getShopDoorMoney());
			tvBasicMoney.setText(ShopHomeaActivity.shopInfoAfter.getShopBasicMoney());
			tvOrderSize.setText(String.valueOf(MenuAdapter.totalNumber));
			
			// Same shortfall formula, with the menu total in place of the single price, while the
			// shown total is menu total plus delivery fee. Example: basic 20, menu 12.5, door 3
			// gives a shortfall of 4.5 and a total from 12.5 and 3 through Common.add.
			needMoney=Float.parseFloat(ShopHomeaActivity.shopInfoAfter.getShopBasicMoney())-Float.parseFloat(ShopHomePop.txtMenu.getText().toString())-
								Float.parseFloat(ShopHomeaActivity.shopInfoAfter.getShopDoorMoney());
			
			tvTotalPrice.setText(String.valueOf(Common.add(Double.parseDouble(ShopHomePop.txtMenu.getText().toString()),
								Double.parseDouble(ShopHomeaActivity.shopInfoAfter.getShopDoorMoney()))));
			DecimalFormat df = new DecimalFormat("###.0");
			
			// Unlike the other path, a non-positive shortfall leaves tvNeedMoney unchanged, and a
			// positive one hides llOver with GONE rather than INVISIBLE.
			if(needMoney > 0)
			{
				llNeed.setVisibility(View.VISIBLE);
				llOver.setVisibility(View.GONE);
				tvNeedMoney.setText(df.format(needMoney));
			}
			else
			{
				llNeed.setVisibility(View.GONE);
				llOver.setVisibility(View.VISIBLE);
			}
			
			adapter=new ShopOrderListAdapter(MyOrderActivity.this,photoList,nameList,numberList,priceList);
			lvOrderList.setAdapter(adapter);
			
			btnOnlineOrder.setOnClickListener(new ShopHomeClickListener(MyOrderActivity.this));
		}
		
		// Clearing the shared lists and needMoney before finishing keeps the next visit from
		// inheriting this cart.
		llReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nameList.clear();
				numberList.clear();
				photoList.clear();
				priceList.clear();
				needMoney=null;
				MyOrderActivity.this.finish();
			}
		});
	}
	
	//友盟
	@Override
	protected void onPause() {
		// Reports pause and resume to the Umeng analytics agent so time on this page is tracked.
		MobclickAgent.onPause(this);
		super.onPause();
	};
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下键盘上返回按钮
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			nameList.clear();
			numberList.clear();
			photoList.clear();
			priceList.clear();
			needMoney=null;
			MyOrderActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Dismisses popupWindow on any message; an exception there is printed and ignored so the
	 * message still reaches the superclass.
	 */
	public Handler hana = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				popupWindow.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}
	};
	
	//在线下单
	private void order()
	{
		// With no signed-in user, opens LoginActivity with start_flag "2" instead of ordering.
		if(SplashActivity.userInfo!=null)
		{
			// Checks run in order: online ordering must be "2", the total must not read "0.0" or
			// "0.00", and the shortfall must be met; each failure shows its own toast. The
			// "gatheringfunction" extra must be present or equals throws.
			if(getIntent().getExtras().getString("gatheringfunction").equals("2"))
			{
				// Only the exact texts "0.0" and "0.00" count as nothing chosen; any other text
				// passes this check.
				if(!tvTotalPrice.getText().toString().trim().equals("0.0"))
				{
					if(!tvTotalPrice.getText().toString().trim().equals("0.00"))
					{
						// llOver is visible only when the needed amount is 0 or less.
						if(llOver.getVisibility()==View.VISIBLE)
						{
							Intent intent =new Intent(MyOrderActivity.this,ConfirmOrderActivity.class);
							Bundle bundle=new Bundle();
							
							bundle.putString("category", getIntent().getExtras().getString("category"));
							bundle.putString("sid", getIntent().getExtras().getString("sid"));
							bundle.putString("mapx", getIntent().getExtras().getString("mapx"));
							bundle.putString("mapy", getIntent().getExtras().getString("mapy"));
							bundle.putString("name", getIntent().getExtras().getString("name"));
							// Quantity comes from the on-screen count, while every other value is
							// copied from this screen's own launching extras.
							bundle.putString("num", tvOrderSize.getText().toString());
							bundle.putString("price", getIntent().getExtras().getString("price"));
							bundle.putString("web_id", getIntent().getExtras().getString("web_id"));
							bundle.putString("gatheringfunction", getIntent().getExtras().getString("gatheringfunction"));
							bundle.putString("sendtimeh", getIntent().getExtras().getString("sendtimeh"));
							bundle.putString("sendtimem", getIntent().getExtras().getString("sendtimem"));
							bundle.putString("tel", getIntent().getExtras().getString("tel"));
							bundle.putString("tlogo", getIntent().getExtras().getString("tlogo"));
							bundle.putString("unit", getIntent().getExtras().getString("unit"));
							bundle.putString("photo", getIntent().getExtras().getString("photo"));		
							bundle.putString("shop_name", getIntent().getExtras().getString("shop_name"));
							
							intent.putExtras(bundle);
							startActivity(intent);
						}
						else
						{
							Toast.makeText(this, "起步额未满", Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						Toast.makeText(this, "请选择服务项目", Toast.LENGTH_SHORT).show();
					}
				}else
				{
					Toast.makeText(this, "请选择服务项目", Toast.LENGTH_SHORT).show();
				}
			}
			
			else
			{
				Toast.makeText(this, "该商家不支持在线下单", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Intent intent =new Intent(MyOrderActivity.this,LoginActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("start_flag", "2");
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
