/*
 * Confirms a service order before it is sent. onCreate fills the static menu list with one map per
 * ordered line. When MyOrderActivity.flag is empty those lines come from the cart lists in
 * ShopHomeaActivity, and when it is "placeOrder" a single line comes from intent extras. GetArea
 * then loads the user's addresses in the background, picks one, and works out the distance,
 * delivery fee and address text. showDialog lets the user choose a date and a two-hour slot.
 * submit needs both an address and a chosen time, then either runs SubmitOrder after a
 * confirmation dialog or hands shop and fee data to CastOrderActivity. Several fields are public
 * static and reachable from other classes, and menu must be emptied whenever the screen is left,
 * which onKeyDown and SubmitOrder do.
 */
package com.jalritro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalritro.Bll.ServiceOrderBll;
import com.jalritro.Bll.impl.ServiceOrderBllImpl;
import com.jalritro.DAL.AddressDao;
import com.jalritro.DAL.impl.AddressDaoImpl;
import com.jalritro.R;
import com.jalritro.adapter.MenuAdapter;
import com.jalritro.clicklistener.ConfirmClickListener;
import com.jalritro.entity.Address;
import com.jalritro.util.Common;
import com.jalritro.util.DistanceUtil;
import com.jalritro.util.NumberPicker;
import com.jalritro.util.ScreenManager;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * @ClassName: ConfirmOrderActivity
 * @Description: 确认订单的界面
 *
 */
@SuppressLint("SimpleDateFormat")
public class ConfirmOrderActivity extends Activity {
	private LinearLayout llReturn, llMyAddress, llFace, llOnline, llDesc,llChoseTime,ivRemind;
	private RadioButton rbFace, rbOnline;
	private Button btnSubmit;
	private ServiceOrderBll sb = null;
	/**
	 * Shop payment mode. When it is "2", onCreate preselects online payment and submit allows the
	 * CastOrderActivity path. With any other value, submit shows a "not open" toast if
	 * face-to-face is not checked.
	 */
	public static String gatheringfunction;
	/**
	 * tvAddrText holds the address line that SubmitOrder sends as the order address. tvDesc holds
	 * the text sent as the order description, which onActivityResult refreshes from
	 * WriteDescActivity.desc.
	 */
	public static TextView tvAddrText, tvDesc;
	private TextView tvCurrentTime,tvRange;
	private AlertDialog myDialog=null,dialog = null,timeDialog=null;
	/**
	 * Set by GetArea; a null value makes submit refuse to continue. It is static and GetArea only
	 * replaces it with a default-marked entry, or with the first entry when it is null, so an
	 * address chosen on an earlier visit can remain.
	 */
	public static Address address = null;
	private List<String> list = new ArrayList<String>();
	private String[] array=null;
	private LinearLayout llContainer;
	/**
	 * One map per order line, keyed title, unit, photo, num, price, index, totalprice and id, and
	 * passed whole to submitOrder. onCreate only appends to it, so it is cleared on back, on
	 * failure and on success to keep lines from an earlier visit out of a new order.
	 */
	public static List<Map<String, String>> menu = new ArrayList<Map<String, String>>();
	/**
	 * Shop id sent with the order. SubmitOrder fills it from ShopHomeaActivity.suid in the cart
	 * flow, or from the "sid" extra otherwise.
	 */
	private String sid;
	/**
	 * Value returned by Common.convertTime for the displayed appointment text. submit sets it and
	 * SubmitOrder sends it as a string.
	 */
	public static long needDate = 0;
	private String selectedTime="";
	private TextView tvStudy, tvBtn;
	/**
	 * arrTime is the lead time in minutes, as a string. For example, extras sendtimeh "1" and
	 * sendtimem "30" give "90". x and y are the chosen address's coordinates as strings, read in
	 * GetArea.
	 */
	private String arrTime,x, y;
	
	/**
	 * alert and code belong to the verification-code dialog in AlertInfo.
	 */
	private AlertDialog alert = null;
	private String code = "";
	/**
	 * transerprice is the delivery fee and range the distance, which GetArea treats as metres.
	 * Both stay null until GetArea succeeds, and submit puts them into the bundle with "" + value,
	 * so a null there becomes the text "null".
	 */
	private Double transerprice,range;
	
	private NumberPicker np=null;
	private TextView tvQuery, tvCancle;
	/**
	 * Midnight of the day that holds the earliest allowed appointment moment. showDialog sets it,
	 * and it is the base for every date that getDay and getDayFromNext add.
	 */
	private Date date = null;
	/**
	 * These lists back dateAdapter and timeAdapter directly, so filling them before setAdapter
	 * decides what the spinners show.
	 */
	private List<String> dateList = new ArrayList<String>();
	private List<String> timeList = new ArrayList<String>();
	private ArrayAdapter<String> dateAdapter,timeAdapter;

