/*
 * Shows one shop's home page and its service menu, and keeps the cart counts that the menu builds.
 * onCreate reads the shop id from the intent extras, wires the buttons and calls shopLoading. Its
 * GetShopInfo task fetches the raw record into the static shopInfoBefore and the display form into
 * shopInfoAfter, fills the header, then starts menuLoading. GetServiceList groups the services by
 * category name into parallel static lists that share one index, with nums marking where each
 * category starts; initView binds them to two list views. The item dialog updates those lists
 * together with MenuAdapter's static totals and ShopHomePop's bar, and finish clears all of this
 * shared state.
 */
package com.jalritro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalritro.DAL.CollectionDao;
import com.jalritro.DAL.NearShopInforDao;
import com.jalritro.DAL.impl.CollectionDaoImpl;
import com.jalritro.DAL.impl.NearShopInforDaoImpl;
import com.jalritro.R;
import com.jalritro.adapter.MainMenuAdapter;
import com.jalritro.adapter.MenuAdapter;
import com.jalritro.entity.Collection;
import com.jalritro.entity.ServiceInfor;
import com.jalritro.entity.ShopChangedInfo;
import com.jalritro.entity.ShopInfo;
import com.jalritro.popwindow.ShopHomePop;
import com.jalritro.service.SelectDialog;
import com.jalritro.util.Common;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

/** ************店铺主页************** */
@SuppressLint("NewApi")
public class ShopHomeaActivity extends Activity {
	// 跳转控件
	private LinearLayout llReturn;
	/**
	 * Clicking this row opens ShopInformation with the shop fields captured when the shop record
	 * arrives; before that they are still null.
	 */
	private RelativeLayout rlShopNotice;// 上门/专送说明
	
	
	/**
	 * Running size of serviceList1 while GetServiceList builds nums; each value becomes the next
	 * category's start index.
	 */
	private int num;
	public int position;
	// 控件
	private Button btnShopCurrentName;// 商家名称（导航在改名称）
	private TextView tvShopName;// 商家名称（商家在改）
	public static TextView tvShopStatus;// 商家状态
	private TextView tvShopDistance;// 商家距离
	private Button btnShopCollect;// 收藏(添加后背景变灰)[1]
	private ImageView ivShopCurrentType;// 当前状态图标[2]
	private TextView tvShopVisited;// 已访问多少人
	private TextView tvShopCommentScore;// 商家点评分
	private TextView tvShopCollectCount;// 收藏多少人
	private TextView tvShopBasicMoney;// 起送金额
	private TextView tvShopDoorMoney;// 上门金额
	private TextView tvShopDesc; // 商家上门和溢出[7]
	private ImageView ivShopLogo; // 商家logo[3]
	private ImageView ivStara;
	private ImageView ivStarb;
	private ImageView ivStarc;
	private ImageView ivStard; // 商家得分图标[4]
	private ImageView ivStare;
	private LinearLayout llNotice;// 公告,上门条目
	private LinearLayout llScore;// 点评条目
	private ImageView tvIsPay; // 店铺名称后面的标识符（支持刷卡，支持指定）[5]
	private TextView tvRadius;// 配送范围[6]
	private TextView tvArrTime;// 送达时间
	private TextView tvDesa;// 说明
	private TextView tvDesb;// 说明
	private TextView tvServiceEmpty;// 服务空白时提示
	private TextView tvLoadService;// 加载服务
	private Button btMenuOrder;

	/**
	 * Static copy of the shop's score text, set when the header is filled so other screens can
	 * read it.
	 */
	public static String commentScore;
	// 显示
	public static String currentStatus;
	public static String distance;
	public static String currentDistance;

	public static String introduction;
	public static String downpay;
	/**
	 * Delivery time in minutes, computed as hours × 60 plus minutes in GetShopInfo.doInBackground;
	 * it holds "40" until the first load.
	 */
	public static String lastTime = "40";
	/**
	 * Same minute total as lastTime, recomputed on the UI thread while the header is filled; e.g.
	 * hours "1" and minutes "30" give "90".
	 */
	public static String arrTime = "0";
	private String date;
	private String tel;
	private String address;
	private String tag;
	// 弹窗
	private LayoutInflater inflater = null;
	private PopupWindow popwindow = null;
	// 传数据
	public static String sid, suid, x, y, spName, shopLogo; // 商家sid,x坐标,y坐标
	/**
	 * Raw shop record from the request. The notice click, pop, the collect button and the item
	 * dialog's fallback image all read it, so it must be loaded before they run.
	 */
	public static ShopInfo shopInfoBefore; // 店之前信息
	public static ShopChangedInfo shopInfoAfter; // 处理后的信息
	public static List<String> type = new ArrayList<String>();
	public static List<String> types = new ArrayList<String>();
	public static int sign = 0;
	// 标记
	private NearShopInforDao nearShopDao = new NearShopInforDaoImpl();
	/**
	 * Reset to null by finish along with the other shared menu state.
	 */
	public static String[] serviceCount = null;// 服务多少条
	public static int currentSid = 0;
	/**
	 * Set to false when the service request returns null; finish sets it back to true.
	 */
	public static boolean serviceFlag = true;
	/**
	 * Distinct category names in the order they first appear in the service list; its index
	 * matches menuListNumber.
	 */
	public static List<String> lcname = new ArrayList<String>(); // 左侧菜单
	/**
	 * All service names grouped by category in lcname order. Every list below that holds
	 * per-service data uses this same index.
	 */
	public static List<String> serviceList = new ArrayList<String>();// 右侧菜单
	/**
	 * Scratch list used only to count services per category when building nums; it never receives
	 * the last category's items.
	 */
	public static List<String> serviceList1 = new ArrayList<String>();// 右侧菜单1
	public static List<String> servicePhoto = new ArrayList<String>();// 图片
	public static List<String> serviceListPrice = new ArrayList<String>();// 右侧菜单价格
	public static List<String> serviceListDisaPrice = new ArrayList<String>();// 右侧菜单原价
	public static List<Double> serviceListTotalPrice = new ArrayList<Double>();// 右侧菜单总价格
	public static List<String> serviceListId = new ArrayList<String>();// 右侧菜单服务ID
	public static List<String> serviceUnit = new ArrayList<String>();// 每个菜单的单位
	public static List<String> serviceListContent = new ArrayList<String>(); // 右侧菜单说明
	/**
	 * Quantity chosen for each service, one entry per serviceListId entry, all starting at 0.
	 */
	public static List<Integer> serviceListNumber = new ArrayList<Integer>(); // 每个服务中被点击的数量
	/**
	 * Sum of the chosen quantities in each category, indexed like lcname, so the category list can
	 * show per-category counts.
	 */
	public static List<Integer> menuListNumber = new ArrayList<Integer>(); // 每个菜单中被点击的数量
	public static String[] serviceCount1 = null;// 服务多少条1
	public static MenuAdapter serviceAdapter = null;// 右侧服务菜单list
	public static MainMenuAdapter categoryAdapter = null;// 左侧服务菜单list
	/**
	 * Start index of each category in the flat service lists, plus a final entry equal to the
	 * total. For categories A with 2 items, B with 3 and C with 1, nums is [0, 2, 5, 6], and
	 * category k spans nums[k] to nums[k+1] − 1.
	 */
	public static List<Integer> nums = new ArrayList<Integer>(); // 各分类在右侧菜单中的起始位置
	/**
	 * Popup showing the coins gained from collecting the shop; han dismisses it.
	 */
	private PopupWindow popupWindow = null;
	// 定时消失
	private final Timer timer = new Timer();

