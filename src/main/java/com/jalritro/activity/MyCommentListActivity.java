/*
 * Shows one shop's comments in a paged list, under a header with that shop's logo, open status,
 * star rating and collect button, all read from the static fields of ShopHomeaActivity. onCreate
 * fills the header, wires the click handlers and starts the first GetCommentList load. A header
 * pull resets the offset and reloads, and a footer pull moves the offset ten rows on. Loaded rows
 * build up in maps and are copied into the static maplist that the adapter shows. Coming back from
 * the comment or login screen reloads the list, and a result code of 1 also shows a gold popup
 * that a timer closes three seconds later through a Handler.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalritro.DAL.CollectionDao;
import com.jalritro.DAL.CommentDao;
import com.jalritro.DAL.impl.CollectionDaoImpl;
import com.jalritro.DAL.impl.CommentDaoImpl;
import com.jalritro.R;
import com.jalritro.adapter.ShopCommentAdapter;
import com.jalritro.entity.Comment;
import com.jalritro.service.ImageDownloader;
import com.jalritro.util.Common;
import com.jalritro.util.JsonUtil;
import com.miloisbadboy.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Registers itself with the PullToRefreshView as both the header and the footer refresh listener,
 * so both pull gestures land in this class.
 */
public class MyCommentListActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{

