/*
 * Runs the last step of an order: it shows the cart lines, the delivery fee, the distance and the
 * amount due, then submits the order. The cart lines come from static state on
 * ConfirmOrderActivity and MyOrderActivity, and the amount due takes off any card discount held in
 * FirstActivity.cardprice. onResume starts initView, which computes price, and then
 * TransactionRecords, which reads the wallet balance and wires the payment choice from it into tag
 * and payMode. The submit button asks for confirmation and runs SubmitOrder. SubmitOrder either
 * opens a web payment screen chosen by payMode or, for the wallet, clears the shared cart state
 * and opens the order screens.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalritro.Bll.ServiceOrderBll;
import com.jalritro.Bll.impl.ServiceOrderBllImpl;
import com.jalritro.DAL.RechargeDao;
import com.jalritro.DAL.impl.RechargeDaoImpl;
import com.jalritro.R;
import com.jalritro.adapter.MenuAdapter;
import com.jalritro.entity.Transaction;
import com.jalritro.util.Common;
import com.jalritro.util.ScreenManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CastOrderActivity extends Activity {

	private TextView tvShopName;
	private TextView tvAmount;
	private TextView tvNeedPrice;
	private TextView tvTotalPrice;
	private TextView tvCardPrice;
	private LinearLayout llZFB;
	private LinearLayout llUF;
	private LinearLayout llText;
	private LinearLayout llCard;
	private LinearLayout llReturn;
	private LinearLayout llTranserprice;
	private Button btnCall;
	private ImageView ivShopLogo;
	private Button btnSubmit;
	private RadioButton rbZFB;
	private RadioButton rbUF;
	private ScrollView svMain;
	private TextView tvDistance;
	private TextView tvTranserprice;
	
	private String shopName = "";
	private String logo = "";
	private String phonea = "";
	private String phoneb = "";
	private String oiid = "";
	//消费总金额
	private String price = "";
	/**
	 * Shop id sent with the order, taken in SubmitOrder from ShopHomeaActivity.suid or from the
	 * "sid" extra, depending on MyOrderActivity.flag.
	 */
	private String sid;
	/**
	 * Distance string from the "distance" extra, read as metres when formatted and sent unchanged
	 * with the order.
	 */
	private String distance;
	/**
	 * Delivery fee parsed from the "transerprice" extra; it is added to the goods total to get
	 * price.
	 */
	private double transerprice;
	/**
	 * Card discount sent with the order, "0" when FirstActivity.cardprice is empty.
	 */
	private String card_price;
	/**
	 * Order category code mapped from cate in SubmitOrder; it stays null if cate matches no mapped
	 * value.
	 */
	private String category;
	/**
	 * Shop category number set in initView.onPostExecute; it picks the default logo and the
	 * category codes sent to the coupon screen and with the order.
	 */
	private int cate;
	//交易的标签：1表示支付宝支付，2表示UF支付，3表示钱包支付
	private String tag = "1";
	
	/**
	 * Business object that sends the order; used only by SubmitOrder.
	 */
	private ServiceOrderBll sb = null;
	//加载进度条
	private ProgressDialog dialog;
	/**
	 * Wallet row, made visible only when the wallet balance is not exactly "0.00".
	 */
	private LinearLayout llQB;
	
	private RadioButton rbQB;
	
	private TextView tvWalletBalance;
	private TextView tvZFBPrice;
	private TextView tvYHKPrice;
	
	/**
	 * Wallet balance strings from the trade query, read afresh on each onResume; only index 0 is
	 * ever read. A query that gives nothing leaves "0.00", so the wallet is left out.
	 */
	private List<String> pbalance = new ArrayList<String>();
	/**
	 * Amount left after the wallet, price minus the first balance, with two decimals; shown next
	 * to the chosen ZFB or UF option.
	 */
	private String balance;
	/**
	 * Wallet share sent with the order, computed in SubmitOrder from pbalance and price.
	 */
	private String jalritroPrice;
	
	/**
	 * Payment route read after submit: 1 opens the UF page, 0 opens the ZFB page, and any other
	 * value (3 is set for a full wallet payment) finishes on the wallet path. It starts at 0.
	 */
	private int payMode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fixes the static parts of the screen from the intent extras and the shared cart; the
		// amounts and the payment choice are set later by the tasks that onResume starts.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.castorder);
		llReturn =(LinearLayout)findViewById(R.id.llReturn);
		btnCall = (Button)findViewById(R.id.btnCall);
		svMain = (ScrollView)findViewById(R.id.svMain);
		tvAmount = (TextView)findViewById(R.id.tvAmount);
		tvNeedPrice = (TextView)findViewById(R.id.tvNeedPrice);
		tvTotalPrice = (TextView)findViewById(R.id.tvTotalPrice);
		tvCardPrice = (TextView)findViewById(R.id.tvCardPrice);
		btnSubmit = (Button)findViewById(R.id.btnSubmit);
		llUF = (LinearLayout)findViewById(R.id.llUF);
		llZFB = (LinearLayout)findViewById(R.id.llZFB);
		llQB = (LinearLayout)findViewById(R.id.llQB);
		rbZFB = (RadioButton)findViewById(R.id.rbZFB);
		rbUF = (RadioButton)findViewById(R.id.rbUF);
		rbQB = (RadioButton)findViewById(R.id.rbQB);
		llText = (LinearLayout)findViewById(R.id.llText);
		llCard = (LinearLayout)findViewById(R.id.llCard);
		tvDistance = (TextView)findViewById(R.id.tvDistance);
		tvTranserprice = (TextView)findViewById(R.id.tvTranserprice);
		llTranserprice = (LinearLayout)findViewById(R.id.llTranserprice);
		tvWalletBalance = (TextView)findViewById(R.id.tvWalletBalance);
		
		tvZFBPrice = (TextView)findViewById(R.id.tvZFBPrice);
		tvYHKPrice = (TextView)findViewById(R.id.tvYHKPrice);
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("正在加载");
		sb = new ServiceOrderBllImpl();
		
		//接收数据
		Bundle bundle = getIntent().getExtras();
		//判断从哪里进来的
		if(MyOrderActivity.flag.equals("")){
			// An empty flag reads the shop flow's extra names and both phones; "placeOrder" reads
			// "shop_name" and one phone, so phoneb stays "".
			shopName = bundle.getString("name");
			logo = bundle.getString("logo");
			phonea = bundle.getString("tel");
			phoneb = bundle.getString("tel1");
		}else if(MyOrderActivity.flag.equals("placeOrder")){
			shopName = bundle.getString("shop_name");
			logo = bundle.getString("logo");
			phonea = bundle.getString("tel");
		}
		//配送费
		if(bundle.getString("transerprice").equals("0.0")){
			// Only the exact string "0.0" hides the fee row; "0" or "0.00" still show it.
			llTranserprice.setVisibility(View.GONE);
		}
		// Throws if the extra is missing or not a number, since the value is parsed directly.
		transerprice = Double.valueOf(bundle.getString("transerprice"));
		tvTranserprice.setText(transerprice+"");	
		
		//得到距离
		distance = bundle.getString("distance");
    	// Under 1000 the raw string is shown in metres; otherwise it is divided by 1000 with two
    	// decimals, e.g. "2350" gives "2.35" kilometres.
    	if(Double.valueOf(distance)<1000){
    		tvDistance.setText(distance+"米");
    	}else if(Double.valueOf(distance)>=1000){
    		DecimalFormat df = new DecimalFormat("#.00");
    		tvDistance.setText(df.format(Double.valueOf(distance) / 1000)+"公里");
    	}
    	
		//获取屏幕宽度
		WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE); 
		// The screen width sizes the three columns of each cart row at 38%, 28% and 31%.
		int width = wm.getDefaultDisplay().getWidth();
		// One row is added per menu entry, skipping entries whose title is the literal string
		// "null".
		for (int i = 0; i < ConfirmOrderActivity.menu.size(); i++) {
			if(!ConfirmOrderActivity.menu.get(i).get("title").equals("null")){

				// Row height is the minimum height of the orderdetailbg drawable, so all rows
				// match that background.
				LayoutParams lpa = new LayoutParams((int)Math.ceil(width*0.38), getResources().getDrawable(R.drawable.orderdetailbg).getMinimumHeight());
				lpa.leftMargin = this.getResources().getDimensionPixelSize(R.dimen.orderitemtva);
				TextView tva = new TextView(this);
				tva.setLayoutParams(lpa);
				String titleBefore = ConfirmOrderActivity.menu.get(i).get("title").trim();
				String titleafter = null;
				// Titles of seven or more characters are cut to five plus "...", e.g. "ABCDEFGH"
				// becomes "ABCDE..."; a six-character title is shown whole.
				if(titleBefore.length()>=7){
					titleafter = titleBefore.substring(0,5)+"...";
					tva.setText(titleafter);
				}else{
					tva.setText(ConfirmOrderActivity.menu.get(i).get("title").trim());
				}
				tva.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tva.setGravity(Gravity.CENTER_VERTICAL);
				tva.setTextColor(getResources().getColor(R.color.black));
				
				LayoutParams lpb = new LayoutParams((int)Math.ceil(width*0.28), getResources().getDrawable(R.drawable.orderdetailbg).getMinimumHeight());
				lpb.leftMargin = this.getResources().getDimensionPixelSize(R.dimen.orderitemtva);
				TextView tvb = new TextView(this);
				tvb.setLayoutParams(lpb);
				tvb.setText(ConfirmOrderActivity.menu.get(i).get("num")+"");
				tvb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tvb.setGravity(Gravity.CENTER_VERTICAL);
				tvb.setTextColor(getResources().getColor(R.color.black));
				
				LayoutParams lpc = new LayoutParams((int)Math.ceil(width*0.31), getResources().getDrawable(R.drawable.orderdetailbg).getMinimumHeight());
				TextView tvc = new TextView(this);
				tvc.setLayoutParams(lpc);
				tvc.setText(ConfirmOrderActivity.menu.get(i).get("price")+"元");
				tvc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tvc.setGravity(Gravity.CENTER_VERTICAL);
				tvc.setTextColor(getResources().getColor(R.color.black));
				
				LinearLayout ll = new LinearLayout(this);
				LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, getResources().getDrawable(R.drawable.orderdetailbg).getMinimumHeight());
				lp.topMargin = this.getResources().getDimensionPixelSize(R.dimen.orderitem);

				ll.setLayoutParams(lp);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				ll.setBackgroundColor(getResources().getColor(R.color.white));
				ll.addView(tva);
				ll.addView(tvb);
				ll.addView(tvc);
				llText.addView(ll);
			}
		}
		
		// onResume follows onCreate and starts initView again, so price is computed twice at
		// start.
		new initView().execute();
		

		//当点击电话时出现选项dialog
		btnCall.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Builds a new popup on each tap, with one dial button per shop phone and a cancel
				// button.
				LayoutInflater inflater=LayoutInflater.from(CastOrderActivity.this);
		        final View popupWindowView = inflater.inflate(R.layout.dialogphone_popup, null);
		        Button btnTela = (Button)popupWindowView.findViewById(R.id.btnTela);
		        Button btnTelb = (Button)popupWindowView.findViewById(R.id.btnTelb);
		        
		        Button btnCancel = (Button)popupWindowView.findViewById(R.id.dialog_cancel_button);
		        // With no second phone only the first button is filled; btnTelb keeps the
		        // visibility set in its layout.
		        if(phoneb.trim().length()==0){
		        	btnTela.setText(phonea);
		        }else{
			        btnTela.setText(phonea);
			        btnTelb.setText(phoneb);
			        btnTelb.setVisibility(View.VISIBLE);
		        }
				
		    	//创建一个PopuWidow对象  
		        final PopupWindow popwindow = new PopupWindow(popupWindowView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,true);
		        popwindow.setBackgroundDrawable(new BitmapDrawable()); 
		        popwindow.setOutsideTouchable(false);
		        popwindow.setFocusable(true);  
		        // The window was just created and so is not yet showing; the else branch is the
		        // one that runs.
		        if(popwindow.isShowing()){
		        	popwindow.dismiss();
		        }else{
		        	popwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
					popwindow.showAsDropDown(v); 
		        }
				
				btnCancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popwindow.dismiss();
					}
				});
				
				btnTela.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_DIAL);
						// ACTION_DIAL opens the dialer with the number filled in; the user still
						// places the call.
						intent.setData(Uri.parse("tel:"+phonea));
						startActivity(intent);
					}
				});
				
				btnTelb.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:"+phoneb));
						startActivity(intent);
					}
				});
				
			}
		});
		
		//返回
		llReturn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the shared card discount so the next order starts without it; the back
				// key in onKeyDown does the same.
				FirstActivity.cardprice ="";
				CastOrderActivity.this.finish();
			}
		});
		
		//使界面自动滚回顶部
		svMain.post(new Runnable() {
	         public void run() {
	        	 // Posted so the scroll runs after layout, once the added cart rows have been
	        	 // measured.
	        	 svMain.scrollTo(0, 0); 
	         }});	
		
		//确认订单
		btnSubmit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The order is sent only from the positive button; cancel just closes the dialog.
				AlertDialog.Builder builder = new Builder(CastOrderActivity.this);
				builder.setMessage("确认支付订单？");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new SubmitOrder().execute();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
		
		llCard.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CastOrderActivity.this,UseCardCouponActivity.class);
				Bundle bd = new Bundle();
				//查询的主条件
				if(cate==1){
					bd.putString("category","7");
				}else if(cate==49){
					bd.putString("category","3");
				}else if(cate==50){
					bd.putString("category","5");
				}else if(cate==51){
					bd.putString("category","4");
				}else if(cate==2){
					bd.putString("category","6");
				}
				// The cash passed is the goods total only, without the delivery fee.
				bd.putString("cash", MyOrderActivity.tvTotalPrice.getText().toString());
				i.putExtras(bd);
				startActivity(i);
			}
		});

	}
	
	/**启动dialog，回到界面后再次加载界面
	 *
	 */
	@Override
	protected void onResume() {
		// The spinner stays up until TransactionRecords.onPostExecute cancels it.
		dialog.show();
		// With no discount the label is set to the empty string; a discount of "5" shows "￥-5元".
		if(FirstActivity.cardprice.equals("")){
			tvCardPrice.setText(FirstActivity.cardprice);
		}else{
			tvCardPrice.setText("￥-"+FirstActivity.cardprice+"元");
		}
		// initView is started before TransactionRecords because TransactionRecords parses price,
		// which initView sets.
		new initView().execute();
		new TransactionRecords().execute();
		super.onResume();
	}

	/**
	 * 捕捉系统返回按钮
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the discount, finishes, and reports the key as not handled; other keys go to
		// the default handling.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FirstActivity.cardprice ="";
			CastOrderActivity.this.finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 加载店铺信息
	 *
	 */
	private class initView extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {	
			
			// Only looks up the two views here; everything that reads data runs in onPostExecute
			// on the main thread.
			ivShopLogo = (ImageView)findViewById(R.id.ivShopLogo);
			tvShopName = (TextView)findViewById(R.id.tvShopName);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Example: goods total "20.00", fee 5.0 and discount "3" show "22.00元" and set price
			// to "22.0".
			DecimalFormat df = new DecimalFormat("##0.00");
			tvShopName.setText(shopName);
			tvAmount.setText(MyOrderActivity.tvOrderSize.getText().toString());
			tvTotalPrice.setText(MyOrderActivity.tvTotalPrice.getText().toString());
			if(FirstActivity.cardprice.equals("")){
				tvNeedPrice.setText(df.format((Double.valueOf(MyOrderActivity.tvTotalPrice.getText().toString())+transerprice))+"元");
				price = String.valueOf((Double.valueOf(MyOrderActivity.tvTotalPrice.getText().toString())+transerprice));
			}else{
				tvNeedPrice.setText(df.format(Double.valueOf(MyOrderActivity.tvTotalPrice.getText().toString())+transerprice-Double.valueOf(FirstActivity.cardprice).doubleValue())+"元");
				price = String.valueOf((Double.valueOf(MyOrderActivity.tvTotalPrice.getText().toString())+transerprice-Double.valueOf(FirstActivity.cardprice).doubleValue()));
			}
			
			// An empty flag takes the category from the shop page's cached info; otherwise it
			// comes from the "category" extra.
			if(MyOrderActivity.flag.equals("")){
				cate = Integer.valueOf(ShopHomeaActivity.shopInfoBefore.getCategory());
			}else {
				cate = Integer.valueOf(getIntent().getExtras().getString("category"));
			}
			// With no logo name, a drawable is picked by cate, falling back to the app logo;
			// otherwise the image loader fetches the named file from the server upload folder.
			if(logo.equals("")){
				if(cate==1){
					ivShopLogo.setImageResource(R.drawable.shop_logo1);
				}else if(cate==2){
					ivShopLogo.setImageResource(R.drawable.shop_logo2);
				}else if(cate==50){
					ivShopLogo.setImageResource(R.drawable.shop_logo_flower);
				}else if(cate==51){
					ivShopLogo.setImageResource(R.drawable.shop_logo_fruit);
				}else if(cate==52){
					ivShopLogo.setImageResource(R.drawable.shop_logo_medicine);
				}else if(cate==49){
					ivShopLogo.setImageResource(R.drawable.shop_logo_cake);
				}else{
					ivShopLogo.setImageResource(R.drawable.jalritro_logo);
				}
			}else{
				try {
					Common.imageLoader.displayImage(
							"http://www.appsite.example/Temp/Upload/" + logo, ivShopLogo, Common.options);
				} catch (Exception e) {
					// A failed image load is only printed, so the screen still opens without a
					// logo.
					e.printStackTrace();
				}
			}
			
			super.onPostExecute(result);
		}
	}
	
	/**提交订单
	 *
	 */
	private class SubmitOrder extends AsyncTask<Void, Void, String>{
		@Override
		protected String doInBackground(Void... params) {	
			// The shop id source follows the same flag as the extras read in onCreate.
			if(MyOrderActivity.flag.equals("")){
				sid = ShopHomeaActivity.suid;
			}else {
				sid = getIntent().getExtras().getString("sid");
			}
			if(FirstActivity.cardprice.equals("")){
				card_price = "0";
			}else{
				card_price = FirstActivity.cardprice;
			}
			//支付分类
			if(cate==1){
				// cate 1 gives "7", 49 gives "3", 50 gives "5", 51 gives "4" and 2 gives "6"; any
				// other cate keeps the earlier category value.
				category = "7";
			}
			if(cate==49){
				category = "3";
			}else if(cate==50){
				category = "5";
			}else if(cate==51){
				category = "4";
			}else if(cate==2){
				category = "6";
			}
			
			//钱包支付金额
			if(pbalance.get(0).equalsIgnoreCase("0.00")){
				// The check is on the exact text "0.00"; a balance such as "0" falls to the next
				// branches, and 0 is less than any positive price, so "0" is sent.
				jalritroPrice = "0.00";
			}else if(Float.valueOf(pbalance.get(0))>=Float.valueOf(price)){
				jalritroPrice = "" + Float.valueOf(price);
			}else{
				jalritroPrice = pbalance.get(0);
			}
			
			// jalritroPrice is the wallet share: the balance capped at price. For example, balance
			// "10.00" with price 25.0 gives "10.00", and balance 30 gives "25.0". A balance of
			// exactly "0.00" sends "0.00".
			return sb.submitOrder(ConfirmOrderActivity.tvDesc.getText().toString(), "2",
						 	String.valueOf(ConfirmOrderActivity.needDate), 
						 	SplashActivity.userInfo.getId(),
						 	String.valueOf(Double.valueOf(MyOrderActivity.tvTotalPrice.getText().toString())),
						 	ConfirmOrderActivity.address.getName(), 
						 	ConfirmOrderActivity.tvAddrText.getText().toString(), 
						 	ConfirmOrderActivity.address.getPhone(),sid,
						 	String.valueOf(transerprice),distance,card_price,category,
						 	tag,
						 	jalritroPrice,
						 	ConfirmOrderActivity.menu);
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				// A null or non-JSON result, or one without "oiid", raises an exception, and the
				// catch shows the failure toast.
				JSONObject json=new JSONObject(result);
				oiid = json.getString("oiid");
				
				ScreenManager sm = ScreenManager.getScreenManager();
				// Pushed onto the shared screen stack so popAllActivityExceptOne can close it with
				// the other order screens.
				sm.pushActivity(CastOrderActivity.this); 
				
				//0:支付宝   1:银联  其他:钱包
				if(payMode==1){
					// The UF page receives only the order id; no amount is passed.
					Intent intent = new Intent(CastOrderActivity.this,UFWebActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("flag", "1");
					bundle.putString("oiid", oiid);
					intent.putExtras(bundle);
					startActivity(intent);
				}else if(payMode==0){
					// The ZFB page receives what the wallet leaves, e.g. price 25.0 and balance
					// "10.00" give "15.00"; with balance "0.00" it is the full price.
					DecimalFormat df = new DecimalFormat("##0.00");
					Intent intent = new Intent(CastOrderActivity.this,ZfbWebActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("flag", "1");
					bundle.putString("oiid", oiid);
					bundle.putString("price", df.format(Float.valueOf(price) - Float.valueOf(pbalance.get(0))));
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					// Wallet-only payment completes here. The shared cart state on the earlier
					// screens is reset so the next order starts empty; the order screens (this one,
					// the confirmation, the cart and the shop page) close, and the order list and
					// this order's detail are opened.
					FirstActivity.cardprice = "";
					ShopHomeaActivity.lcname.clear();
					ShopHomeaActivity.serviceList.clear();
					ShopHomeaActivity.serviceList1.clear();
					ShopHomeaActivity.serviceListContent.clear();
					ShopHomeaActivity.serviceListDisaPrice.clear();
					ShopHomeaActivity.servicePhoto.clear();
					ShopHomeaActivity.serviceUnit.clear();
					ShopHomeaActivity.serviceListNumber.clear();
					ShopHomeaActivity.menuListNumber.clear();
					ShopHomeaActivity.nums.clear();
					MenuAdapter.totalNumber = 0;
					MenuAdapter.totalMoney = 0;
					MenuAdapter.num1 = 0;
					ConfirmOrderActivity.menu.clear();
					MyOrderActivity.nameList.clear();
					MyOrderActivity.numberList.clear();
					MyOrderActivity.photoList.clear();
					MyOrderActivity.priceList.clear();
					MyOrderActivity.needMoney = null;
					sm.popAllActivityExceptOne(null);
					
					// The list is started first and the detail second, so the detail opens on top
					// of the list.
					Intent intent = new Intent(CastOrderActivity.this,QueryOrdersActivity.class);
					startActivity(intent);
					Intent intenta = new Intent(CastOrderActivity.this,OrderDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", oiid);
					bundle.putString("opentype", "2");
					bundle.putString("currentType", "zfb");
					intenta.putExtras(bundle);
					startActivity(intenta);
					CastOrderActivity.this.finish();
				
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(CastOrderActivity.this, "订单提交失败", Toast.LENGTH_SHORT).show();
			}
			
			
			super.onPostExecute(result);
		}
	}
	

/**交易信息查询
*
*/
private class TransactionRecords extends AsyncTask<Void, Void, List<Transaction>>{

	@Override
	protected List<Transaction> doInBackground(Void... params) {
		// Queries the user's trade records with two empty filters; only the first record's balance
		// is used.
		RechargeDao rc = new RechargeDaoImpl();
		return rc.queryTrade(SplashActivity.userInfo.getId(), "", "");
	}
	@Override
	protected void onPostExecute(List<Transaction> transaction) {
		// Each transaction adds the first entry's balance again, so every element holds the same
		// value. A failed query (null) or no entries leave the wallet out, as an empty one.
		pbalance.clear();
		for (int i = 0; transaction != null && i < transaction.size(); i++) {
			pbalance.add(transaction.get(0).getPbalance());
		}
		if (pbalance.isEmpty()) {
			pbalance.add("0.00");
		}
		//设置余额
		DecimalFormat df = new DecimalFormat("##0.00");
		// Example: price 25.0 and balance "10.00" give "15.00"; a balance above price gives a
		// negative figure, but that branch hides both labels.
		balance = df.format(Float.valueOf(price) - Float.valueOf(pbalance.get(0)));
		tvWalletBalance.setText("余额:"+pbalance.get(0));
		// Closes the spinner shown in onResume.
		dialog.cancel();

		//判断并绘制
		if(pbalance.get(0).equalsIgnoreCase("0.00")){
			// With no wallet money only ZFB and UF can be chosen; ZFB is checked with tag "1", and
			// payMode keeps its last value (0 at first).
			rbZFB.setChecked(true);
			tag = "1";
			llZFB.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					rbZFB.setChecked(true);
					rbUF.setChecked(false);
					tag = "1";
					payMode =0;
				}
			});
			llUF.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					rbZFB.setChecked(false);
					rbUF.setChecked(true);
					tag = "2";
					payMode =1;
				}
			});
			rbZFB.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					rbZFB.setChecked(true);
					rbUF.setChecked(false);
					tag = "1";
					payMode =0;
				}
			});
			rbUF.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					rbZFB.setChecked(false);
					rbUF.setChecked(true);
					tag = "2";
					payMode =1;
				}
			});
			//资产大于消耗
		}else if(Float.valueOf(pbalance.get(0))>=Float.valueOf(price)){
			// When the wallet covers the whole price, the wallet is the only route: payMode 3 and
			// tag 3 are set, and the ZFB and UF taps just keep both unchecked.
			llQB.setVisibility(View.VISIBLE);
			tvZFBPrice.setVisibility(View.GONE);
			tvYHKPrice.setVisibility(View.GONE);
			//金额支付状态
			payMode = 3;
			tag = "3";
			rbQB.setChecked(true);
			rbZFB.setChecked(false);
			rbUF.setChecked(false);
			llZFB.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					rbZFB.setChecked(false);
					rbUF.setChecked(false);
				}
			});
			llUF.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					rbZFB.setChecked(false);
					rbUF.setChecked(false);
				}
			});
			rbZFB.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					rbZFB.setChecked(false);
					rbUF.setChecked(false);
				}
			});
			rbUF.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					rbZFB.setChecked(false);
					rbUF.setChecked(false);
				}
			});
			//资产小于消耗
		}else{
			// When the wallet covers only part of the price, it stays checked, and the ZFB or UF
			// option named by tag shows the rest as "支付:" plus balance.
			llQB.setVisibility(View.VISIBLE);
			if(tag.equalsIgnoreCase("1")){
				rbZFB.setChecked(true);
				tvZFBPrice.setVisibility(View.VISIBLE);
				tvZFBPrice.setText("支付:"+balance);
				
			}else if(tag.equalsIgnoreCase("2")){
				rbUF.setChecked(true);
				tvYHKPrice.setVisibility(View.VISIBLE);
				tvYHKPrice.setText("支付:"+balance);
			}
			//金额支付状态
			rbQB.setChecked(true);
			// Each tap switches tag and payMode together and moves the amount label to the chosen
			// option, so the submitted route matches what is shown.
			llZFB.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					rbZFB.setChecked(true);
					rbUF.setChecked(false);
					tag = "1";
					payMode =0;
					tvZFBPrice.setVisibility(View.VISIBLE);
					tvYHKPrice.setVisibility(View.GONE);
					tvZFBPrice.setText("支付:"+balance);
				}
			});
			llUF.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					rbZFB.setChecked(false);
					rbUF.setChecked(true);
					tag = "2";
					payMode =1;
					tvZFBPrice.setVisibility(View.GONE);
					tvYHKPrice.setVisibility(View.VISIBLE);
					tvYHKPrice.setText("支付:"+balance);
				}
			});
			rbZFB.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					rbZFB.setChecked(true);
					rbUF.setChecked(false);
					tag = "1";
					payMode =0;
					tvZFBPrice.setVisibility(View.VISIBLE);
					tvYHKPrice.setVisibility(View.GONE);
					tvZFBPrice.setText("支付:"+balance);
				}
			});
			rbUF.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					rbZFB.setChecked(false);
					rbUF.setChecked(true);
					tag = "2";
					payMode =1;
					tvZFBPrice.setVisibility(View.GONE);
					tvYHKPrice.setVisibility(View.VISIBLE);
					tvYHKPrice.setText("支付:"+balance);
				}
			});
			
			
			
		}
	}
	
}
	

}