	/**
	 * Scheduled on timer 3000 ms after collecting; it only posts a message to han.
	 */
	private TimerTask task;

	int mPosX;
	int mPosY;
	private View mV = null;
	public static ImageView addPay;
	public static LinearLayout llPay;
	public static ListView listView1;
	private ListView listView2;
	private ImageView ivPhoto;
	private TextView tvMoney;
	private TextView tvDisaPrice;
	private TextView tvMenuName;
	private TextView tvMenuIntroduction;
	private TextView tvNumber;
	private ImageView ivSubtract;
	private View view;
	private String photoName;
	private String logoName;
	/**
	 * Value of the "point" extra; "0" makes the notice pop up as soon as the shop loads.
	 */
	private String isPop = "";
	private boolean isNeedGet = true;
	private AlertDialog myDialog = null;

	/**
	 * One spinner shared by the shop load and the menu load; it is cancelled by the shop result,
	 * by initView, by the empty-menu branch or by a timeout.
	 */
	private ProgressDialog dialog = null;
	/**
	 * Raw service list from the last request; GetServiceList reads it again in onPostExecute.
	 */
	private List<ServiceInfor> lists = null;
	private AlertDialog menuDialog = null;
	/**
	 * Holds both menu lists; initView sets its height and the empty-menu branch hides it.
	 */
	private LinearLayout serviceDualList;

	private PopupWindow popupWindowb = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The intent must carry extras, because getExtras() is dereferenced directly for "uid" and
		// "point" here and for "flag" later.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_homea);
		sid = getIntent().getExtras().getString("uid");

		isPop = getIntent().getExtras().getString("point");
		// 返回收藏进入的时候，进行判断按钮提示
		if (MyCollectionActivity.allCollection != null) {
			boolean flag = false;
			int count = 0;
			// The loop stops at the first match, so count ends as 0 or 1.
			for (Collection c : MyCollectionActivity.allCollection) {
				if (!c.getIcontent().equals("")) {
					count++;
					break;
				}
			}
			if (count > 0) {
				flag = true;
			}

			// 是否显示提示点
			if (flag) {
				FirstActivity.ivPoint.setVisibility(View.VISIBLE);
				MyCityceeaActivity.ivPoint.setVisibility(View.VISIBLE);
			} else {
				FirstActivity.ivPoint.setVisibility(View.GONE);
				MyCityceeaActivity.ivPoint.setVisibility(View.GONE);
				SplashActivity.userInfo.setIsCollection("false");
			}
		}
		// 初始化
		rlShopNotice = (RelativeLayout) findViewById(R.id.rlShopNotice);
		btnShopCurrentName = (Button) findViewById(R.id.btnShopCurrentName);
		tvShopName = (TextView) findViewById(R.id.tvShopName);
		tvShopStatus = (TextView) findViewById(R.id.tvShopStatus);
		tvShopDistance = (TextView) findViewById(R.id.tvShopDistance);
		btnShopCollect = (Button) findViewById(R.id.btnShopCollect);
		ivShopCurrentType = (ImageView) findViewById(R.id.ivShopCurrentType);
		tvShopVisited = (TextView) findViewById(R.id.tvShopVisited);
		tvShopCommentScore = (TextView) findViewById(R.id.tvShopCommentScore);
		tvShopCollectCount = (TextView) findViewById(R.id.tvShopCollectCount);
		tvShopBasicMoney = (TextView) findViewById(R.id.tvShopBasicMoney);
		tvShopDoorMoney = (TextView) findViewById(R.id.tvShopDoorMoney);
		tvShopDesc = (TextView) findViewById(R.id.tvShopDesc);
		ivShopLogo = (ImageView) findViewById(R.id.ivShopLogo);
		ivStara = (ImageView) findViewById(R.id.ivStara);
		ivStarb = (ImageView) findViewById(R.id.ivStarb);
		ivStarc = (ImageView) findViewById(R.id.ivStarc);
		ivStard = (ImageView) findViewById(R.id.ivStard);
		ivStare = (ImageView) findViewById(R.id.ivStare);
		llNotice = (LinearLayout) findViewById(R.id.llNotice);
		llScore = (LinearLayout) findViewById(R.id.llScore);
		tvIsPay = (ImageView) findViewById(R.id.tvIsPay);
		tvRadius = (TextView) findViewById(R.id.tvRadius);
		tvArrTime = (TextView) findViewById(R.id.tvArrTime);
		tvDesa = (TextView) findViewById(R.id.tvDesa);
		tvDesb = (TextView) findViewById(R.id.tvDesb);
		tvServiceEmpty = (TextView) findViewById(R.id.tvServiceEmpty);
		tvLoadService = (TextView) findViewById(R.id.tvLoadingService);
		btMenuOrder = (Button) findViewById(R.id.btmenuorder);
		serviceDualList = (LinearLayout) findViewById(R.id.serviceDualList);

		// The spinner cannot be dismissed by the user; only load results or the timeout watcher
		// close it.
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("正在加载");
		// 店铺点评
		llScore.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(ShopHomeaActivity.this,
						MyCommentListActivity.class);

