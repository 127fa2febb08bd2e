/*
 * Shows one service order and lets the user pay for it, confirm it, cancel it, call the shop or
 * leave a comment. onCreate binds the views, shows a loading spinner and starts initView. initView
 * fills the shared string fields in the background, then on the UI thread builds the item rows,
 * works out the fees and totals, and sets visibility from status, payType and alipayStatus. A
 * one-second Timer then runs task, which calls getTime to work out the countdown and posts it to
 * uiHandler for display. EditOrderStatus sends completion ("1") or cancellation ("3") through
 * orderBll.
 */
package com.jalritro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalritro.Bll.ServiceOrderBll;
import com.jalritro.Bll.impl.ServiceOrderBllImpl;
import com.jalritro.R;
import com.jalritro.entity.ServiceList;
import com.jalritro.util.Common;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "ShowToast", "InflateParams", "ClickableViewAccessibility" })
public class OrderDetailActivity extends Activity {
	// Created only in initView.onPostExecute after a successful load, so it stays null until then.
	private Timer timer = null;
	private TextView tvMinute, tvSecond, tvShopName, tvShopCode, tvAmount,
			tv_out_of_pocket, tvTotalPrice, tvCreateTime, tvCompleteTime,
			tvPayType, tvOrderCode, tvOrderStatus, tvAddr, tvTel, tvHour,
			tvHourSign, tvMinuteSign, tvSubscribeTime, tvRemark, tvDistance,
			tvCardPrice, tvPay;
	private Button btnSubmit, btnCancelOrder, btnCall, btnAddComment;
	private ImageView ivShopLogo;
	private LinearLayout llReturn, llOrderCode, llTime, llText, llCard;
	private LinearLayout llEnterShop;
	private ServiceOrderBll orderBll;
	private Bundle bundle = null;
	// Order data shared by initView, getTime and the click handlers; initView.doInBackground
	// writes these on a background thread and the UI thread reads them afterwards.
	private String shopname, createtime, tel, remark,
			code, price, deliveryPrice, payType, totalPrice,
			completeTime, addr, logo, category, sendh, sendm, arrivetime,
			alipayStatus = "", phonea, phoneb, addName, status, statustime,
			discountamount, orderdistance, sid = "", suid = "", id = "", tag = "",
			transerprice, serviceList = "", hour = "", minute = "", second = "";
	// Subtracted only in the price sent to the payment page, not in the out-of-pocket figure shown
	// on screen.
	private String cityceeprice;
	private ScrollView svMain;
	// Taken from the extras; only the value "zfb" is checked, to apply the payment page result.
	private String currentType = "";
	// Shown in tvShopCode; the separate field code goes to tvOrderCode and to completeOrder.
	private String orderCode;
	private ProgressDialog dialog;
	// Both are in epoch seconds and are set by getTime on each tick.
	private Long deadline, now;
	// Running sum of unit_price × amount over the items, built in onPostExecute; the fee row is
	// derived from it.
	private double money = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderdetail);

		// Shared by both async tasks: initView uses it for the lookup, EditOrderStatus for status
		// changes.
		orderBll = new ServiceOrderBllImpl();

		tvMinute = (TextView) findViewById(R.id.tvMinute);
		tvSecond = (TextView) findViewById(R.id.tvSecond);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		llReturn = (LinearLayout) findViewById(R.id.llReturn);
		svMain = (ScrollView) findViewById(R.id.svMain);
		tvShopName = (TextView) findViewById(R.id.tvShopName);
		tvShopCode = (TextView) findViewById(R.id.tvShopCode);
		ivShopLogo = (ImageView) findViewById(R.id.ivShopLogo);
		tvAmount = (TextView) findViewById(R.id.tvAmount);
		tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
		tvCreateTime = (TextView) findViewById(R.id.tvCreateTime);
		tvCompleteTime = (TextView) findViewById(R.id.tvCompleteTime);
		tvPayType = (TextView) findViewById(R.id.tvPayType);
		tvPay = (TextView) findViewById(R.id.tvPay);
		tvOrderCode = (TextView) findViewById(R.id.tvOrderCode);
		tvOrderStatus = (TextView) findViewById(R.id.tvOrderStatus);
		tvAddr = (TextView) findViewById(R.id.tvAddr);
		tvTel = (TextView) findViewById(R.id.tvTel);
		llOrderCode = (LinearLayout) findViewById(R.id.llOrderCode);
		llTime = (LinearLayout) findViewById(R.id.llTime);
		btnCancelOrder = (Button) findViewById(R.id.btnCancelOrder);
		btnCall = (Button) findViewById(R.id.btnCall);
		tvHour = (TextView) findViewById(R.id.tvHour);
		llText = (LinearLayout) findViewById(R.id.llText);
		btnAddComment = (Button) findViewById(R.id.btnAddComment);
		tvHourSign = (TextView) findViewById(R.id.tvHourSign);
		tvMinuteSign = (TextView) findViewById(R.id.tvMinuteSign);
		tvSubscribeTime = (TextView) findViewById(R.id.tvSubscribeTime);
		tvRemark = (TextView) findViewById(R.id.tvRemark);
		tvDistance = (TextView) findViewById(R.id.tvDistance);
		llCard = (LinearLayout) findViewById(R.id.llCard);
		tvCardPrice = (TextView) findViewById(R.id.tvCardPrice);
		tv_out_of_pocket = (TextView) findViewById(R.id.tvOutOfPocket);
		llEnterShop = (LinearLayout) findViewById(R.id.llEnterShop);

		// Back can cancel the spinner but an outside touch cannot; initView.onPostExecute cancels
		// it whether or not the load succeeded.
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("正在加载");
		dialog.show();

		// Loading runs in parallel with the listener setup below; the handlers only have real
		// order values once doInBackground has finished.
		new initView().execute();

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Disabled before the request so repeated taps cannot queue more completion calls;
				// on success EditOrderStatus hides the button.
				btnSubmit.setEnabled(false);
				new EditOrderStatus("1").execute();
			}
		});

		tvPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// tag picks the payment page: "1" opens ZfbWebActivity with the order id and the
				// computed price, "2" opens UFWebActivity with the id only, and any other value
				// does nothing.
				if (tag.equalsIgnoreCase("1")) {
					Intent intent = new Intent(OrderDetailActivity.this,
							ZfbWebActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("flag", "2");
					bundle.putString("oiid", id);
					bundle.putString("price", price);
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (tag.equalsIgnoreCase("2")) {
					Intent intent = new Intent(OrderDetailActivity.this,
							UFWebActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("flag", "2");
					bundle.putString("oiid", id);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		llEnterShop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(OrderDetailActivity.this,
						ShopHomeaActivity.class);
				Bundle bd = new Bundle();
				// The shop page is keyed by suid, passed as "uid", not by the shop's sid.
				bd.putString("uid", suid);
				bd.putString("flag", "enterShop");
				i.putExtras(bd);
				startActivity(i);
			}
		});

		// 取消订单
		btnCancelOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the positive button sends status "3"; the negative button just closes the
				// dialog.
				Dialog alertDialog = new AlertDialog.Builder(
						OrderDetailActivity.this)
						.setTitle("取消订单")
						.setMessage("您确定取消订单吗？")
						.setIcon(R.drawable.ic_launcher)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Toast.makeText(OrderDetailActivity.this,
												"取消中", Toast.LENGTH_SHORT).show();
										new EditOrderStatus("3").execute();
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
			}
		});

		btnCall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final View view = LayoutInflater.from(OrderDetailActivity.this)
						.inflate(R.layout.dialogphone_popup, null);
				Button btnTela = (Button) view.findViewById(R.id.btnTela);
				Button btnTelb = (Button) view.findViewById(R.id.btnTelb);
				Button btnCancel = (Button) view
						.findViewById(R.id.dialog_cancel_button);

				// With a blank second number only phonea is shown; btnTelb then keeps its
				// visibility from the layout.
				if (phoneb.trim().length() == 0) {
					btnTela.setText(phonea);
				} else {
					btnTela.setText(phonea);
					btnTelb.setText(phoneb);
					btnTelb.setVisibility(View.VISIBLE);
				}

				// A new popup is built on every tap, so it is not showing yet at the check below
				// and the show branch runs.
				final PopupWindow popwindow = new PopupWindow(view,
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,
						true);

				// A background is set so the focusable popup can be closed with the back key.
				popwindow.setBackgroundDrawable(new BitmapDrawable());
				popwindow.setOutsideTouchable(false);
				popwindow.setFocusable(true);
				if (popwindow.isShowing()) {
					popwindow.dismiss();
				} else {
					popwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
					popwindow.showAsDropDown(v);
				}

				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popwindow.dismiss();
					}
				});

				btnTela.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// ACTION_CALL places the call directly instead of opening the dialer,
						// which needs the phone-call permission.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + phonea));
						startActivity(intent);
					}
				});
				btnTelb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + phoneb));
						startActivity(intent);
					}
				});
			}
		});

		btnAddComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderDetailActivity.this,
						MyCommentActivity.class);
				Bundle bundle = new Bundle();
				// The comment page is given the shop's sid.
				bundle.putString("sid", sid);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// 返回键
		llReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderDetailActivity.this.finish();
			}
		});
	}

	// Runs on the main thread when getTime finds an awaiting-visit order past its deadline. It
	// swaps the confirm button for cancel and hides the countdown row.
	private Handler overTime = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			btnCancelOrder.setVisibility(View.VISIBLE);
			btnSubmit.setVisibility(View.GONE);
			llTime.setVisibility(View.GONE);
			super.handleMessage(msg);
		}
	};

	// Displays what getTime wrote. An empty hour hides the hour view and its sign; an empty minute
	// hides the minute views and the whole countdown row. Nothing here makes views visible again,
	// so once hidden they stay hidden.
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!hour.equals(""))
				tvHour.setText(hour);
			else {
				tvHour.setVisibility(View.GONE);
				tvHourSign.setVisibility(View.GONE);
			}

			if (!minute.equals(""))
				tvMinute.setText(minute);
			else {
				tvMinute.setVisibility(View.GONE);
				tvMinuteSign.setVisibility(View.GONE);
				llTime.setVisibility(View.GONE);
			}

			tvSecond.setText(second);
			super.handleMessage(msg);
		}

	};

	// A single task instance, run on the timer's background thread; it posts an empty message so
	// the view updates happen on the main thread.
	private TimerTask task = new TimerTask() {
		public void run() {
			getTime();
			uiHandler.sendMessage(new Message());
		}
	};

	// Loads the order fields off the UI thread. It returns false only when the service lookup
	// throws.
	private class initView extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			bundle = getIntent().getExtras();
			id = bundle.getString("id");
			currentType = bundle.getString("currentType");
			// With opentype "2" the full order is fetched by id. Otherwise each field comes from
			// an extra with a lowercase key, e.g. totalPrice from "totalprice".
			if (bundle.getString("opentype").equals("2")) {
				try {
					ServiceList s = orderBll.getServiceByOiid(id);
					serviceList = s.getOrdercommodity();
					createtime = s.getCratetime();
					shopname = s.getSname();
					tel = s.getMphone();
					addr = s.getAddr();
					code = s.getCode();
					orderCode = s.getOrdercode();
					payType = s.getPayfunction();
					completeTime = s.getStatustime();
					totalPrice = s.getPrice();
					logo = s.getTlogo();
					category = s.getCategory();
					status = s.getStatus();
					statustime = s.getStatustime();
					phonea = s.getTel();
					phoneb = s.getTel2();
					sendh = s.getSendtimeh();
					sendm = s.getSendtimem();
					addName = s.getAddname();
					alipayStatus = s.getAlipaystatus();
					arrivetime = s.getArrivetime();
					remark = s.getRemark();
					sid = s.getSid();
					suid = s.getSuid();
					transerprice = s.getTranserprice();
					orderdistance = s.getOrderdistance();
					discountamount = s.getDiscountamount();
					tag = s.getTag();
					cityceeprice = s.getCityceeprice();
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			} else {
				serviceList = bundle.getString("servicelist");
				createtime = bundle.getString("createtime");
				shopname = bundle.getString("shopname");
				tel = bundle.getString("tel");
				addr = bundle.getString("addr");
				code = bundle.getString("code");
				orderCode = bundle.getString("ordercode");
				payType = bundle.getString("paytype");
				completeTime = bundle.getString("completetime");
				totalPrice = bundle.getString("totalprice");
				logo = bundle.getString("logo");
				category = bundle.getString("category");
				status = bundle.getString("status");
				statustime = bundle.getString("statustime");
				phonea = bundle.getString("phonea");
				phoneb = bundle.getString("phoneb");
				sendh = bundle.getString("sendh");
				sendm = bundle.getString("sendm");
				addName = bundle.getString("addname");
				alipayStatus = bundle.getString("alipaystatus");
				arrivetime = bundle.getString("arrivetime");
				remark = bundle.getString("remark");
				sid = bundle.getString("sid");
				suid = bundle.getString("suid");
				transerprice = bundle.getString("transerprice");
				orderdistance = bundle.getString("orderdistance");
				discountamount = bundle.getString("discountamount");
				tag = bundle.getString("tag");
				cityceeprice = bundle.getString("cityceeprice");
			}

			return true;
		}

		@SuppressLint({ "DefaultLocale", "ShowToast" })
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Boolean flag) {
			// The spinner is closed before either outcome is handled.
			dialog.cancel();
			if (flag) {
				// A value from a just-finished payment page (ZfbWebActivity.flag) that differs
				// from the loaded alipayStatus takes effect here. "1" shows paid and the order
				// code, and the status rows below read it as paid; "0" shows unpaid.
				if (currentType.equals("zfb")) {
					if (!ZfbWebActivity.flag.equals(alipayStatus)) {
						if (ZfbWebActivity.flag.equals("1")) {
							tvOrderStatus.setText("已付款");
							llOrderCode.setVisibility(View.VISIBLE);
							alipayStatus = "1";
						} else if (ZfbWebActivity.flag.equals("0")) {
							tvOrderStatus.setText("未付款");
							llOrderCode.setVisibility(View.GONE);
						}
					}
				}

				// Column widths are 38%, 28% and 31% of the screen width, rounded up; a 720 px
				// screen gives 274, 202 and 224 px. The row height is the minimum height of the
				// row background drawable.
				WindowManager wm = (WindowManager) OrderDetailActivity.this
						.getSystemService(Context.WINDOW_SERVICE);
				int width = wm.getDefaultDisplay().getWidth();
				int left = (int) Math.ceil(width * 0.38);
				int center = (int) Math.ceil(width * 0.28);
				int right = (int) Math.ceil(width * 0.31);
				final int rowHeight = getResources().getDrawable(
						R.drawable.orderdetailbg).getMinimumHeight();
				int goodsCount = 0;
				try {
					// serviceList is a JSON array of objects with name, amount and unit_price.
					// Each object becomes a row of name, amount and subtotal in llText, while
					// goodsCount and money are summed. A parse error stops the remaining rows and
					// the fee row, but the rest of the screen is still filled.
					JSONArray ja = new JSONArray(serviceList);
					for (int i = 0; i < ja.length(); i++) {
						goodsCount += Integer.parseInt(new JSONObject(ja
								.get(i).toString()).getString("amount"));
						final String str = new JSONObject(ja.get(i).toString())
								.getString("name").trim();
						LinearLayout.LayoutParams lpa = new LinearLayout.LayoutParams(
								left, rowHeight);
						lpa.leftMargin = getResources().getDimensionPixelSize(
								R.dimen.orderitemtva);
						TextView tva = new TextView(OrderDetailActivity.this);
						tva.setLayoutParams(lpa);
						// Names of 7 or more characters are cut to their first 5 plus "...", so
						// "Fresh orange juice" shows "Fresh..."; the full name is kept in str and
						// shown as a toast when the row is tapped.
						tva.setText(new JSONObject(ja.get(i).toString())
								.getString("name").trim().length() >= 7 ? new JSONObject(
								ja.get(i).toString()).getString("name").trim()
								.substring(0, 5)
								+ "..."
								: new JSONObject(ja.get(i).toString())
										.getString("name").trim());
						tva.setTextSize(14.f);
						tva.setGravity(Gravity.CENTER_VERTICAL);
						tva.setTextColor(getResources().getColor(R.color.black));
						tva.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Toast.makeText(OrderDetailActivity.this, str, Toast.LENGTH_SHORT)
										.show();
							}
						});
						LinearLayout.LayoutParams lpb = new LinearLayout.LayoutParams(
								center, rowHeight);
						lpb.leftMargin = getResources().getDimensionPixelSize(
								R.dimen.orderitemtva);
						TextView tvb = new TextView(OrderDetailActivity.this);
						tvb.setLayoutParams(lpb);

						tvb.setText(new JSONObject(ja.get(i).toString())
								.getString("amount"));
						tvb.setTextSize(14.f);
						tvb.setGravity(Gravity.CENTER_VERTICAL);
						tvb.setTextColor(getResources()
								.getColor(R.color.black));
						LinearLayout.LayoutParams lpc = new LinearLayout.LayoutParams(
								right, rowHeight);
						TextView tvc = new TextView(OrderDetailActivity.this);
						tvc.setLayoutParams(lpc);
						// Subtotal to two decimals, e.g. unit_price "12.5" and amount "3" give
						// "37.50元".
						tvc.setText(String.format("%.2f", Double
								.parseDouble(new JSONObject(ja.get(i)
										.toString()).getString("unit_price"))
								* Integer.parseInt(new JSONObject(ja.get(i)
										.toString()).getString("amount")))
								+ "元");
						tvc.setTextSize(14.f);
						tvc.setGravity(Gravity.CENTER_VERTICAL);
						tvc.setTextColor(getResources()
								.getColor(R.color.black));
						money += Double.parseDouble(new JSONObject(ja.get(i)
								.toString()).getString("unit_price"))
								* Integer.parseInt(new JSONObject(ja.get(i)
										.toString()).getString("amount"));
						LinearLayout ll = new LinearLayout(
								OrderDetailActivity.this);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT, rowHeight);
						lp.topMargin = getResources().getDimensionPixelSize(
								R.dimen.orderitem);
						ll.setLayoutParams(lp);
						ll.setOrientation(LinearLayout.HORIZONTAL);
						ll.setBackgroundColor(getResources().getColor(
								R.color.white));
						ll.addView(tva);
						ll.addView(tvb);
						ll.addView(tvc);

						llText.addView(ll);
					}
					// The fee is totalPrice − money + transerprice: for a total of 40, items worth
					// 37.50 and transerprice 5, a visit/delivery fee row of 7.50元 is added. No row
					// is added when the result is zero or negative.
					if (Double.valueOf(totalPrice) - money
							+ Double.valueOf(transerprice) > 0) {
						LinearLayout.LayoutParams lpa = new LinearLayout.LayoutParams(
								left, rowHeight);
						lpa.leftMargin = getResources().getDimensionPixelSize(
								R.dimen.orderitemtva);
						TextView tva = new TextView(OrderDetailActivity.this);
						tva.setLayoutParams(lpa);
						tva.setText("上门费/配送费");
						tva.setTextSize(14.f);
						tva.setGravity(Gravity.CENTER_VERTICAL);
						tva.setTextColor(getResources().getColor(R.color.black));
						LinearLayout.LayoutParams lpb = new LinearLayout.LayoutParams(
								center, rowHeight);
						lpb.leftMargin = getResources().getDimensionPixelSize(
								R.dimen.orderitemtva);
						TextView tvb = new TextView(OrderDetailActivity.this);
						tvb.setLayoutParams(lpb);
						tvb.setText("");
						tvb.setTextSize(14.f);
						tvb.setGravity(Gravity.CENTER_VERTICAL);
						tvb.setTextColor(getResources()
								.getColor(R.color.black));
						LinearLayout.LayoutParams lpc = new LinearLayout.LayoutParams(
								right, rowHeight);
						TextView tvc = new TextView(OrderDetailActivity.this);
						tvc.setLayoutParams(lpc);
						DecimalFormat df = new DecimalFormat("##0.00");
						tvc.setText(df.format(Double.valueOf(totalPrice)
								- money + Double.valueOf(transerprice)) + "元");
						tvc.setTextSize(14.f);
						tvc.setGravity(Gravity.CENTER_VERTICAL);
						tvc.setTextColor(getResources()
								.getColor(R.color.black));
						LinearLayout ll = new LinearLayout(
								OrderDetailActivity.this);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT, rowHeight);
						lp.topMargin = getResources().getDimensionPixelSize(
								R.dimen.orderitem);
						ll.setLayoutParams(lp);
						ll.setOrientation(LinearLayout.HORIZONTAL);
						ll.setBackgroundColor(getResources().getColor(
								R.color.white));
						ll.addView(tva);
						ll.addView(tvb);
						ll.addView(tvc);

						llText.addView(ll);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A daemon timer, so it does not keep the process alive; its first tick runs at
				// once, then once a second.
				timer = new Timer(true);
				timer.schedule(task, 0, 1000);

				// Only the exact string "0.00" hides the discount card row; any other form, such
				// as "0", shows it.
				if (discountamount.equals("0.00"))
					llCard.setVisibility(View.GONE);
				else {
					llCard.setVisibility(View.VISIBLE);
					tvCardPrice.setText(discountamount + "元");
				}

				// Same figure as the fee row above, formatted with two decimals.
				DecimalFormat df = new DecimalFormat("##0.00");
				deliveryPrice = df.format(Double.valueOf(totalPrice) - money
						+ Double.valueOf(transerprice));
				tvSubscribeTime.setText(Common.convertDateOther(arrivetime));
				tvRemark.setText(remark);
				tvCreateTime.setText(Common.convertDateOther(createtime));
				tvShopName.setText(shopname);
				tvShopCode.setText(orderCode);
				tvDistance.setText(orderdistance + "米");
				// Below 1000 the distance stays in metres; from 1000 up it is shown in kilometres
				// with one decimal, e.g. 1530 becomes "1.5公里".
				if (Double.valueOf(orderdistance) < 1000)
					tvDistance.setText(orderdistance + "米");
				else if (Double.valueOf(orderdistance) >= 1000) {
					DecimalFormat df1 = new DecimalFormat("#.0");
					tvDistance.setText(df1.format(Double
							.valueOf(orderdistance) / 1000)
							+ "公里");
				}
				tvAmount.setText(goodsCount + "");
				// The shown total is totalPrice + transerprice. The price sent to the payment page
				// also subtracts cityceeprice and discountamount, while the out-of-pocket figure
				// subtracts only discountamount. For 40 + 5 with discount 3 and cityceeprice 2,
				// that gives 45.00, 40.00 and 42.00.
				tvTotalPrice.setText(df.format(Double.valueOf(totalPrice)
						+ Double.valueOf(transerprice))
						+ "元");
				price = df.format(Double.valueOf(totalPrice)
						+ Double.valueOf(transerprice)
						- Double.valueOf(cityceeprice)
						- Double.valueOf(discountamount));
				tv_out_of_pocket.setText(df.format(Double.valueOf(totalPrice)
						+ Double.valueOf(transerprice)
						- Double.valueOf(discountamount))
						+ "元");

				// Status "0" is pending payment or confirmation, "1" completed, "2" awaiting the
				// visit and "3" cancelled. Any other value leaves the layout defaults.
				if (status.equals("0")) {
					tvCompleteTime.setText("—");
					if (alipayStatus.trim().equals("0")) {
						tvOrderStatus.setText("待付款");
						tvPay.setVisibility(View.VISIBLE);
					} else {
						tvOrderStatus.setText("等待确认");
					}
					if (payType.equals("1")) {
						btnSubmit.setVisibility(View.GONE);
						btnCancelOrder.setVisibility(View.VISIBLE);
					} else {
						btnSubmit.setVisibility(View.GONE);
						btnCancelOrder.setVisibility(View.VISIBLE);
					}

					llTime.setVisibility(View.GONE);
				} else if (status.equals("1")) {
					tvCompleteTime.setText(Common.convertDateOther(completeTime));
					tvOrderStatus.setText("已经完成");
					btnSubmit.setVisibility(View.GONE);
					btnCancelOrder.setVisibility(View.GONE);
					llTime.setVisibility(View.GONE);
					llOrderCode.setVisibility(View.GONE);
					btnAddComment.setVisibility(View.VISIBLE);
				} else if (status.equals("2")) {
					tvOrderStatus.setText("等待上门");
					// While awaiting the visit, a pay-in-person order ("1") can be confirmed as
					// complete, an online one can only be cancelled, and the countdown row is
					// shown.
					if (payType.equals("1")) {
						btnSubmit.setVisibility(View.VISIBLE);
						btnCancelOrder.setVisibility(View.GONE);
					} else {
						btnSubmit.setVisibility(View.GONE);
						btnCancelOrder.setVisibility(View.VISIBLE);
					}
					llTime.setVisibility(View.VISIBLE);
				} else if (status.equals("3")) {
					tvCompleteTime.setText("—");
					tvOrderStatus.setText("已经取消");
					btnSubmit.setVisibility(View.GONE);
					btnCancelOrder.setVisibility(View.GONE);
					llTime.setVisibility(View.GONE);
				}

				// 判断付款方式
				if (payType.equals("1")) {
					tvPayType.setText("当面付款");
					llOrderCode.setVisibility(View.GONE);
					tvPay.setVisibility(View.GONE);
				} else {
					// 判断是否在线付款
					if (alipayStatus.trim().equals("0")) {
						tvPayType.setText("在线付款");
						llOrderCode.setVisibility(View.GONE);
					}
					// 判断是否已经付款
					else if (alipayStatus.trim().equals("1")) {
						tvPayType.setText("已付款");
						llOrderCode.setVisibility(View.VISIBLE);
					}
					// 判断是否已经退款
					else if (alipayStatus.trim().equals("2")) {
						tvPayType.setText("已退款");
						llOrderCode.setVisibility(View.GONE);
					}
					// 判断是否退款中
					else {
						tvPayType.setText("退款中");
						llOrderCode.setVisibility(View.GONE);
					}
				}

				tvOrderCode.setText(code);
				tvAddr.setText(addr);
				tvTel.setText(tel);
				// An empty logo picks a bundled image by category, and unlisted categories keep
				// the layout's image. Otherwise the bitmap is fetched by Common.getBitmap from the
				// upload folder, and this call is made on the UI thread.
				if (logo.equals("")) {
					if (category.equals("1"))
						ivShopLogo.setImageDrawable(getResources().getDrawable(
								R.drawable.shop_logo1));
					else if (category.equals("2"))
						ivShopLogo.setImageDrawable(getResources().getDrawable(
								R.drawable.shop_logo2));
					else if (category.equals("50"))
						ivShopLogo.setImageDrawable(getResources().getDrawable(
								R.drawable.shop_logo_flower));
					else if (category.equals("51"))
						ivShopLogo.setImageDrawable(getResources().getDrawable(
								R.drawable.shop_logo_fruit));
					else if (category.equals("52"))
						ivShopLogo.setImageDrawable(getResources().getDrawable(
								R.drawable.shop_logo_medicine));
					else if (category.equals("49"))
						ivShopLogo.setImageDrawable(getResources().getDrawable(
								R.drawable.shop_logo_cake));
				} else {
					ivShopLogo.setImageBitmap(Common.getBitmap("http://www.orders.example/Temp/Upload/"
							+ logo, OrderDetailActivity.this));
				}

				// Posted so the scroll to the top runs after the added rows are laid out.
				svMain.post(new Runnable() {
					@Override
					public void run() {
						svMain.scrollTo(0, 0);
					}
				});
			} else {
				Toast.makeText(OrderDetailActivity.this, "系统异常", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(flag);
		}
	}

	// Sends status "1" (complete) or "3" (cancel) for this order. The reply string "true" means
	// success; any other reply is shown as a toast.
	private class EditOrderStatus extends AsyncTask<Void, Void, String> {
		private String status;

		public EditOrderStatus(String status) {
			this.status = status;
		}

		@Override
		protected String doInBackground(Void... params) {
			return orderBll.completeOrder(code, id, status);
		}

		@Override
		protected void onPostExecute(String s) {
			if (s.equals("true")) {
				if (this.status.equals("3")) {
					// The refund notice is chosen from the pay-type text shown on screen;
					// pay-in-person orders get the short message.
					if (tvPayType.getText().toString().equals("当面付款")) {
						Toast.makeText(OrderDetailActivity.this, "订单已取消",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(OrderDetailActivity.this,
								"订单已取消，费用将在1-3个工作日退回您的账户，谢谢!",
								Toast.LENGTH_LONG).show();
					}
					tvOrderStatus.setText("已经取消");
					llTime.setVisibility(View.GONE);
					btnCancelOrder.setVisibility(View.GONE);
				} else {
					tvOrderStatus.setText("已经完成");
					llTime.setVisibility(View.GONE);
					Toast.makeText(OrderDetailActivity.this, "订单已经完成",
							Toast.LENGTH_SHORT).show();
					btnAddComment.setVisibility(View.VISIBLE);
					btnCancelOrder.setVisibility(View.GONE);
					btnSubmit.setVisibility(View.GONE);
					llOrderCode.setVisibility(View.GONE);
				}
			} else {
				Toast.makeText(OrderDetailActivity.this, s,
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(s);
		}
	}

	// Runs on the timer thread and writes hour, minute and second for uiHandler. The lead time is
	// sendh hours plus sendm minutes, with empty values counting as 0. If statustime is at or
	// before arrivetime minus the lead time, the deadline is arrivetime; otherwise it is
	// statustime plus the lead time. With a lead time of 5400 s and arrivetime 100000, statustime
	// 90000 gives 100000 and statustime 96000 gives 101400.
	@SuppressLint("NewApi")
	private void getTime() {
		// 获取当前时间
		now = (new Date()).getTime() / 1000;

		if (Long.parseLong(String.valueOf(Integer.parseInt(statustime))) <= Long
				.parseLong(String.valueOf(Integer.parseInt(arrivetime)
						- ((Integer.parseInt(sendh.equals("") ? "0" : sendh) * 60 * 60) + (Integer
								.parseInt(sendm.equals("") ? "0" : sendm) * 60))))) {
			deadline = Long.parseLong(String.valueOf(Integer
					.parseInt(arrivetime)));
		} else {
			deadline = Long
					.parseLong(String
							.valueOf(Integer.parseInt(statustime)
									+ ((Integer.parseInt(sendh.equals("") ? "0"
											: sendh) * 60 * 60) + (Integer
											.parseInt(sendm.equals("") ? "0"
													: sendm) * 60))));
		}
		// Seconds left until the deadline.
		long e = deadline - now;
		if (e > 0) {

			// Minutes and seconds are padded to two digits: e = 125 gives "02" and "05". Above 60
			// minutes, hour is e/3600 and minute becomes the unpadded remainder: e = 3725 gives
			// "1", "2" and "05". From 3600 to 3659 seconds, minute shows "60" with no hour.
			minute = e / 60 < 10 ? "0" + e / 60 : "" + e / 60;
			second = e % 60 < 10 ? "0" + e % 60 : "" + e % 60;

			if (e / 60 > 60) {
				hour = String.valueOf(e / 3600);
				minute = String.valueOf(e / 60 % 60);
			} else
				hour = "";
		}

		// Only an order waiting for the visit (status "2") shows the countdown, so only it turns overdue.
		else if (!status.equals("2")) {
			// An empty minute makes uiHandler hide the countdown row.
			minute = "";
		} else {
			// 超时
			overTime.sendMessage(new Message());
			task.cancel();
		}

	}

	@Override
	public void finish() {
		// Stops the countdown ticks and resets ZfbWebActivity's static payment state to "0" before
		// leaving, so a later payment result starts from that value.
		task.cancel();
		ZfbWebActivity.count = 0;
		ZfbWebActivity.flag = "0";
		ZfbWebActivity.alipayCode = "0";
		super.finish();
	}
}