	private Spinner spDate,spTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.confirmorder);
		sb = new ServiceOrderBllImpl();
		llReturn = (LinearLayout) findViewById(R.id.myset_return_Linear);
		llMyAddress = (LinearLayout) findViewById(R.id.llMyAddress);
		tvAddrText = (TextView) findViewById(R.id.tvAddrText);
		llFace = (LinearLayout) findViewById(R.id.llFace);
		llOnline = (LinearLayout) findViewById(R.id.llOnline);
		rbFace = (RadioButton) findViewById(R.id.rbFace);
		rbOnline = (RadioButton) findViewById(R.id.rbOnline);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		llDesc = (LinearLayout) findViewById(R.id.llDesc);
		tvDesc = (TextView) findViewById(R.id.tvDesc);
		llContainer = (LinearLayout) findViewById(R.id.llContainer);
		llChoseTime=(LinearLayout)findViewById(R.id.llChoseTime);
		tvCurrentTime=(TextView)findViewById(R.id.tvCurrentTime);
		ivRemind=(LinearLayout)findViewById(R.id.ivRemind);
		tvRange=(TextView)findViewById(R.id.tvRange);
		// An empty flag means the cart flow and "placeOrder" means a single item from extras. Any
		// other flag leaves menu and gatheringfunction as they were.
		if (MyOrderActivity.flag.equals("")) {
			// Appends one line total per cart entry, price times count, at the same index as the
			// other cart lists. For example, price "12.5" with count 2 gives 25.0. The list is
			// only appended to here, so onKeyDown and a failed submit clear it to keep the indexes
			// aligned on the next visit.
			for (int i = 0; i < ShopHomeaActivity.serviceListPrice.size(); i++) {
				ShopHomeaActivity.serviceListTotalPrice.add(Double.valueOf(
						ShopHomeaActivity.serviceListPrice.get(i)).doubleValue()
						* Double.valueOf(
								ShopHomeaActivity.serviceListNumber.get(i))
								.doubleValue());
			}
			// Only entries with a count above zero become order lines. "index" keeps the entry's
			// position in the cart lists, so gaps appear when some counts are zero.
			if (ShopHomeaActivity.serviceListNumber != null) {
				for (int i = 0; i < ShopHomeaActivity.serviceListNumber.size(); i++) {
					if (ShopHomeaActivity.serviceListNumber.get(i) > 0) {
						Map<String, String> maps = new HashMap<String, String>();
						maps.put("title", ShopHomeaActivity.serviceList.get(i));
						maps.put("unit",
								ShopHomeaActivity.serviceUnit.get(i));
						maps.put("photo",
								ShopHomeaActivity.servicePhoto.get(i));
						maps.put("num",
								""
										+ String.valueOf(ShopHomeaActivity.serviceListNumber
												.get(i)));
						maps.put("price",
								ShopHomeaActivity.serviceListPrice.get(i)
										.trim());
						maps.put("index", String.valueOf(i));
						maps.put(
								"totalprice",
								""
										+ String.valueOf(ShopHomeaActivity.serviceListTotalPrice
												.get(i)));
						maps.put("id", ShopHomeaActivity.serviceListId.get(i));
						menu.add(maps);
					}
				}
			}
			gatheringfunction = ShopHomeaActivity.shopInfoBefore
					.getGatheringfunction();
		} else if (MyOrderActivity.flag.equals("placeOrder")) {
			// Builds the single line from extras. totalprice is price times num, so "30" and "3"
			// give "90.0". The strings must parse as numbers, or Double.valueOf throws here.
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("title", getIntent().getExtras().getString("name"));
			maps.put("unit", getIntent().getExtras().getString("unit"));
			maps.put("photo", getIntent().getExtras().getString("photo"));
			maps.put("num", getIntent().getExtras().getString("num"));
			maps.put("price", getIntent().getExtras().getString("price"));
			maps.put("index", "0");
			maps.put("totalprice", ""
					+ String.valueOf(Double.valueOf(
							getIntent().getExtras().getString("price"))
							.doubleValue()
							* Double.valueOf(
									getIntent().getExtras().getString("num"))
									.doubleValue()));
			maps.put("id", getIntent().getExtras().getString("web_id"));
			menu.add(maps);
			gatheringfunction = getIntent().getExtras().getString(
					"gatheringfunction");
		}
		
		// onResume also starts GetArea, so on first display the addresses are fetched twice. The
		// later result overwrites range, transerprice and the address text.
		new GetArea().execute();
		// The reminder row is shown by GetArea only when the distance exceeds 5000. Tapping it
		// opens a dialog sized to 90% of the screen width and 50% of its height, so a 1080 by 1920
		// screen gives 972 by 960. The layout is set on the window after show().
		ivRemind.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog = new AlertDialog.Builder(ConfirmOrderActivity.this)
						.create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				WindowManager windowManager = getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				LayoutParams lp = dialog.getWindow().getAttributes();
				lp.width = display.getWidth() * 9 / 10;
				lp.height = display.getHeight() * 5 / 10;
				dialog.setInverseBackgroundForced(true);
				dialog.getWindow().setAttributes(lp);
				dialog.getWindow().setContentView(R.layout.studylocation);
				tvStudy = (TextView) dialog.findViewById(R.id.tvStudy);
				tvStudy.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent i = new Intent(ConfirmOrderActivity.this,
								FastStudyActivity.class);
						startActivity(i);
					}
				});
				tvBtn = (TextView) dialog.findViewById(R.id.tvBtn);
				tvBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
			}});
		
		llReturn.setOnClickListener(new ConfirmClickListener(
				ConfirmOrderActivity.this));
		// MyAddressActivity.flag is set to "order" before the start. onActivityResult only handles
		// request code 1, so the new address is picked up when onResume runs GetArea again on
		// return.
		llMyAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ConfirmOrderActivity.this,
						MyAddressActivity.class);
				MyAddressActivity.flag = "order";
				startActivityForResult(i, 1000);
			}
		});
		// All four payment controls share ConfirmClickListener, and each gets both radio buttons.
		llFace.setOnClickListener(new ConfirmClickListener(
				ConfirmOrderActivity.this, rbFace, rbOnline));
		llOnline.setOnClickListener(new ConfirmClickListener(
				ConfirmOrderActivity.this, rbFace, rbOnline));
		rbFace.setOnClickListener(new ConfirmClickListener(
				ConfirmOrderActivity.this, rbFace, rbOnline));
		rbOnline.setOnClickListener(new ConfirmClickListener(
				ConfirmOrderActivity.this, rbFace, rbOnline));
		btnSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					submit();
			}
		});
		llChoseTime.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showDialog();

			}
			});
		llDesc.setOnClickListener(new ConfirmClickListener(
				ConfirmOrderActivity.this));
		// With online payment available it is checked up front. Otherwise llOnline is made
		// visible.
		if (gatheringfunction.equals("2")) {
			rbFace.setChecked(false);
			rbOnline.setChecked(true);
		}else{
			llOnline.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 is handled, and resultCode is not checked, so the description is
		// re-read from the WriteDescActivity static even after a cancel.
		if (requestCode == 1) {
			tvDesc.setText(WriteDescActivity.desc);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Checks in order: an address must exist, then the time text must differ from the placeholder
	 * that tvQuery replaces. Only after both does it convert the time and choose the payment path.
	 * Face-to-face asks for confirmation and then runs SubmitOrder, online with mode "2" opens
	 * CastOrderActivity, and anything else shows a toast.
	 */
	private void submit() {
		if(address==null){
			Toast.makeText(this, "请选择地址", Toast.LENGTH_SHORT).show();
		}else if(tvCurrentTime.getText().toString().equals("点击选择时间")){
			Toast.makeText(this, "请选择预约时间", Toast.LENGTH_SHORT).show();
		}else{
			// Converts the displayed text, such as "yyyy-MM-dd 13:00:00" written by tvQuery, into
			// the value sent with the order.
			needDate = Common.convertTime(tvCurrentTime.getText().toString());
			if (rbFace.isChecked()) {
				Dialog alertDialog = new AlertDialog.Builder(this).setTitle("确定提交？")
						.setMessage("亲，当面付款不提供配送，要继续吗？")
						.setIcon(R.drawable.ic_launcher)
						.setPositiveButton(
								"继续",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										new SubmitOrder().execute();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create();
				alertDialog.show();
			} else if (gatheringfunction.equals("2")) {
				// This activity is registered with ScreenManager before CastOrderActivity starts,
				// and SubmitOrder's success path later calls popAllActivityExceptOne.
				ScreenManager sm=ScreenManager.getScreenManager();
				sm.pushActivity(this);
				Intent intent = new Intent(this, CastOrderActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("cardprice", "");
				// The cart flow reads logo, phones and name from ShopHomeaActivity's shop info.
				// The other flow reads them from extras and adds category, sid and shop_name. Only
				// the cart flow sends "tel1".
				if (MyOrderActivity.flag.equals("")) {
					bundle.putString("logo", ShopHomeaActivity.shopInfoAfter.getShopLogo());
					bundle.putString("tel", ShopHomeaActivity.shopInfoBefore.getTel());
					bundle.putString("tel1", ShopHomeaActivity.shopInfoBefore.getTel2());
					bundle.putString("name", ShopHomeaActivity.shopInfoAfter.getShopName());
					bundle.putString("transerprice", ""+transerprice);
					bundle.putString("distance", ""+range);
				} else {
					bundle.putString("logo", getIntent().getExtras().getString("tlogo"));
					bundle.putString("tel", getIntent().getExtras().getString("tel"));
					bundle.putString("name", getIntent().getExtras().getString("name"));
					bundle.putString("category", getIntent().getExtras().getString("category"));
					bundle.putString("sid", getIntent().getExtras().getString("sid"));
					bundle.putString("transerprice", ""+transerprice);
					bundle.putString("distance", ""+range);
					bundle.putString("shop_name", getIntent().getExtras().getString("shop_name"));
				}
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Toast.makeText(this, "该商家暂未开通在线付款", Toast.LENGTH_SHORT).show();
			}
		}

	}
	
	@Override
	protected void onResume() {
		// Runs on every return to the screen, for example after MyAddressActivity, so the address,
		// distance and fee follow the latest address list.
		new GetArea().execute();
		super.onResume();
	}
	/**
	 * Consumes the first back press on the time dialog and returns false for repeats. Together
	 * with setCancelable(false), only tvCancel and tvQuery close it.
	 */
	OnKeyListener keylistener = new OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return true;
			}
			return false;
		}
	};
	public void showDialog(){
		 // The dialog is 90% of the screen width and 8/30 of its height. On a 1080 by 1920 screen
		 // that is 972 by 512.
		 timeDialog = new AlertDialog.Builder(this).create();
		    timeDialog.setCanceledOnTouchOutside(false);
		    timeDialog.setCancelable(false);
		    timeDialog.setOnKeyListener(keylistener);
		    timeDialog.show();
		    WindowManager windowManager = getWindowManager();
		    Display display = windowManager.getDefaultDisplay();
		    LayoutParams lp = timeDialog.getWindow().getAttributes();
		    lp.width = display.getWidth()*9/10;   
			lp.height=display.getHeight()*8/30;
		    timeDialog.setInverseBackgroundForced(true);
		    timeDialog.getWindow().setAttributes(lp);
		    timeDialog.getWindow().setContentView(R.layout.choose_time);
		    // The lead time in minutes comes from the shop statics in the cart flow, or from
		    // sendtimeh times 60 plus sendtimem otherwise.
		    if(MyOrderActivity.flag.equals("")){
		    	arrTime=ShopHomeaActivity.arrTime;
		    }else{
		    	arrTime=String.valueOf(Long.valueOf(getIntent().getExtras().getString("sendtimeh")).longValue()*60+Long.valueOf(getIntent().getExtras().getString("sendtimem")).longValue());
		    }
			// Adds the lead time to now, then formats and parses with "yyyy-MM-dd" to drop the
			// time of day. For example, 20:00 with arrTime "300" gives 01:00 the next day, so date
			// becomes the next day's midnight.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		    String s=formatter.format(Long.valueOf(System.currentTimeMillis() + Long.valueOf(arrTime).longValue() * 60 * 1000));
		    try {
				date=formatter.parse(s);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		    spDate=(Spinner) timeDialog.findViewById(R.id.spDate);
		    spTime=(Spinner) timeDialog.findViewById(R.id.spTime);
		    
		    dateAdapter = new ArrayAdapter<String>(ConfirmOrderActivity.this, R.layout.simple_spinner_item, dateList);
		    dateAdapter.setDropDownViewResource(R.layout.drop_down_item);
		    timeAdapter = new ArrayAdapter<String>(ConfirmOrderActivity.this, R.layout.simple_spinner_item, timeList);	
		    timeAdapter.setDropDownViewResource(R.layout.drop_down_item);
		    // Every branch compares the earliest moment, now in seconds plus arrTime times 60,
		    // with slot boundaries today (getTimesmorning) and on the next three days
		    // (getDaymorning). For example, 10:30 with arrTime "60" gives 11:30, which falls in
		    // the 11:00 to 13:00 band. The first date then lists slots from 11:00-13:00 on, and a
		    // listener gives later dates all five slots.
		    if(System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60<getTimesmorning(11)){
		    	// Up to 11:00, before 9:00 too, every window is still open, so all dates get the full
		    	// slot list and no date listener is needed.
		    	getDay();
		    	getTime();
			}else if(System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60>=getTimesmorning(11)&&
		    		System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60<getTimesmorning(13)){
		    	// date is already the day of the earliest moment, so the first date, at spinner
		    	// position 0, is the one whose slots are trimmed.
		    	getDay();
		    	timeList.add("11:00-13:00");
		    	timeList.add("13:00-15:00");
		    	timeList.add("15:00-17:00");
		    	timeList.add("17:00-19:00");
		    	// When a date is picked, timeList is emptied and refilled with the trimmed slots
		    	// for position 0 or the full list for any later date. setAdapter is then called
		    	// again so the time spinner re-reads the list.
		    	spDate.setOnItemSelectedListener(new OnItemSelectedListener(){

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
					timeList.clear();
					if(position==0){
				    	timeList.add("11:00-13:00");
				    	timeList.add("13:00-15:00");
				    	timeList.add("15:00-17:00");
				    	timeList.add("17:00-19:00");
					}else{
						getTime();
					}
					spTime.setAdapter(timeAdapter);
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
		    	});
			}else if(System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60>=getTimesmorning(13)&&
		    		System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60<getTimesmorning(15)){
		    	getDay();
		    	timeList.add("13:00-15:00");
		    	timeList.add("15:00-17:00");
		    	timeList.add("17:00-19:00");
		    	spDate.setOnItemSelectedListener(new OnItemSelectedListener(){

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
					timeList.clear();
					if(position==0){
				    	timeList.add("13:00-15:00");
				    	timeList.add("15:00-17:00");
				    	timeList.add("17:00-19:00");
					}else{
						getTime();
					}
					spTime.setAdapter(timeAdapter);
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
		    	});
			}else if(System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60>=getTimesmorning(15)&&
		    		System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60<getTimesmorning(17)){
		    	getDay();
		    	timeList.add("15:00-17:00");
		    	timeList.add("17:00-19:00");
		    	spDate.setOnItemSelectedListener(new OnItemSelectedListener(){

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
					timeList.clear();
					if(position==0){
				    	timeList.add("15:00-17:00");
				    	timeList.add("17:00-19:00");
					}else{
						getTime();
					}
					spTime.setAdapter(timeAdapter);
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
		    	});
			}else if(System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60>=getTimesmorning(17)&&
		    		System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60<getTimesmorning(19)){
		    	getDay();
		    	timeList.add("17:00-19:00");
		    	spDate.setOnItemSelectedListener(new OnItemSelectedListener(){

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
					timeList.clear();
					if(position==0){
				    	timeList.add("17:00-19:00");
					}else{
						getTime();
					}
					spTime.setAdapter(timeAdapter);
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
		    	});
			}else if(System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60>=getTimesmorning(19)&&
		    		System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60<=getTimesmorning(24)){
		    		getDayFromNext();
		    		getTime();

			}else if(System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60>getTimesmorning(24)&&
		    		System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60<getDaymorning(11,1)){
		    	getDay();
		    	getTime();
		
		    }else if(System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60>=getDaymorning(11,1)&&
		    		System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60<getDaymorning(13,1)){
		    	getDay();
		    	timeList.add("11:00-13:00");
		    	timeList.add("13:00-15:00");
		    	timeList.add("15:00-17:00");
		    	timeList.add("17:00-19:00");
		    	spDate.setOnItemSelectedListener(new OnItemSelectedListener(){

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
					timeList.clear();
					if(position==0){
				    	timeList.add("11:00-13:00");
				    	timeList.add("13:00-15:00");
				    	timeList.add("15:00-17:00");
				    	timeList.add("17:00-19:00");
					}else{
						getTime();
					}
					spTime.setAdapter(timeAdapter);
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
		    	});
			}else if(System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60>=getDaymorning(13,1)&&
		    		System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60<getDaymorning(15,1)){
		    	getDay();

		    	timeList.add("13:00-15:00");
		    	timeList.add("15:00-17:00");
		    	timeList.add("17:00-19:00");
		    	spDate.setOnItemSelectedListener(new OnItemSelectedListener(){

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
					timeList.clear();
					if(position==0){
				    	timeList.add("13:00-15:00");
				    	timeList.add("15:00-17:00");
				    	timeList.add("17:00-19:00");
					}else{
						getTime();
					}
					spTime.setAdapter(timeAdapter);
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
		    	});
			}else if(System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60>=getDaymorning(15,1)&&
		    		System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60<getDaymorning(17,1)){
		    	getDay();
		    	timeList.add("15:00-17:00");
		    	timeList.add("17:00-19:00");
		    	spDate.setOnItemSelectedListener(new OnItemSelectedListener(){

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
					timeList.clear();
					if(position==0){
				    	timeList.add("15:00-17:00");
				    	timeList.add("17:00-19:00");
					}else{
						getTime();
					}
					spTime.setAdapter(timeAdapter);
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
		    	});
			}else if(System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60>=getDaymorning(17,1)&&
		    		System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60<getDaymorning(19,1)){
		    	getDay();
		    	timeList.add("17:00-19:00");
		    	spDate.setOnItemSelectedListener(new OnItemSelectedListener(){

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
					timeList.clear();
					if(position==0){
				    	timeList.add("17:00-19:00");
					}else{
						getTime();
					}
					spTime.setAdapter(timeAdapter);
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
		    	});
			}else if(System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60>=getDaymorning(19,1)&&
		    		System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60<=getDaymorning(24,1)){
		    		getDayFromNext();
		    		getTime();

			}else if(System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60>getDaymorning(24,1)&&
		    		System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60<getDaymorning(11,2)){
		    	getDay();
		    	getTime();
		
		    }else if(System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60>=getDaymorning(11,2)&&
		    		System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60<getDaymorning(13,2)){
		    	getDay();
		    	timeList.add("11:00-13:00");
		    	timeList.add("13:00-15:00");
		    	timeList.add("15:00-17:00");
		    	timeList.add("17:00-19:00");
		    	spDate.setOnItemSelectedListener(new OnItemSelectedListener(){

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
					timeList.clear();
					if(position==0){
				    	timeList.add("11:00-13:00");
				    	timeList.add("13:00-15:00");
				    	timeList.add("15:00-17:00");
				    	timeList.add("17:00-19:00");
					}else{
						getTime();
					}
					spTime.setAdapter(timeAdapter);
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
		    	});
			}else if(System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60>=getDaymorning(13,2)&&
		    		System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60<getDaymorning(15,2)){
		    	getDay();
		    	timeList.add("13:00-15:00");
		    	timeList.add("15:00-17:00");
		    	timeList.add("17:00-19:00");
		    	spDate.setOnItemSelectedListener(new OnItemSelectedListener(){

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
					timeList.clear();
					if(position==0){
				    	timeList.add("13:00-15:00");
				    	timeList.add("15:00-17:00");
				    	timeList.add("17:00-19:00");
					}else{
						getTime();
					}
					spTime.setAdapter(timeAdapter);
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
		    	});
			}else if(System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60>=getDaymorning(15,2)&&
		    		System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60<getDaymorning(17,2)){
		    	getDay();
		    	timeList.add("15:00-17:00");
		    	timeList.add("17:00-19:00");
		    	spDate.setOnItemSelectedListener(new OnItemSelectedListener(){

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
					timeList.clear();
					if(position==0){
				    	timeList.add("15:00-17:00");
				    	timeList.add("17:00-19:00");
					}else{
						getTime();
					}
					spTime.setAdapter(timeAdapter);
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
		    	});
			}else if(System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60>=getDaymorning(17,2)&&
		    		System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60<getDaymorning(19,2)){
		    	getDay();
		    	timeList.add("17:00-19:00");
		    	spDate.setOnItemSelectedListener(new OnItemSelectedListener(){

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
					timeList.clear();
					if(position==0){
				    	timeList.add("17:00-19:00");
					}else{
						getTime();
					}
					spTime.setAdapter(timeAdapter);
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
		    	});
			}else if(System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60>=getDaymorning(19,2)&&
		    		System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60<=getDaymorning(24,2)){
		    		getDayFromNext();
		    		getTime();

			}else if(System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60>getDaymorning(24,2)&&
		    		System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60<getDaymorning(11,3)){
		    	getDay();
		    	getTime();	
		    }else if(System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60>=getDaymorning(11,3)&&
		    		System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60<getDaymorning(13,3)){
		    	getDay();
		    	timeList.add("11:00-13:00");
		    	timeList.add("13:00-15:00");
		    	timeList.add("15:00-17:00");
		    	timeList.add("17:00-19:00");
		    	spDate.setOnItemSelectedListener(new OnItemSelectedListener(){

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
					timeList.clear();
					if(position==0){
				    	timeList.add("11:00-13:00");
				    	timeList.add("13:00-15:00");
				    	timeList.add("15:00-17:00");
				    	timeList.add("17:00-19:00");
					}else{
						getTime();
					}
					spTime.setAdapter(timeAdapter);
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
		    	});
			}else if(System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60>=getDaymorning(13,3)&&
		    		System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60<getDaymorning(15,3)){
		    	getDay();
		    	timeList.add("13:00-15:00");
		    	timeList.add("15:00-17:00");
		    	timeList.add("17:00-19:00");
		    	spDate.setOnItemSelectedListener(new OnItemSelectedListener(){

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
					timeList.clear();
					if(position==0){
				    	timeList.add("13:00-15:00");
				    	timeList.add("15:00-17:00");
				    	timeList.add("17:00-19:00");
					}else{
						getTime();
					}
					spTime.setAdapter(timeAdapter);
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
		    	});
			}else if(System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60>=getDaymorning(15,3)&&
		    		System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60<getDaymorning(17,3)){
		    	getDay();
		    	timeList.add("15:00-17:00");
		    	timeList.add("17:00-19:00");
		    	spDate.setOnItemSelectedListener(new OnItemSelectedListener(){

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
					timeList.clear();
					if(position==0){
				    	timeList.add("15:00-17:00");
				    	timeList.add("17:00-19:00");
					}else{
						getTime();
					}
					spTime.setAdapter(timeAdapter);
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
		    	});
			}else if(System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60>=getDaymorning(17,3)&&
		    		System.currentTimeMillis()/1000+Long.valueOf(arrTime).longValue()*60<getDaymorning(19,3)){
		    	getDay();
		    	timeList.add("17:00-19:00");
		    	spDate.setOnItemSelectedListener(new OnItemSelectedListener(){

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
					timeList.clear();
					if(position==0){
				    	timeList.add("17:00-19:00");
					}else{
						getTime();
					}
					spTime.setAdapter(timeAdapter);
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
		    	});
			}else{
				// Any earliest moment not matched above falls here. That covers after 19:00 on the
				// third following day; dates then start the day after date with every slot.
				getDayFromNext();
				getTime();	
		    }

		    // Both adapters are bound only after the branch above has filled the lists.
		    spDate.setAdapter(dateAdapter);
		    spTime.setAdapter(timeAdapter);
			tvCancle = (TextView) timeDialog.findViewById(R.id.tvCancel);
			tvQuery = (TextView) timeDialog.findViewById(R.id.tvQuery);
			tvCancle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// getDay, getDayFromNext and getTime only append, so both lists are emptied before
					// the dialog closes.
					dateList.clear();
					timeList.clear();
					timeDialog.cancel();
				}
			});
			// Stores the end of the chosen slot as the appointment time. "11:00-13:00" becomes the
			// date plus " 13:00:00", and anything unmatched, meaning "17:00-19:00", becomes "
			// 19:00:00". The new text also replaces the placeholder that submit checks for.
			tvQuery.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(spTime.getSelectedItem().toString().equals("9:00-11:00")){
						tvCurrentTime.setText(spDate.getSelectedItem().toString()+" "+"11:00:00");
					}else if(spTime.getSelectedItem().toString().equals("11:00-13:00")){
						tvCurrentTime.setText(spDate.getSelectedItem().toString()+" "+"13:00:00");
					}else if(spTime.getSelectedItem().toString().equals("13:00-15:00")){
						tvCurrentTime.setText(spDate.getSelectedItem().toString()+" "+"15:00:00");
					}else if(spTime.getSelectedItem().toString().equals("15:00-17:00")){
						tvCurrentTime.setText(spDate.getSelectedItem().toString()+" "+"17:00:00");
					}else {
						tvCurrentTime.setText(spDate.getSelectedItem().toString()+" "+"19:00:00");
						}
					dateList.clear();
					timeList.clear();
					timeDialog.cancel();

				}
			});	
	}
	
	/**
	 * Formats as yyyy-MM-dd in the device's default time zone, the same pattern showDialog parses
	 * with.
	 */
	public static String getStringDate(Date date) {
		
		  SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	
		 return formatter.format(date);
	
		}

		/**
		 * Calendar.add carries into month and year, so 31 December plus 1 gives 1 January of the
		 * next year. A negative day moves backwards.
		 */
		public static String getNextDay(Date date,int day) {
			
			Calendar calendar = Calendar.getInstance();
	
			calendar.setTime(date);
	
			calendar.add(Calendar.DAY_OF_YEAR, day);//把日期往后推day天.整数往后推,负数往前移动
	
			date=calendar.getTime();
	
			return getStringDate(date);
	
		}
	//获取当前某一小时的时间戳
	public static Long getTimesmorning(int i) {
	 // Returns epoch seconds for today at hour i exactly. Because Calendar is lenient, i = 24
	 // yields the next midnight, which the showDialog bands rely on.
	 Calendar cal = Calendar.getInstance();
	 cal.set(Calendar.HOUR_OF_DAY, i);
	 cal.set(Calendar.SECOND, 0);
	 cal.set(Calendar.MINUTE, 0);
	 cal.set(Calendar.MILLISECOND, 0);
	 return cal.getTimeInMillis()/1000;
	}
	//获取j天后某一小时的时间戳
	public static Long getDaymorning(int i,int j) {
		 // Moves the day of month forward by j before setting the hour. Lenient Calendar carries
		 // the overflow, so the 31st plus 1 becomes the 1st of the next month, and the result is
		 // in epoch seconds.
		 Calendar cal = Calendar.getInstance();
		 cal.set(Calendar.DAY_OF_MONTH,cal.get(Calendar.DAY_OF_MONTH)+j);
		 cal.set(Calendar.HOUR_OF_DAY, i);
		 cal.set(Calendar.SECOND, 0);
		 cal.set(Calendar.MINUTE, 0);
		 cal.set(Calendar.MILLISECOND, 0);
		 return cal.getTimeInMillis()/1000;
		}
	/**
	 * Appends date and the nine days after it, ten entries in all. It does not clear dateList, so
	 * the dialog's close handlers must.
	 */
	public void getDay(){
		dateList.add(getStringDate(date));
		dateList.add(getNextDay(date,1));
		dateList.add(getNextDay(date,2));
		dateList.add(getNextDay(date,3));
		dateList.add(getNextDay(date,4));
		dateList.add(getNextDay(date,5));
		dateList.add(getNextDay(date,6));
		dateList.add(getNextDay(date,7));
		dateList.add(getNextDay(date,8));
		dateList.add(getNextDay(date,9));
	}
	/**
	 * Appends the ten days after date, leaving out date itself. It is used when no slot is left on
	 * that day.
	 */
	public void getDayFromNext(){
		dateList.add(getNextDay(date,1));
		dateList.add(getNextDay(date,2));
		dateList.add(getNextDay(date,3));
		dateList.add(getNextDay(date,4));
		dateList.add(getNextDay(date, 5));
		dateList.add(getNextDay(date,6));
		dateList.add(getNextDay(date,7));
		dateList.add(getNextDay(date,8));
		dateList.add(getNextDay(date,9));
		dateList.add(getNextDay(date,10));
	}
	/**
	 * Appends all five two-hour slots from 9:00 to 19:00. These are the strings tvQuery matches to
	 * set the end time.
	 */
	public void getTime(){
		timeList.add("9:00-11:00");
    	timeList.add("11:00-13:00");
    	timeList.add("13:00-15:00");
    	timeList.add("15:00-17:00");
    	timeList.add("17:00-19:00");
	}

	/**
	 * Fetches the user's addresses off the main thread. onPostExecute then picks one, computes
	 * distance and fee, and fills the address line.
	 */
	private class GetArea extends AsyncTask<Void, Void, List<Address>> {
		@Override
		protected List<Address> doInBackground(Void... params) {
			AddressDao ad = new AddressDaoImpl();
			return ad.getArea(SplashActivity.userInfo.getId());
		}

		@Override
		protected void onPostExecute(List<Address> list) {
			try {
				// The first entry whose default_time is not "0" wins. An empty list makes
				// list.get(0) throw, which lands in the catch.
				for (Address a : list) {
					if (!a.getDefault_time().equals("0")) {
						address = a;
						break;
					}
				}
				if(address==null){
					address=list.get(0);
				}
				x = address.getX();
				y=address.getY();
				if (MyOrderActivity.flag.equals("")) {
					// Coordinates of 0 and 0 are taken as missing and give a distance of 0, so no
					// fee. The shop's coordinates come from ShopHomeaActivity statics in the cart
					// flow, or from the "mapy" and "mapx" extras otherwise.
					if(Double.valueOf(y).doubleValue()==0 & Double.valueOf(x).doubleValue()==0){
						range=0.0;
					}else{
						range = DistanceUtil.gps2m(Double.valueOf(y), Double.valueOf(x), Double.valueOf(ShopHomeaActivity.y),
								Double.valueOf(ShopHomeaActivity.x));
					}
				} else {
					if(Double.valueOf(y).doubleValue()==0 & Double.valueOf(x).doubleValue()==0){
						range=0.0;
					}else{
						range = DistanceUtil.gps2m(Double.valueOf(y), Double.valueOf(x),
								Double.valueOf(getIntent().getExtras().getString("mapy")),
								Double.valueOf(getIntent().getExtras().getString("mapx")));
					}
				}
				// Below 1000 the raw double is shown in metres, so 850 shows "850.0米". From 1000
				// up it is shown in kilometres to one decimal, so 2345 shows "2.3公里".
				if (range < 1000) {
					tvRange.setText(String.valueOf(range)+"米");
				} else if(range>=1000){
					DecimalFormat df = new DecimalFormat("#.0");
					tvRange.setText(df.format(range/1000.0)+"公里");
				}
				// Over 5000 the excess is turned into kilometres, rounded to one decimal, then
				// charged 2.0 per started kilometre. For example, 7230 gives 2.23, then "2.2",
				// then ceil 3, for a fee of 6.0. An excess under 50 metres formats as ".0", which
				// gives a fee of 0 while the reminder still shows.
				if(range>5000){
					DecimalFormat df = new DecimalFormat("#.0");
					transerprice=2.0*Math.ceil(Double.valueOf(df.format((range-5000)/1000.0)));
					ivRemind.setVisibility(View.VISIBLE);
				}else{
					transerprice=0.0;
					ivRemind.setVisibility(View.GONE);
				}
			
				
				// Joins province, city, area and street with spaces, leaving area out when it is
				// "0". The text is also what SubmitOrder sends as the order address.
				tvAddrText.setText(address.getProvince() + " "
						+ address.getCity() + " "
						+ (address.getArea().equals("0") ? "":address.getArea()) + " "
						+ address.getAddr());
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while choosing the address or working out the distance shows this
				// prompt instead of an address, and submit() then asks for one.
				address = null;
				tvAddrText.setText("请确认是否有收货地址");
			}
			super.onPostExecute(list);
		}
	}

	public class SubmitOrder extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... param) {
			// The shop id comes from ShopHomeaActivity.suid in the cart flow, or from the "sid"
			// extra otherwise.
			if(MyOrderActivity.flag.equals("")){
				sid = ShopHomeaActivity.suid;
			}else{
				sid=getIntent().getExtras().getString("sid");
			}
			// Sends the description, the fixed "1", needDate, the user id, the total shown in
			// MyOrderActivity, the contact name, address text and phone, the shop id, fee and
			// distance, four empty strings and the menu lines.
			return sb.submitOrder(tvDesc.getText().toString(), "1",
					String.valueOf(needDate),
					SplashActivity.userInfo.getId(),
					MyOrderActivity.tvTotalPrice.getText().toString(),
					address.getName(), tvAddrText.getText().toString(),
					address.getTel(), sid, String.valueOf(transerprice), String.valueOf(range), "", "", "", "", menu);
		}

		@Override
		protected void onPostExecute(String s) {
			try {
				// The reply must be JSON holding "oiid". If it does not, the catch reports failure
				// and only this screen's menu lines are cleared; the cart keeps its items.
				JSONObject job=new JSONObject(s);
				String oiid=job.getString("oiid");
				Toast.makeText(ConfirmOrderActivity.this,
						"订单已成功提交", Toast.LENGTH_SHORT)
						.show();
				// On success, clears the cart lists, the MenuAdapter counters, menu and
				// MyOrderActivity's lists so the next order starts empty.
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
				MenuAdapter.totalMoney = 0.0;
				MenuAdapter.num1 = 0;
				menu.clear();
				MyOrderActivity.nameList.clear();
				MyOrderActivity.numberList.clear();
				MyOrderActivity.photoList.clear();
				MyOrderActivity.priceList.clear();
				MyOrderActivity.needMoney=null;
				// popAllActivityExceptOne is called with null. QueryOrdersActivity is then started
				// and OrderDetailActivity after it, so the detail screen for the new "oiid" is the
				// one on top.
				ScreenManager sm = ScreenManager.getScreenManager();
				sm.popAllActivityExceptOne(null);
				Intent intent = new Intent(ConfirmOrderActivity.this,QueryOrdersActivity.class);
				startActivity(intent);
				Intent intenta=new Intent(ConfirmOrderActivity.this,OrderDetailActivity.class);
				Bundle b=new Bundle();
				b.putString("id", oiid);
				b.putString("opentype", "2");
				b.putString("currentType", "zfb");
				intenta.putExtras(b);
				startActivity(intenta);
				ConfirmOrderActivity.this.finish();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(ConfirmOrderActivity.this,
						"订单提交失败", Toast.LENGTH_SHORT).show();
				// The screen closes, so its menu lines and line totals go, as on leaving it.
				menu.clear();
				ShopHomeaActivity.serviceListTotalPrice.clear();
			}
			// Runs on both paths, so the screen closes whether or not the order was accepted.
			finish();
			super.onPostExecute(s);
		}
	}

	/**
	 * doInBackground always returns "false", so onPostExecute always shows the code-entry dialog.
	 * A blank entry only shows a toast. Any other entry starts ValidateCode, whose result decides
	 * whether submit runs.
	 */
	public class AlertInfo extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... param) {
			return "false";
		}

		@Override
		protected void onPostExecute(String result) {
			if (result.equals("false")) {
				LayoutInflater factory = LayoutInflater
						.from(ConfirmOrderActivity.this);
				final View view = factory.inflate(R.layout.editbox_layout, null);
				final EditText edit = (EditText) view.findViewById(R.id.etCode);
				edit.setHint("请输入验证码");
				alert = new AlertDialog.Builder(ConfirmOrderActivity.this)
						.setTitle("请输入验证码")
						.setView(view)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										address.getTel();
										code = edit.getText().toString()
												.trim();
										alert.dismiss();
										if (code.trim().length() == 0) {
											Toast.makeText(
													ConfirmOrderActivity.this,
													"请输入验证码", Toast.LENGTH_SHORT)
													.show();
										} else {
											new ValidateCode().execute();
											Toast.makeText(
													ConfirmOrderActivity.this,
													"验证中", Toast.LENGTH_SHORT)
													.show();
										}
									}
								})
						.setNegativeButton("取消", null).create();
				alert.show();
			} else {
				submit();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * doInBackground always returns "true", so any non-blank code passed from AlertInfo leads to
	 * submit.
	 */
	public class ValidateCode extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... param) {
			return "true";
		}

		@Override
		protected void onPostExecute(String result) {
			if (result.equals("true")) {
				submit();
			} else {
				Toast.makeText(ConfirmOrderActivity.this, "验证失败",
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

	
	/**
	 * On back, the order lines and line totals are emptied before finishing, so the next visit
	 * rebuilds them from the cart instead of appending to old entries. super.onKeyDown still runs
	 * afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((KeyEvent.KEYCODE_BACK == event.getKeyCode())) {
			menu.clear();
			ShopHomeaActivity.serviceListTotalPrice
					.clear();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