				ShopHomeaActivity.this.startActivity(intent);
			}
		});
		// Taps do nothing until the shop record has loaded and carries notice text.
		llNotice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The notice pops only when the shop record is in and its text is not blank.
				if (ShopHomeaActivity.shopInfoBefore != null
						&& ShopHomeaActivity.shopInfoBefore.getIcontent() != null
						&& ShopHomeaActivity.shopInfoBefore.getIcontent().trim()
						.length() != 0) {
					pop();
				}
			}
		});

		llReturn = (LinearLayout) findViewById(R.id.mycollection_return_Linear);
		// Runs once per page creation; the retry dialogs call it again after a timeout.
		shopLoading();
		// 获取一个LayoutInflate实例
		inflater = LayoutInflater.from(ShopHomeaActivity.this);
		// 返回
		llReturn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 添加收藏
		btnShopCollect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mV = v;
				// The collected state is read back from the button itself: if its background
				// shares its constant state with btn_ysc, the shop was already collected and no
				// request is sent.
				if (btnShopCollect.getBackground().getConstantState().equals(getResources().getDrawable(R.drawable.btn_ysc).getConstantState())) {
					Toast.makeText(ShopHomeaActivity.this, "已经收藏过，无法再收藏",
							Toast.LENGTH_SHORT).show();
				} else {
					CollectionDao collectionDao = new CollectionDaoImpl();
					try {
						// Collecting needs a logged-in user; without one the login screen opens
						// with start_flag "2" and this page closes.
						if (SplashActivity.userInfo != null) {
							// suid is filled only after GetShopInfo finishes, so this request
							// carries the loaded shop's id.
							JSONObject response = collectionDao
									.SetCollectionCounts(
											SplashActivity.userInfo.getId(),
											"1", suid, suid);
							try {
								LayoutInflater layoutInflater = (LayoutInflater) ShopHomeaActivity.this
										.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								view = layoutInflater.inflate(
										R.layout.addiconview, null);
								TextView tvGoldNum = (TextView) view
										.findViewById(R.id.tvGoldNum);
								// The coin amount is the "collect" field of the JSON string held
								// in "data"; when "data" is not such an object, parsing throws and
								// the catch below decides the outcome.
								tvGoldNum.setText("增加"
										+ new JSONObject(response
												.getString("data"))
												.getString("collect") + "金币");
								popupWindow = new PopupWindow(view,
										LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT);
								popupWindow
										.setBackgroundDrawable(new BitmapDrawable());
								popupWindow.setOutsideTouchable(true);
								WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
								// The screen width in pixels becomes the popup's horizontal offset
								// from the button.
								int xPos = windowManager.getDefaultDisplay()
										.getWidth();
								popupWindow
										.setAnimationStyle(R.style.mypopwindow_anim_style);
								popupWindow.showAsDropDown(mV, xPos, 0);
								popupWindow.update();

								// TimerTask runs on the Timer's own thread, so it sends message 1
								// to han, which dismisses the popup on the UI thread.
								task = new TimerTask() {
									@Override
									public void run() {
										Message m = new Message();
										m.what = 1;
										han.sendMessage(m);
									}
								};
								timer.schedule(task, 3000);
								btnShopCollect
										.setBackgroundResource(R.drawable.btn_ysc);
								// Recording coll "1" keeps the collected look when onResume checks
								// the record again.
								shopInfoBefore.setColl("1");
							} catch (Exception e) {
								// When the response carries no coin data, a "data" of "true" alone
								// counts as success. Both paths mark the button as collected; a
								// failure leaves it.
								e.printStackTrace();
								if (response.getString("data").equals(
										"true")) {
									shopInfoBefore.setColl("1");
									Toast.makeText(ShopHomeaActivity.this,
											"收藏成功", Toast.LENGTH_SHORT)
											.show();
									btnShopCollect
											.setBackgroundResource(R.drawable.btn_ysc);
								} else {
									Toast.makeText(ShopHomeaActivity.this,
											"出现异常！添加收藏失败！", Toast.LENGTH_SHORT)
											.show();
								}
							}

						} else {
							Intent intent = new Intent(ShopHomeaActivity.this,
									LoginActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("start_flag", "2");
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		});

		// 上门
		rlShopNotice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// All seven values come from the shop load; spName and introduction are static,
				// while date, tel, address and tag are fields of this activity.
				Intent i = new Intent(ShopHomeaActivity.this,
						ShopInformation.class);
				Bundle bd = new Bundle();
				bd.putString("name", spName);
				bd.putString("introduction", introduction);
				bd.putString("photo", shopLogo);
				bd.putString("date", date);
				bd.putString("tag", tag);
				bd.putString("tel", tel);
				bd.putString("address", address);

				i.putExtras(bd);
				startActivity(i);
			}
		});
	}

	/**
	 * Clears all static shop and menu state. The lists and totals are static and outlive this
	 * activity, so without this the next shop page would append to the old menu and keep the old
	 * cart.
	 */
	@Override
	public void finish() {
		if (MyOrderActivity.list != null) {
			MyOrderActivity.list.clear();
		}
		shopInfoAfter = null;
		shopInfoBefore = null;
		sid = "";
		suid = "";
		type.clear();
		types.clear();
		serviceFlag = true;
		serviceCount = null;
		// The popup dismissal is wrapped so that a failure there still lets the rest of the state
		// be cleared.
		try {
			if (ShopHomePop.popwindow != null)
				ShopHomePop.popwindow.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		lcname.clear();
		serviceList.clear();
		serviceList1.clear();
		serviceListContent.clear();
		serviceListPrice.clear();
		serviceListDisaPrice.clear();
		serviceListTotalPrice.clear();
		servicePhoto.clear();
		serviceUnit.clear();
		serviceListId.clear();
		serviceListNumber.clear();
		menuListNumber.clear();
		nums.clear();
		// Cart totals shared with MenuAdapter restart at zero for the next shop.
		MenuAdapter.totalNumber = 0;
		MenuAdapter.totalMoney = 0;
		super.finish();
	}

	// 关闭窗口计时器
	public Handler han = new Handler() {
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

	// 友盟统计页面开始结束时间
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		try {
			// If the shop record is not loaded yet or coll is not a number, the exception is
			// caught and the button keeps its current look.
			if (Integer
					.parseInt((shopInfoBefore.getColl().equals(null) ? "0"
							: shopInfoBefore.getColl())) > 0) {
				btnShopCollect.setBackgroundResource(R.drawable.btn_ysc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Redraws the service rows from the shared quantity lists when the page returns to the
		// foreground.
		if (serviceAdapter != null)
			serviceAdapter.notifyDataSetChanged();
		super.onResume();
	}

	// 弹出商家公告
	private void pop() {
		// The dialog is centred by offsets taken from the default display. Both sizes come from
		// that same display, so x and y work out to 0 when they match; e.g. 1080 / 2 − 1080 / 2 =
		// 0.
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int wmHeight = wm.getDefaultDisplay().getHeight();
		int wmWidth = wm.getDefaultDisplay().getWidth();

		// Title, notice text and update time come from shopInfoBefore, so callers must only call
		// this after the shop has loaded.
		SelectDialog selectDialog = new SelectDialog(ShopHomeaActivity.this,
				R.style.dialog, shopInfoBefore.getTitle(),
				shopInfoBefore.getIcontent(),// 内容
				shopInfoBefore.getUptime());

		Window win = selectDialog.getWindow();
		android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
		params.x = wmWidth / 2
				- win.getWindowManager().getDefaultDisplay().getWidth() / 2;
		params.y = wmHeight / 2
				- win.getWindowManager().getDefaultDisplay().getHeight() / 2;
		win.setAttributes(params);
		selectDialog.setCanceledOnTouchOutside(true);
		selectDialog.show();
	}

	/**
	 * Starts the shop request and a watcher thread that waits up to 15000 ms for it. On timeout the
	 * request is cancelled and a retry dialog calls shopLoading again. Interruption or a failed
	 * task is ignored here, since onPostExecute already handles a null result.
	 */
	private void shopLoading() {
		// The spinner is shown before the task starts and is closed by onPostExecute or by the
		// timeout path.
		dialog.show();
		final GetShopInfo tast = new GetShopInfo();
		tast.execute();

		new Thread() {
			@Override
			public void run() {
				try {
					// get blocks only this watcher thread, not the UI thread.
					tast.get(15000, TimeUnit.MILLISECONDS);
				} catch (InterruptedException | ExecutionException e) {
				} catch (TimeoutException e) {
					// The late request is given up, so only the reload's result fills the page.
					tast.cancel(true);
					// shopHandler was created with the activity on the UI thread, so the retry dialog
					// is built there and not on the watcher thread.
					shopHandler.post(new Runnable() {

						@Override
						public void run() {
							// The stuck spinner is closed before the retry dialog appears;
							// confirming starts a new task and watcher.
							dialog.cancel();
							AlertDialog.Builder builder = new AlertDialog.Builder(
									ShopHomeaActivity.this);
							builder.setTitle("网络延时,请重新加载").setPositiveButton(
									"确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											shopLoading();
										}
									});
							builder.show();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Same timeout-and-retry pattern as shopLoading, for the service list, using menuHandler.
	 */
	private void menuLoading() {
		// Called only from GetShopInfo.onPostExecute and from its own retry, so sid is already
		// set.
		dialog.show();
		final GetServiceList tast = new GetServiceList();
		tast.execute();

		new Thread() {
			@Override
			public void run() {
				try {
					// Waits on the watcher thread, as in shopLoading, so the UI stays responsive
					// for up to 15 seconds.
					tast.get(15000, TimeUnit.MILLISECONDS);
				} catch (InterruptedException | ExecutionException e) {
				} catch (TimeoutException e) {
					// The late request is given up, so only the reload's menu is listed.
					tast.cancel(true);
					menuHandler.post(new Runnable() {

						@Override
						public void run() {
							dialog.cancel();
							AlertDialog.Builder builder = new AlertDialog.Builder(
									ShopHomeaActivity.this);
							builder.setTitle("网络延时,请重新加载").setPositiveButton(
									"确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// A cancelled AsyncTask runs onCancelled instead of
											// onPostExecute, so the shared lists get only the
											// retry's entries.
											menuLoading();
										}
									});
							builder.show();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Both plain handlers bind to the UI thread's looper because the fields are set while the
	 * activity is constructed there; the watcher threads post their dialogs through them.
	 */
	private Handler shopHandler = new Handler();
	private Handler menuHandler = new Handler();
	/**
	 * Filling the bar is queued instead of called, so it runs after the current onPostExecute
	 * returns.
	 */
	private Handler setPop = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			ShopHomePop.fillBasicPop(ShopHomeaActivity.this);
			super.handleMessage(msg);
		}
	};

	private class GetShopInfo extends AsyncTask<Void, Void, ShopChangedInfo> {

		@Override
		protected ShopChangedInfo doInBackground(Void... params) {
			// Stays null on any failure, which onPostExecute turns into a "network busy" toast and
			// finish.
			ShopChangedInfo shopInfo = null;
			try {
				if (SplashActivity.userInfo != null) { // 用户不为空
					// Logged-in users send their id; otherwise an empty user id is sent.
					shopInfoBefore = nearShopDao.getShopInfo(sid,
							SplashActivity.userInfo.getId(),
							ShopHomeaActivity.this);
				} else {
					shopInfoBefore = nearShopDao.getShopInfo(sid, "",
							ShopHomeaActivity.this);
				}
				isNeedGet = false;
				introduction = shopInfoBefore.getIntroduction();

				downpay = shopInfoBefore.getDownpay();
				// Empty hour or minute strings count as 0; e.g. hours "1" and minutes "20" give
				// lastTime "80".
				int hourMinutes = Integer.parseInt((shopInfoBefore.getSendtimeh()
						.equals("") ? "0" : shopInfoBefore.getSendtimeh())) * 60;
				lastTime = String
						.valueOf(hourMinutes
								+ Integer
										.parseInt((shopInfoBefore.getSendtimem()
												.equals("") ? "0"
												: shopInfoBefore.getSendtimem())));
				// The display form is built from the raw record; both forms stay in use, since the
				// header reads fields from each.
				shopInfo = nearShopDao.changeShopInfo(shopInfoBefore);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return shopInfo;
		}

		@Override
		protected void onPostExecute(ShopChangedInfo shopInfo) {
			// The shop spinner closes here; menuLoading shows it again for the menu load.
			dialog.cancel();
			// A null result means the request or conversion threw; the page closes at once.
			if (shopInfo == null) {
				Toast.makeText(ShopHomeaActivity.this, "网络繁忙", Toast.LENGTH_SHORT)
						.show();
				finish();
			} else {
				try {
					suid = String.valueOf(shopInfoBefore.getId());
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(ShopHomeaActivity.this, "系统异常",
							Toast.LENGTH_SHORT).show();
					finish();
				}
				x = shopInfo.getX();
				y = shopInfo.getY();
				// 判断进入此页面的时候是否弹出商家公告
				try {
					// The notice pops on arrival only when the "point" extra was "0".
					if (isPop != null && isPop.equals(String.valueOf(0))) {
						pop();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				shopInfoAfter = shopInfo;
				// The bar fill is queued before menuLoading starts, so it runs before the menu
				// result can arrive.
				setPop.sendMessage(new Message());
				// The menu loads only after the shop record is in, because its item dialog reads
				// the category from shopInfoBefore, and after the bar is queued, because the menu's
				// result writes to the bar's views.
				menuLoading();
				spName = shopInfo.getShopName();
				try {

					// Names longer than 10 characters are cut to 8 plus an ellipsis; an
					// 11-character name shows as 9 characters.
					btnShopCurrentName
							.setText(shopInfo.getShopName().length() > 10 ? shopInfo
									.getShopName().substring(0, 8) + "…"
									: shopInfo.getShopName());
					try {
						// An empty coll counts as 0; any positive count shows the collected
						// background.
						if (Integer.parseInt((shopInfoBefore.getColl()
								.equals("") ? "0" : shopInfoBefore.getColl())) > 0) {
							btnShopCollect
									.setBackgroundResource(R.drawable.btn_ysc);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The second name label allows 12 characters and cuts without an ellipsis.
					tvShopName
							.setText(shopInfo.getShopName().length() > 12 ? shopInfo
									.getShopName().substring(0, 12) : shopInfo
									.getShopName());
					tvShopStatus.setText(shopInfo.getShopOpenStatus());// 店铺的打开状态
					tvShopDistance.setText(shopInfo.getShopDistance());// 店铺的距离
					// An empty visit count shows a bare "0"; otherwise the count is followed by 人.
					tvShopVisited.setText(shopInfo.getShopVisited().equals("") ? "0"
							: shopInfo.getShopVisited() + "人");
					tvShopCommentScore
							.setText(shopInfo.getShopCommentScore() + "分");
					tvShopCollectCount
							.setText(shopInfo.getShopCollection() + "人");
					tvShopBasicMoney.setText(shopInfo.getShopBasicMoney() + "元");
					tvShopDoorMoney.setText(shopInfo.getShopDoorMoney() + "元");
					tvShopDesc.setText(shopInfo.getShopDesc());

					date = shopInfo.getShopOpenDate();
					tel = shopInfo.getShopTel();
					address = shopInfo.getShopAddress();
					tag = shopInfo.getShopTag();
					// Radius is given in metres and shown in whole kilometres by integer division;
					// e.g. "2500" gives "2公里", and empty gives "0公里".
					tvRadius.setText((shopInfoBefore.getRadius().equals("") ? "0"
							: String.valueOf(Integer.valueOf(shopInfoBefore.getRadius()) / 1000))
									+ "公里");// 店铺范围
					// Under an hour the time shows in minutes; from 60 on it shows whole hours, so
					// 90 minutes shows as "1小时".
					int sendMinutes = Integer
							.parseInt(shopInfoBefore.getSendtimeh().equals("") ? "0"
									: shopInfoBefore.getSendtimeh())
							* 60
							+ Integer
									.parseInt(shopInfoBefore.getSendtimem()
											.equals("") ? "0" : shopInfoBefore
											.getSendtimem());
					if (sendMinutes < 60) {
						tvArrTime.setText(sendMinutes + "分钟");// 店铺配送到达时间
					} else {
						tvArrTime.setText(sendMinutes / 60 + "小时");
					}
					int hourMinutes = Integer.parseInt(shopInfoBefore.getSendtimeh()
							.equals("") ? "0" : shopInfoBefore.getSendtimeh()) * 60;
					arrTime = String.valueOf(hourMinutes
							+ Integer.parseInt(shopInfoBefore.getSendtimem()
									.equals("") ? "0" : shopInfoBefore
									.getSendtimem()));

					// onlineorder "1" shows the badge as onlineordera; any other value hides it.
					if (shopInfoBefore.getOnlineorder().equals("1")) {// 显示活隐藏，个别对应的接口
						tvIsPay.setVisibility(View.VISIBLE);
						tvIsPay.setBackground(getResources().getDrawable(
								R.drawable.onlineordera));
					} else
						tvIsPay.setVisibility(View.GONE);
					// gatheringfunction "2" switches the badge image even when the line above hid
					// it.
					if (shopInfoBefore.getGatheringfunction().equals("2")) {
						tvIsPay.setBackground(getResources().getDrawable(
								R.drawable.onlineorder));

					}

					// Non-blank notice text relabels the row as 商家公告 and shows the notice; notices
					// over 40 characters show their first 39 plus "...". Otherwise the row shows
					// the door-service text under the same limit.
					if (shopInfoBefore.getIcontent().trim().length() != 0) {
						tvDesa.setText("商家");
						tvDesb.setText("公告");

						tvDesa.setTextColor(Color.RED);
						tvDesb.setTextColor(Color.RED);
						tvShopDesc
								.setText(shopInfoBefore.getIcontent().length() <= 40 ? shopInfoBefore
										.getIcontent() : shopInfoBefore
										.getIcontent().substring(0, 39)
										+ "...");
					} else {
						tvDesa.setText("上门");
						tvDesb.setText("说明");

						tvDesa.setTextColor(Color.RED);
						tvDesb.setTextColor(Color.RED);
						tvShopDesc
								.setText(shopInfo.getShopDesc().length() <= 40 ? shopInfo
										.getShopDesc() : shopInfo.getShopDesc()
										.substring(0, 39) + "...");
					}
					// Both distances are kept in statics for other screens; only getShopDistance
					// is shown here.
					distance = shopInfo.getDistance();
					currentDistance = shopInfo.getCurrentDistance();
					// The category picks the fallback image: 1, 2, 49, 50, 51 and 52 have their
					// own, and all others use jalritro_logo. A non-numeric category throws and
					// lands in the catch below.
					int cate = Integer.valueOf(shopInfoBefore.getCategory());
					// Only when image downloading is on is the logo fetched over the network;
					// otherwise the category image is used.
					if (SplashActivity.isDownLoad.equals("true")) { // 是否下载图片
						shopLogo = shopInfo.getShopLogo();
						if (shopInfo.getShopLogo().equalsIgnoreCase("")) // 没有logo时使用分类默认图
						{
							if (cate == 1) {
								ivShopLogo
										.setImageResource(R.drawable.shop_logo1);
							} else if (cate == 2) {
								ivShopLogo
										.setImageResource(R.drawable.shop_logo2);
							} else if (cate == 50) {
								ivShopLogo
										.setImageResource(R.drawable.shop_logo_flower);
							} else if (cate == 51) {
								ivShopLogo
										.setImageResource(R.drawable.shop_logo_fruit);
							} else if (cate == 52) {
								ivShopLogo
										.setImageResource(R.drawable.shop_logo_medicine);
							} else if (cate == 49) {
								ivShopLogo
										.setImageResource(R.drawable.shop_logo_cake);
							} else {
								ivShopLogo
										.setImageResource(R.drawable.jalritro_logo);
							}
						} else {
							// Common.options is called with the category's image before the
							// download.
							if (cate == 1) {
								Common.options(R.drawable.shop_logo1);
							} else if (cate == 2) {
								Common.options(R.drawable.shop_logo2);
							} else if (cate == 50) {
								Common.options(R.drawable.shop_logo_flower);
							} else if (cate == 51) {
								Common.options(R.drawable.shop_logo_fruit);
							} else if (cate == 52) {
								Common.options(R.drawable.shop_logo_medicine);
							} else if (cate == 49) {
								Common.options(R.drawable.shop_logo_cake);
							} else {
								Common.options(R.drawable.jalritro_logo);
							}
							try {
								// The logo name is URL-encoded before it is joined to the upload
								// path. If encoding fails, logoName keeps its previous value.
								logoName = URLEncoder
										.encode(shopInfo.getShopLogo(), "utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// The encoded logo name is appended to the upload path and loaded into
							// ivShopLogo with Common.options.
							Common.imageLoader.displayImage(
									"http://www.delivery-shop.example/Temp/Upload/" + logoName,
									ivShopLogo, Common.options);
						}
					} else {
						// With downloading off, the category image is used even when the shop has
						// a logo.
						if (cate == 1) {
							ivShopLogo.setImageResource(R.drawable.shop_logo1);
						} else if (cate == 2) {
							ivShopLogo.setImageResource(R.drawable.shop_logo2);
						} else if (cate == 50) {
							ivShopLogo
									.setImageResource(R.drawable.shop_logo_flower);
						} else if (cate == 51) {
							ivShopLogo
									.setImageResource(R.drawable.shop_logo_fruit);
						} else if (cate == 52) {
							ivShopLogo
									.setImageResource(R.drawable.shop_logo_medicine);
						} else if (cate == 49) {
							ivShopLogo
									.setImageResource(R.drawable.shop_logo_cake);
						} else {
							ivShopLogo
									.setImageResource(R.drawable.jalritro_logo);
						}

					}

					// Status "0", "1" and "2" each pick a badge; any other value leaves the
					// layout's badge.
					currentStatus = shopInfo.getShopCurrentStatus();
					if (shopInfo.getShopCurrentStatus().equals("0")) {
						ivShopCurrentType.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.dir_sales_img));
					} else if (shopInfo.getShopCurrentStatus().equals("1")) {
						ivShopCurrentType.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.join_img));
					} else if (shopInfo.getShopCurrentStatus().equals("2")) {
						ivShopCurrentType.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.grant_img));
					}
					commentScore = shopInfo.getShopCommentScore();
					// 评分
					if (shopInfo.getShopCommentScore().equals("4.5")) {
						ivStare.setImageResource(R.drawable.commenthalf);
					} else if (shopInfo.getShopCommentScore().equals("4")) {
						ivStare.setImageResource(R.drawable.commentempty);
					} else if (shopInfo.getShopCommentScore().equals("3.5")) {
						ivStare.setImageResource(R.drawable.commentempty);
						ivStard.setImageResource(R.drawable.commenthalf);
					} else if (shopInfo.getShopCommentScore().equals("3")) {
						ivStare.setImageResource(R.drawable.commentempty);
						ivStard.setImageResource(R.drawable.commentempty);
					} else if (shopInfo.getShopCommentScore().equals("2.5")) {
						ivStare.setImageResource(R.drawable.commentempty);
						ivStard.setImageResource(R.drawable.commentempty);
						ivStarc.setImageResource(R.drawable.commenthalf);
					} else if (shopInfo.getShopCommentScore().equals("2")) {
						ivStare.setImageResource(R.drawable.commentempty);
						ivStard.setImageResource(R.drawable.commentempty);
						ivStarc.setImageResource(R.drawable.commentempty);
					} else if (shopInfo.getShopCommentScore().equals("1.5")) {
						ivStare.setImageResource(R.drawable.commentempty);
						ivStard.setImageResource(R.drawable.commentempty);
						ivStarc.setImageResource(R.drawable.commentempty);
						ivStarb.setImageResource(R.drawable.commenthalf);
					} else if (shopInfo.getShopCommentScore().equals("1")) {
						ivStare.setImageResource(R.drawable.commentempty);
						ivStard.setImageResource(R.drawable.commentempty);
						ivStarc.setImageResource(R.drawable.commentempty);
						ivStarb.setImageResource(R.drawable.commentempty);
					} else if (shopInfo.getShopCommentScore().equals("0.5")) {
						ivStare.setImageResource(R.drawable.commentempty);
						ivStard.setImageResource(R.drawable.commentempty);
						ivStarc.setImageResource(R.drawable.commentempty);
						ivStarb.setImageResource(R.drawable.commentempty);
						ivStara.setImageResource(R.drawable.commenthalf);
					}
				} catch (Exception e) {
					Toast.makeText(ShopHomeaActivity.this, "点得稍微慢一点...吃不消了",
							Toast.LENGTH_SHORT).show();
					finish();
				}

			}
			super.onPostExecute(shopInfo);
		}

	}

	private class GetServiceList extends
			AsyncTask<Void, Void, List<ServiceInfor>> {

		@Override
		protected List<ServiceInfor> doInBackground(Void... params) {
			try {
				// A null list turns serviceFlag off; onPostExecute then shows the empty-menu text.
				lists = nearShopDao.getBasicServiceInfo(sid);
				if (lists == null)
					serviceFlag = false;

			} catch (Exception e) {
				e.printStackTrace();
			}
			return lists;
		}

		@Override
		protected void onPostExecute(List<ServiceInfor> serviceInfors) {
			if (serviceInfors != null) {
				// Collects every service's category name in list order, duplicates included.
				for (ServiceInfor s : lists)// 左侧分类
				{
					lcname.add(s.getCname());
				}
				// Removes duplicates from the end, keeping each name's first occurrence; e.g. [A,
				// B, A, C, B] becomes [A, B, C].
				for (int i = 0; i < lcname.size() - 1; i++)
					// 去重
					for (int j = lcname.size() - 1; j > i; j--)
						if (lcname.get(j).equals(lcname.get(i)))
							lcname.remove(j);// 左侧菜单添加完毕

				// 别的服务菜单
				for (int i = 0; i < lcname.size(); i++) {
					for (int j = 0; j < lists.size(); j++) {
						if (lcname.get(i).equals(lists.get(j).getCname())) {
							serviceList.add(lists.get(j).getName());
						}
					}
				}
				// The first category starts at 0; the loop then adds the cumulative count after
				// each category except the last, and the total is added at the end. Categories
				// A(2), B(3), C(1) give [0, 2, 5, 6]; an empty list gives [0, 0].
				nums.add(0);
				for (int i = 0; i < lcname.size() - 1; i++) {
					for (int j = 0; j < lists.size(); j++) {
						if (lcname.get(i).equals(lists.get(j).getCname())) {
							serviceList1.add(lists.get(j).getName());

						}
					}
					num = serviceList1.size();
					nums.add(num);
				}
				nums.add(serviceList.size());

				for (int i = 0; i < lcname.size(); i++) {
					for (int j = 0; j < lists.size(); j++) {
						if (lcname.get(i).equals(lists.get(j).getCname())) {
							serviceListPrice.add(lists.get(j)
									.getStandard_price() + "");
						}
					}
				}
				for (int i = 0; i < lcname.size(); i++) {
					for (int j = 0; j < lists.size(); j++) {
						if (lcname.get(i).equals(lists.get(j).getCname())) {
							serviceListDisaPrice.add(lists.get(j).getDisa_price()
									+ "");
						}
					}
				}
				for (int i = 0; i < lcname.size(); i++) {
					for (int j = 0; j < lists.size(); j++) {
						if (lcname.get(i).equals(lists.get(j).getCname())) {
							serviceListContent.add(lists.get(j).getContent());
						}
					}
				}

				for (int i = 0; i < lcname.size(); i++) {
					for (int j = 0; j < lists.size(); j++) {
						if (lcname.get(i).equals(lists.get(j).getCname())) {
							servicePhoto.add(lists.get(j).getPhoto());
						}
					}
				}
				for (int i = 0; i < lcname.size(); i++) {
					for (int j = 0; j < lists.size(); j++) {
						if (lcname.get(i).equals(lists.get(j).getCname())) {
							serviceUnit.add(lists.get(j).getUnit());
						}
					}
				}

				for (int i = 0; i < lcname.size(); i++) {
					for (int j = 0; j < lists.size(); j++) {
						if (lcname.get(i).equals(lists.get(j).getCname())) {
							serviceListId.add(lists.get(j).getWeb_id() + "");
						}
					}
				}
				// Quantities and category counts start at zero, one per service and one per
				// category.
				for (int i = 0; i < serviceListId.size(); i++)
					serviceListNumber.add(0);

				for (int i = 0; i < lcname.size(); i++)
					menuListNumber.add(0);

				// The "flag" extra must be present. For "hotShoping" the service named by the
				// "web_id" extra starts with one unit: the total, its count and its category's
				// count each go up by 1, and the bar's money text is set to its price.
				if (getIntent().getExtras().getString("flag")
						.equals("hotShoping")) {
					MenuAdapter.totalNumber++;
					ShopHomePop.tvTotalNumber.setVisibility(View.VISIBLE);
					ShopHomePop.tvTotalNumber.setText(MenuAdapter.totalNumber
							+ "");
					for (int i = 0; i < serviceListId.size(); i++) {
						if (getIntent().getExtras().getString("web_id")
								.equals(serviceListId.get(i))) {
							serviceListNumber.set(i, serviceListNumber.get(i) + 1);

							ShopHomePop.txtMenu.setText(serviceListPrice.get(i));

							// Finds the category whose range holds index i; with nums [0, 2, 5, 6]
							// and i = 3, only j = 1 matches, since 2 ≤ 3 < 5.
							for (int j = 0; j < lcname.size(); j++) {
								if (nums.get(j) <= i && nums.get(j + 1) > i) {
									menuListNumber.set(j, menuListNumber.get(j) + 1);
								}
							}
						}
					}
				}
				// initView also closes the menu spinner, so it runs only once the lists are
				// complete.
				initView();

				if (MenuAdapter.totalNumber <= 0) {
					ShopHomePop.tvTotalNumber.setVisibility(View.GONE);
				}

			} else {
				// With no service list, the spinner closes and the empty-menu text replaces the
				// two lists.
				dialog.cancel();
				serviceDualList.setVisibility(View.GONE);
				tvServiceEmpty.setVisibility(View.VISIBLE);
			}

			super.onPostExecute(serviceInfors);
		}

	}

	private void initView() {
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) serviceDualList
				.getLayoutParams();
		WindowManager windowManager = getWindowManager();
		final Display display = windowManager.getDefaultDisplay();
		// The menu area takes 54% of the display height; on a 1920-pixel display that is 1036
		// pixels by integer division.
		linearParams.height = display.getHeight() * 54 / 100;
		listView1 = (ListView) findViewById(R.id.listView1);
		// The category list is bound to the shared lcname list and starts with its first row
		// checked.
		categoryAdapter = new MainMenuAdapter(this, lcname);
		listView1.setAdapter(categoryAdapter);
		listView1.setItemChecked(0, true);

		listView2 = (ListView) findViewById(R.id.listView2);
		// The adapter receives the category index and the next one, the same pair the category
		// click below passes; the first category shows first.
		serviceAdapter = new MenuAdapter(this, 0, 1);
		listView2.setAdapter(serviceAdapter);

		dialog.cancel();

		listView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listView1.setItemChecked(position, true);

				// Each category tap builds a new adapter for that category's pair of indexes.
				serviceAdapter = new MenuAdapter(ShopHomeaActivity.this, position,
						position + 1);
				listView2.setAdapter(serviceAdapter);
			}
		});
		listView2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				try {
					// Every row tap reports the service id and shop id; a failure is only logged,
					// so the dialog still opens.
					nearShopDao.submitPopularity(
							serviceListId.get(nums.get(MenuAdapter.num1)
									+ position), suid);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// The dialog is shown before its content is set, then resized to 90% of the
				// display width and 80% of its height.
				menuDialog = new AlertDialog.Builder(ShopHomeaActivity.this)
						.create();
				menuDialog.setCanceledOnTouchOutside(true);
				menuDialog.show();
				WindowManager windowManager = getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				LayoutParams layoutParams = menuDialog.getWindow()
						.getAttributes();
				layoutParams.width = display.getWidth() * 9 / 10;
				layoutParams.height = display.getHeight() * 8 / 10;
				menuDialog.setInverseBackgroundForced(true);
				menuDialog.getWindow().setAttributes(layoutParams);
				menuDialog.getWindow().setContentView(
						R.layout.menudialog);
				tvMenuName = (TextView) menuDialog.findViewById(R.id.tvName);
				tvMenuName.getBackground().setAlpha(125);
				// Every lookup below uses the flat index nums[MenuAdapter.num1] + position; e.g.
				// num1 1 with nums [0, 2, 5, 6] and row 2 gives index 4.
				tvMenuName.setText(serviceList.get(nums.get(MenuAdapter.num1)
						+ position)
						+ "("
						+ serviceUnit.get(nums.get(MenuAdapter.num1) + position)
						+ ")");
				ivPhoto = (ImageView) menuDialog.findViewById(R.id.ivPhoto);
				// A non-numeric category throws here and ends the click handler before the dialog
				// is filled.
				int cate = Integer.valueOf(shopInfoBefore.getCategory());
				if (servicePhoto.get(nums.get(MenuAdapter.num1) + position)
						.equalsIgnoreCase("")) {
					if (cate == 1) {
						ivPhoto.setImageResource(R.drawable.icon_menu_1);
					} else if (cate == 2) {
						ivPhoto.setImageResource(R.drawable.icon_menu_2);
					} else if (cate == 50) {
						ivPhoto.setImageResource(R.drawable.icon_menu_flower);
					} else if (cate == 51) {
						ivPhoto.setImageResource(R.drawable.icon_menu_fruit);
					} else if (cate == 52) {
						ivPhoto.setImageResource(R.drawable.icon_menu_medicine);
					} else if (cate == 49) {
						ivPhoto.setImageResource(R.drawable.icon_menu_cake);
					} else {
						ivPhoto.setImageResource(R.drawable.jalritro_logo);
					}
				} else {
					if (cate == 1) {
						Common.options(R.drawable.icon_menu_1);
					} else if (cate == 2) {
						Common.options(R.drawable.icon_menu_2);
					} else if (cate == 50) {
						Common.options(R.drawable.icon_menu_flower);
					} else if (cate == 51) {
						Common.options(R.drawable.icon_menu_fruit);
					} else if (cate == 52) {
						Common.options(R.drawable.icon_menu_medicine);
					} else if (cate == 49) {
						Common.options(R.drawable.icon_menu_cake);
					} else {
						Common.options(R.drawable.jalritro_logo);
					}

					try {
						// The photo name is URL-encoded before it is appended to the upload path;
						// if encoding fails, photoName keeps its previous value.
						photoName = URLEncoder.encode(
								servicePhoto.get(nums.get(MenuAdapter.num1)
										+ position), "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Common.imageLoader.displayImage("http://www.delivery-shop.example/Temp/Upload/" + photoName,
							ivPhoto, Common.options);
				}
				tvMoney = (TextView) menuDialog.findViewById(R.id.tvMoney);
				tvMoney.setText(serviceListPrice.get(nums.get(MenuAdapter.num1)
						+ position));

				tvDisaPrice = (TextView) menuDialog.findViewById(R.id.tv_disa_price);
				// The original price is prefixed with ￥ and drawn with a strike-through line.
				tvDisaPrice.setText("￥"
						+ serviceListDisaPrice.get(nums
								.get(MenuAdapter.num1) + position));

				tvDisaPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 中划线

				tvMenuIntroduction = (TextView) menuDialog
						.findViewById(R.id.tvIntroduction);
				tvMenuIntroduction.setText(serviceListContent.get(nums
						.get(MenuAdapter.num1) + position));
				addPay = (ImageView) menuDialog.findViewById(R.id.addPay);
				llPay = (LinearLayout) menuDialog.findViewById(R.id.llPay);

				// The first add swaps the add button for the quantity controls. It then raises
				// this service's count, its category's count and the cart total by one each.
				menuDialog.getWindow().findViewById(R.id.addPay)
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								llPay.setVisibility(View.VISIBLE);
								addPay.setVisibility(View.GONE);
								ShopHomePop.tvTotalNumber
										.setVisibility(View.VISIBLE);
								int num = serviceListNumber
										.get(nums.get(MenuAdapter.num1)
												+ position);
								num++;
								serviceListNumber
										.set(nums.get(MenuAdapter.num1)
												+ position, num);
								tvNumber.setText(num + "");

								int number1 = menuListNumber
										.get(MenuAdapter.num1) + 1;
								menuListNumber.set(MenuAdapter.num1, number1);

								categoryAdapter.notifyDataSetChanged();

								ShopHomePop.tvTotalNumber
										.setVisibility(View.VISIBLE);
								MenuAdapter.totalNumber++;
								ShopHomePop.tvTotalNumber
										.setText(MenuAdapter.totalNumber + "");
								// The new money total is the bar's current text plus this
								// service's price, via Common.add; e.g. "12.5" plus "3" gives
								// 15.5. The bar text must therefore parse as a number.
								MenuAdapter.totalMoney = Common.add(Double
										.parseDouble(ShopHomePop.txtMenu
												.getText().toString()),
										Double.parseDouble(serviceListPrice
												.get(nums
														.get(MenuAdapter.num1)
														+ position)));

								ShopHomePop.txtMenu
										.setText(MenuAdapter.totalMoney + "");
							}
						});
				ivSubtract = (ImageView) menuDialog
						.findViewById(R.id.ivSubtract);
				tvNumber = (TextView) menuDialog.findViewById(R.id.tvNumber);
				// A service already in the cart opens with its quantity controls showing instead
				// of the add button.
				int num = serviceListNumber.get(nums.get(MenuAdapter.num1)
						+ position);

				if (num > 0) {
					llPay.setVisibility(View.VISIBLE);
					addPay.setVisibility(View.GONE);
				}
				tvNumber.setText(num + "");

				// Closes the page spinner in case it is still up when the dialog opens.
				ShopHomeaActivity.this.dialog.dismiss();

				// Same increments as the first add, without swapping the buttons.
				menuDialog.getWindow().findViewById(R.id.ivAdd)
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								ShopHomePop.tvTotalNumber
										.setVisibility(View.VISIBLE);

								int num = serviceListNumber
										.get(nums.get(MenuAdapter.num1)
												+ position);
								num++;
								serviceListNumber
										.set(nums.get(MenuAdapter.num1)
												+ position, num);
								tvNumber.setText(num + "");

								int number1 = menuListNumber
										.get(MenuAdapter.num1) + 1;
								menuListNumber.set(MenuAdapter.num1, number1);

								categoryAdapter.notifyDataSetChanged();

								ShopHomePop.tvTotalNumber
										.setVisibility(View.VISIBLE);
								MenuAdapter.totalNumber++;
								ShopHomePop.tvTotalNumber
										.setText(MenuAdapter.totalNumber + "");
								MenuAdapter.totalMoney = Common.add(Double
										.parseDouble(ShopHomePop.txtMenu
												.getText().toString()),
										Double.parseDouble(serviceListPrice
												.get(nums
														.get(MenuAdapter.num1)
														+ position)));
								ShopHomePop.txtMenu
										.setText(MenuAdapter.totalMoney + "");

							}
						});

				// Each tap lowers the service, category and cart counts by one and subtracts the
				// price from the bar's money via Common.sub. When the service reaches 0 the add
				// button returns, and at a total of 0 the bar's count hides.
				menuDialog.getWindow().findViewById(R.id.ivSubtract)
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								int num = serviceListNumber
										.get(nums.get(MenuAdapter.num1)
												+ position);
								num--;
								serviceListNumber
										.set(nums.get(MenuAdapter.num1)
												+ position, num);
								tvNumber.setText(num + "");

								int number2 = menuListNumber
										.get(MenuAdapter.num1) - 1;
								menuListNumber.set(MenuAdapter.num1, number2);

								categoryAdapter.notifyDataSetChanged();

								if (num <= 0) {
									llPay.setVisibility(View.GONE);
									addPay.setVisibility(View.VISIBLE);
								}

								MenuAdapter.totalNumber--;
								ShopHomePop.tvTotalNumber
										.setText(MenuAdapter.totalNumber + "");

								if (MenuAdapter.totalNumber <= 0)
									ShopHomePop.tvTotalNumber
											.setVisibility(View.GONE);

								MenuAdapter.totalMoney = Common.sub(Double
										.parseDouble(ShopHomePop.txtMenu
												.getText().toString()),
										Double.parseDouble(serviceListPrice
												.get(nums
														.get(MenuAdapter.num1)
														+ position)));

								ShopHomePop.txtMenu
										.setText(MenuAdapter.totalMoney + "");

								if (MenuAdapter.totalNumber <= 0) {
									ShopHomePop.tvTotalNumber
											.setVisibility(View.GONE);
								}
							}
						});

				menuDialog.getWindow().findViewById(R.id.button_back_mydialog)
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								menuDialog.dismiss();
							}
						});

				// Closing the dialog redraws the rows so their quantities match the shared lists.
				menuDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								serviceAdapter.notifyDataSetChanged();
							}
						});
			}

		});

	}

	/** 监听返回键 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through finish so the shared state is cleared before the default handling
		// runs.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}

}