	private ListView lvOrderList;
	private TextView tvName,tvIntroduction,tvShopName,tvShopStatus,tvLoading,tvNoResult;
	private ImageView ivShopPhoto,ivShopLogo,ivShopCurrentType,tvIsPay,ivStara,ivStarb,ivStarc,ivStard,ivStare;
	private LinearLayout llReturn;
	private RelativeLayout rlShopNotice;
	private ShopCommentAdapter adapter;
	/**
	 * Rows the adapter displays, each a map with the keys desc, from, date and score; each
	 * onCreate replaces it with a new list, and it is filled only by copying from maps.
	 */
	public static List<Map<String, String>> maplist = null;
	private PullToRefreshView mPullToRefreshView;
	private Button btnShopCollect,upcomment;
	/**
	 * Raw list that holds every row loaded since the last header refresh; onPostExecute copies all
	 * of it into maplist, so later pages are added below earlier ones.
	 */
	private List maps = null;
	/**
	 * Anchor views for the two reward popups: the shop name for the comment reward, and the tapped
	 * collect button for the collect reward.
	 */
	private View rewardAnchor = null;
	private View collectAnchor = null;
	private PopupWindow popupWindow = null;
	private PopupWindow popupWindowa = null;
	private View view = null;
	private View viewa = null;
	/**
	 * Each timer pair closes one popup: task, timer and han for popupWindow, and taska, timera and
	 * hana for popupWindowa.
	 */
	private TimerTask task;
	private TimerTask taska;
	private final Timer timer = new Timer();
	private final Timer timera = new Timer();
	private AlertDialog myDialog = null;
	/**
	 * Row offset sent to the server as a string; it is "0" for the first page and grows by 10 on
	 * each footer pull, so it must stay parseable by Integer.parseInt.
	 */
	private String startNo = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mycommentlist);
		maplist = new ArrayList<Map<String,String>>();
		maps = new ArrayList();
		rlShopNotice = (RelativeLayout)findViewById(R.id.rlShopNotice);
		mPullToRefreshView = (PullToRefreshView)findViewById(R.id.main_pull_refresh_view);
		tvShopName = (TextView)findViewById(R.id.tvShopName);
		tvShopStatus = (TextView)findViewById(R.id.tvShopStatus);
		ivStara = (ImageView)findViewById(R.id.ivStara);
		ivStarb = (ImageView)findViewById(R.id.ivStarb);
		ivStarc = (ImageView)findViewById(R.id.ivStarc);
		ivStard = (ImageView)findViewById(R.id.ivStard);
		ivStare = (ImageView)findViewById(R.id.ivStare);
		ivShopLogo = (ImageView)findViewById(R.id.ivShopLogo);
		ivShopCurrentType = (ImageView)findViewById(R.id.ivShopCurrentType);
		tvLoading = (TextView)findViewById(R.id.tvLoading);
		tvNoResult = (TextView)findViewById(R.id.tvNoResult);
		upcomment = (Button)findViewById(R.id.upcomment);
		llReturn = (LinearLayout)findViewById(R.id.llReturn);
		btnShopCollect = (Button)findViewById(R.id.btnShopCollect);
		tvIsPay = (ImageView)findViewById(R.id.tvIsPay);
		Common.logMsg(ShopHomeaActivity.shopInfoBefore.getGatheringfunction());
		// A gathering function of "1" or empty hides the pay badge, and any other value shows it.
		if(ShopHomeaActivity.shopInfoBefore.getGatheringfunction().equals("1") || ShopHomeaActivity.shopInfoBefore.getGatheringfunction().equals("")){
			tvIsPay.setVisibility(View.GONE);
		}else{
			tvIsPay.setVisibility(View.VISIBLE);
		}
		rewardAnchor = tvShopName;
		rlShopNotice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				// The dialog is shown first, and then its window is set to 90% of the display
				// width and 80% of its height; on a 1080x1920 display that gives 972x1536, before
				// the shopdialog layout is set as its content.
				myDialog = new AlertDialog.Builder(MyCommentListActivity.this).create();
				myDialog.setCanceledOnTouchOutside(true);
				myDialog.show();
				WindowManager windowManager = getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				WindowManager.LayoutParams lp = myDialog.getWindow().getAttributes();
				lp.width = display.getWidth()*9/10;
				lp.height = display.getHeight()*8/10;
				myDialog.setInverseBackgroundForced(true);
				myDialog.getWindow().setAttributes(lp);
				myDialog.getWindow().setContentView(R.layout.shopdialog);
				tvName = (TextView)myDialog.findViewById(R.id.tvName);
				// An alpha of 125 out of 255 makes the name's background about half transparent.
				tvName.getBackground().setAlpha(125);
				tvName.setText(ShopHomeaActivity.spName);

				tvIntroduction = (TextView)myDialog.findViewById(R.id.tvIntroduction);
				tvIntroduction.setText(ShopHomeaActivity.introduction);
			
			
				ivShopPhoto = (ImageView)myDialog.findViewById(R.id.ivShopPhoto);
				// The category string is parsed as an int, so a value that is not a number throws
				// here.
				int cate = Integer.valueOf(ShopHomeaActivity.shopInfoBefore.getCategory());
				// Only when isDownLoad is "true" and the shop has a logo name is the image
				// downloaded from the upload folder; otherwise categories 1, 2, 49, 50, 51 and 52
				// get their own placeholder and every other category gets the default logo.
				if(SplashActivity.isDownLoad.equals("true")){
					if(ShopHomeaActivity.shopLogo.equalsIgnoreCase("")){
						if(cate==1){
							ivShopPhoto.setImageResource(R.drawable.shop_logo1);
						}else if(cate==2){
							ivShopPhoto.setImageResource(R.drawable.shop_logo2);
						}else if(cate==50){
							ivShopPhoto.setImageResource(R.drawable.shop_logo_flower);
						}else if(cate==51){
							ivShopPhoto.setImageResource(R.drawable.shop_logo_fruit);
						}else if(cate==52){
							ivShopPhoto.setImageResource(R.drawable.shop_logo_medicine);
						}else if(cate==49){
							ivShopPhoto.setImageResource(R.drawable.shop_logo_cake);
						}else{
							ivShopPhoto.setImageResource(R.drawable.jalritro_logo);
						}
					}else{
						try{
							ImageDownloader imageDownloader = new ImageDownloader();
							imageDownloader.download("http://www.shoplist.example/Temp/Upload/" + ShopHomeaActivity.shopLogo, ivShopPhoto, MyCommentListActivity.this);
						 }catch(Exception e){
							 e.printStackTrace();
						 }
					}
				}else{
					if(cate==1){
						ivShopPhoto.setImageResource(R.drawable.shop_logo1);
					}else if(cate==2){
						ivShopPhoto.setImageResource(R.drawable.shop_logo2);
					}else if(cate==50){
						ivShopPhoto.setImageResource(R.drawable.shop_logo_flower);
					}else if(cate==51){
						ivShopPhoto.setImageResource(R.drawable.shop_logo_fruit);
					}else if(cate==52){
						ivShopPhoto.setImageResource(R.drawable.shop_logo_medicine);
					}else if(cate==49){
						ivShopPhoto.setImageResource(R.drawable.shop_logo_cake);
					}else{
						ivShopPhoto.setImageResource(R.drawable.jalritro_logo);
					}
				}
				
				// The dialog's own back button closes it, and a touch outside it closes it too.
				View b = myDialog.getWindow().findViewById(R.id.button_back_mydialog);
				b.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						myDialog.dismiss();						
					}
				});	
			}
		});			
		llReturn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyCommentListActivity.this.finish();				
			}
		});		
		// The header logo uses shopInfoAfter's logo name and, unlike the dialog, does not check
		// the isDownLoad flag before downloading.
		int cate = Integer.valueOf(ShopHomeaActivity.shopInfoBefore.getCategory());
		if(ShopHomeaActivity.shopInfoAfter.getShopLogo().equalsIgnoreCase("")){
			if(cate==1){
				ivShopLogo.setImageResource(R.drawable.shop_logo1);
			}else if(cate==2){
				ivShopLogo.setImageResource(R.drawable.shop_logo2);
			}else if(cate==49){
				ivShopLogo.setImageResource(R.drawable.shop_logo_cake);
			}else if(cate==50){
				ivShopLogo.setImageResource(R.drawable.shop_logo_flower);
			}else if(cate==51){
				ivShopLogo.setImageResource(R.drawable.shop_logo_fruit);
			}else if(cate==52){
				ivShopLogo.setImageResource(R.drawable.shop_logo_medicine);
			}else{
				ivShopLogo.setImageResource(R.drawable.jalritro_logo);
			}
		}else{
			try{
				ImageDownloader imageDownloader = new ImageDownloader();
				imageDownloader.download("http://www.shoplist.example/Temp/Upload/" + ShopHomeaActivity.shopInfoAfter.getShopLogo(), ivShopLogo, MyCommentListActivity.this);
			 }catch(Exception e){
				 e.printStackTrace();
			 }
		}

		// Status "0" and "1" each have their own badge, and every other value gets the third
		// badge.
		if(ShopHomeaActivity.shopInfoAfter.getShopCurrentStatus().equals("0")){
			ivShopCurrentType.setBackgroundDrawable(getResources().getDrawable(R.drawable.dir_sales_img));
		}else if(ShopHomeaActivity.shopInfoAfter.getShopCurrentStatus().equals("1")){
			ivShopCurrentType.setBackgroundDrawable(getResources().getDrawable(R.drawable.join_img));
		}else{
			ivShopCurrentType.setBackgroundDrawable(getResources().getDrawable(R.drawable.grant_img));
		}
		tvShopName.setText(ShopHomeaActivity.shopInfoAfter.getShopName());
		tvShopStatus.setText(ShopHomeaActivity.shopInfoAfter.getShopOpenStatus());
		// Star views keep their layout images unless set here, and each half point down empties or
		// halves one more star from the right; for example "3.5" empties e and halves d, leaving
		// a, b and c as laid out. A score that is not listed, such as "5", changes no star.
		if(ShopHomeaActivity.shopInfoAfter.getShopCommentScore().equals("4.5")){
			ivStare.setImageResource(R.drawable.commenthalf);
		}else if(ShopHomeaActivity.shopInfoAfter.getShopCommentScore().equals("4")){
			ivStare.setImageResource(R.drawable.commentempty);
		}else if(ShopHomeaActivity.shopInfoAfter.getShopCommentScore().equals("3.5")){
			ivStare.setImageResource(R.drawable.commentempty);
			ivStard.setImageResource(R.drawable.commenthalf);
		}else if(ShopHomeaActivity.shopInfoAfter.getShopCommentScore().equals("3")){	
			ivStare.setImageResource(R.drawable.commentempty);
			ivStard.setImageResource(R.drawable.commentempty);
		}else if(ShopHomeaActivity.shopInfoAfter.getShopCommentScore().equals("2.5")){
			ivStare.setImageResource(R.drawable.commentempty);
			ivStard.setImageResource(R.drawable.commentempty);
			ivStarc.setImageResource(R.drawable.commenthalf);
		}else if(ShopHomeaActivity.shopInfoAfter.getShopCommentScore().equals("2")){
			ivStare.setImageResource(R.drawable.commentempty);
			ivStard.setImageResource(R.drawable.commentempty);
			ivStarc.setImageResource(R.drawable.commentempty);
		}else if(ShopHomeaActivity.shopInfoAfter.getShopCommentScore().equals("1.5")){
			ivStare.setImageResource(R.drawable.commentempty);
			ivStard.setImageResource(R.drawable.commentempty);
			ivStarc.setImageResource(R.drawable.commentempty);
			ivStarb.setImageResource(R.drawable.commenthalf);
		}else if(ShopHomeaActivity.shopInfoAfter.getShopCommentScore().equals("1")){
			ivStare.setImageResource(R.drawable.commentempty);
			ivStard.setImageResource(R.drawable.commentempty);
			ivStarc.setImageResource(R.drawable.commentempty);
			ivStarb.setImageResource(R.drawable.commentempty);
		}else if(ShopHomeaActivity.shopInfoAfter.getShopCommentScore().equals("0.5")){
			ivStare.setImageResource(R.drawable.commentempty);
			ivStard.setImageResource(R.drawable.commentempty);
			ivStarc.setImageResource(R.drawable.commentempty);
			ivStarb.setImageResource(R.drawable.commentempty);
			ivStara.setImageResource(R.drawable.commenthalf);
		}
		lvOrderList = (ListView)findViewById(R.id.lvOrderList);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Sets the header's last update label before the first load starts.
		mPullToRefreshView.onHeaderRefreshComplete("最近更新:" + Common.setLastUpdateTime());
		adapter = new ShopCommentAdapter(this, maplist);
		lvOrderList.setAdapter(adapter);
		try{
			// An empty coll is read as "0", and a positive count marks the button as already
			// collected; a parse failure is caught and leaves the button as it is.
			if(Integer.parseInt(ShopHomeaActivity.shopInfoBefore.getColl().equals("")?"0":ShopHomeaActivity.shopInfoBefore.getColl())>0){
				btnShopCollect.setBackgroundResource(R.drawable.btn_ysc);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Loads the first page, because startNo is still "0" here.
		new GetCommentList().execute();
		upcomment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both branches use startActivityForResult, so onActivityResult reloads the list
				// when the comment screen or the login screen returns.
				if(SplashActivity.userInfo!=null){					
					Intent intent = new Intent(MyCommentListActivity.this, MyCommentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("sid", String.valueOf(ShopHomeaActivity.shopInfoBefore.getId()));
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);					
				}else{					
					Intent intent = new Intent(MyCommentListActivity.this, LoginActivity.class);
					Bundle bundle = new Bundle();					
					bundle.putString("start_flag", "0");								
					intent.putExtras(bundle);				
					startActivityForResult(intent,0);
					MyCommentListActivity.this.overridePendingTransition(R.anim.activity_open, R.anim.activity_right);
				}
			}
		});
		btnShopCollect.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				collectAnchor = v;
				// The collected state is read from the button's background: it counts as collected
				// when its constant state matches btn_ysc's, so the drawable itself acts as the
				// flag.
				if(btnShopCollect.getBackground().getConstantState().equals(getResources().getDrawable(R.drawable.btn_ysc).getConstantState())){
					Toast.makeText(MyCommentListActivity.this, "已经收藏过，无法再收藏", Toast.LENGTH_SHORT).show();
				}else{
					CollectionDao collectionDao = new CollectionDaoImpl();
					try{						
						if(SplashActivity.userInfo!=null){
							// The collection request runs on the UI thread; its "data" field is
							// then parsed as a JSON object to read the "collect" gold count.
							JSONObject message = collectionDao.SetCollectionCounts(SplashActivity.userInfo.getId(), "1", ShopHomeaActivity.suid, ShopHomeaActivity.suid);
							try{								
								LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
								viewa = inflater.inflate(R.layout.addiconview, null);
								TextView tvGoldNum = (TextView)viewa.findViewById(R.id.tvGoldNum);
								// If "data" is not a JSON object, for example a plain "true",
								// parsing throws and control moves to the catch below, which
								// checks for that literal.
								tvGoldNum.setText("增加"+new JSONObject(message.getString("data")).getString("collect")+"金币");
								popupWindowa = new PopupWindow(viewa, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);				
								popupWindowa.setBackgroundDrawable(new BitmapDrawable());
								popupWindowa.setOutsideTouchable(true);
								WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
								int xPos = windowManager.getDefaultDisplay().getWidth();				
								popupWindowa.setAnimationStyle(R.style.mypopwindow_anim_style);		
								// The popup is shifted right by the full display width from the
								// button, and the animation style controls how it slides in.
								popupWindowa.showAsDropDown(collectAnchor,xPos,0);					
								popupWindowa.update();
								taska = new TimerTask() {

									public void run() {
										Message m = new Message();										
										m.what = 1;
										hana.sendMessage(m);
									}
								};
								// After 3000 ms the timer thread sends a message to hana, which
								// closes the popup on the thread the Handler was created on
								// instead of the timer thread.
								timera.schedule(taska, 3000);
								btnShopCollect.setBackgroundResource(R.drawable.btn_ysc);
								ShopHomeaActivity.shopInfoBefore.setColl("1");
							}catch(Exception e){
								e.printStackTrace();
								if (message.getString("data").equals("true")){
									// Both successes record the collection on shopInfoBefore,
									// which onResume reads; a failure leaves the button.
									ShopHomeaActivity.shopInfoBefore.setColl("1");
									Toast.makeText(MyCommentListActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();	
									btnShopCollect.setBackgroundResource(R.drawable.btn_ysc);
								}else{
									Toast.makeText(MyCommentListActivity.this, "出现异常！添加收藏失败！", Toast.LENGTH_SHORT).show();								
								}
							}					
						}else{						
							// A user who is not logged in is sent to login with start_flag "2",
							// and this screen is finished without waiting for a result.
							Intent intent = new Intent(MyCommentListActivity.this, LoginActivity.class);
							Bundle bundle = new Bundle();						
							bundle.putString("start_flag", "2");										
							intent.putExtras(bundle);					
							startActivity(intent);
							MyCommentListActivity.this.finish();
						}	
					}catch(Exception e){
						e.printStackTrace();
					}
				}				
			}
		});
	}
	/**
	 * Ignores the message content and closes the collect popup; the catch covers a popup that was
	 * never created or whose window is already gone.
	 */
	public Handler hana = new Handler(){		
		@Override 
		public void handleMessage(Message msg) {
			try{
				popupWindowa.dismiss();
			}catch(Exception e){
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}		
	};
	@Override 
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent){
		// A result code of 1 from the screen started here shows a fixed 20 gold popup; every
		// result, whatever its code, then reloads the list below.
		if(resultCode==1){
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			view = inflater.inflate(R.layout.addiconview, null);
			TextView tvGoldNum = (TextView)view.findViewById(R.id.tvGoldNum);
			tvGoldNum.setText("增加20金币");
			popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);				
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int xPos = windowManager.getDefaultDisplay().getWidth();				
			popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);		
			popupWindow.showAsDropDown(rewardAnchor,xPos,0);					
			popupWindow.update();
			task = new TimerTask() {

				public void run() {
					Message m = new Message();										
					m.what = 1;
					han.sendMessage(m);
				}
			};
			timer.schedule(task, 3000);
		}		
		// Shows the loading text and hides the list and the no result text until the reload's
		// onPostExecute runs.
		tvLoading.setVisibility(View.VISIBLE);
		tvNoResult.setVisibility(View.GONE);
		lvOrderList.setVisibility(View.GONE);
		// Reuses the header refresh path, so the reload starts at offset 0 after the same 1500 ms
		// delay.
		onHeaderRefresh(mPullToRefreshView);
		super.onActivityResult(requestCode, resultCode, intent);
	}
	/**
	 * Counterpart of hana for the comment reward popup, closing popupWindow when the timer fires.
	 */
	public Handler han = new Handler(){		
		@Override 
		public void handleMessage(Message msg) {
			try{
				popupWindow.dismiss();
			}catch(Exception e){
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}		
	};
	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// After a 1500 ms delay the offset is raised by 10 before the task starts, because
		// doInBackground reads startNo when it runs.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// For example "0" becomes "10" and then "20", so each pull asks for the next ten
				// rows.
				startNo = String.valueOf(Integer.parseInt(startNo)+10);
				new GetCommentList().execute();
				// Completion is reported as soon as the task starts, not when its rows arrive.
				mPullToRefreshView.onFooterRefreshComplete();
			}

		}, 1500);
		
	}

	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The offset is reset and maps is cleared before the task runs, so the first page
				// replaces the old rows; maplist is cleared only in onPostExecute, so the old rows
				// stay on screen until then.
				startNo = "0";
				mPullToRefreshView.onHeaderRefreshComplete("最近更新:" + Common.setLastUpdateTime());
				maps.clear();
				new GetCommentList().execute();
				// Completes the header refresh a second time, this time without a label text.
				mPullToRefreshView.onHeaderRefreshComplete();
			}

		}, 1500);
		
	}
	
	/**
	 * Fetches a page of up to 10 comments for the shop's suid, starting at startNo, off the UI
	 * thread, and turns them into list rows in onPostExecute on the UI thread.
	 */
	private class GetCommentList extends AsyncTask<Void, Void, List<Comment>> {

		@Override
		protected List<Comment> doInBackground(Void... params) {
			CommentDao cd = new CommentDaoImpl();
			List<Comment> commentList = cd.getCommentList(String.valueOf(ShopHomeaActivity.suid), startNo, "10");
			// Closes the JSON connection after each fetch, before the list is returned.
			JsonUtil.closeConnection();
			return commentList;
		}

		/**
		 * Each Comment becomes a map with the keys the adapter reads, and it is added to maps;
		 * maplist is then refilled with all of maps, so the list shows every page loaded so far.
		 */
		protected void onPostExecute(List<Comment> list) {
			if(list!=null){
				lvOrderList.setVisibility(View.VISIBLE);
				tvLoading.setVisibility(View.GONE);
				Map map;
				for (Comment c : list) {
					map = new HashMap<String, String>();
					map.put("desc", c.getDesc());
					map.put("from", c.getUname());
					map.put("date", c.getTime());
					map.put("score", c.getType());
					
					maps.add(map);
				}
				maplist.clear();
				maplist.addAll(maps);
				adapter.notifyDataSetChanged();
				
			} else {
				// A null result at offset 0 shows the no result text, while a null result for a
				// later page leaves the current rows with no message; a non-null empty list shows
				// the list and adds nothing.
				if(startNo.equals("0")&&list==null){
					tvLoading.setVisibility(View.GONE);
					tvNoResult.setVisibility(View.VISIBLE);
				}
			}

			super.onPostExecute(list);
		}

	}
	@Override
	protected void onPause(){			
		// The analytics pause and resume calls are made in pairs in onPause and onResume.
		MobclickAgent.onPause(this); 
		super.onPause();		 		
	}
	@Override
	protected void onResume(){		
		MobclickAgent.onResume(this);
		try{
			// Rechecks coll on every resume, so a collection recorded on shopInfoBefore while away
			// shows on return; it only ever sets the collected image and never clears it.
			if(Integer.parseInt(ShopHomeaActivity.shopInfoBefore.getColl().equals("")?"0":ShopHomeaActivity.shopInfoBefore.getColl())>0){
				btnShopCollect.setBackgroundResource(R.drawable.btn_ysc);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onResume();
	}
}
