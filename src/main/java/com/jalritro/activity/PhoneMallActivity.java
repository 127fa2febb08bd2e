/*
 * Displays the coin count from the "icon" extra and a grid of shop goods loaded in the background.
 * GetGoldLoading shows a non-cancelable spinner, runs GetMallGoods and starts a watcher thread
 * that waits up to 10 seconds for it. On timeout the watcher posts to the main thread to close the
 * spinner and offer a retry. onPostExecute turns each Goods into a map of strings in gold_list,
 * which backs both the grid adapter and the item-click handler that opens GoodsDetailActivity.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritro.Bll.impl.GoldBllImpl;
import com.jalritro.R;
import com.jalritro.adapter.GoldExchangeAdapter;
import com.jalritro.entity.Goods;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 成就得金币显示界面
 * 
 * 
 */
public class PhoneMallActivity extends Activity {
	/**
	 * Static, so the last count passed in stays readable from other classes after this screen
	 * closes.
	 */
	public static String iconCount = "";
	private TextView tvIcon;
	private ProgressDialog goldDialog;

	private LinearLayout llMallReturn;
	private Button btnMore;
	private GridView gvIcon;
	private GoldExchangeAdapter gold_exchange;
	/**
	 * Constructed on the main thread with the activity, so runnables the watcher thread posts here
	 * run on the UI thread.
	 */
	private Handler handler1 = new Handler();
	/**
	 * The same list instance is handed to the adapter, so grid positions are indices into it,
	 * which the item-click handler relies on.
	 */
	private List<Map> gold_list = new ArrayList<Map>();;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonemall);
		tvIcon = (TextView) findViewById(R.id.tvIcon);
		llMallReturn = (LinearLayout) findViewById(R.id.llMallReturn);
		btnMore = (Button) findViewById(R.id.btnMore);
		gvIcon = (GridView) findViewById(R.id.gvIcon);
		iconCount = getIntent().getExtras().getString("icon");
		tvIcon.setText(iconCount);

		goldDialog = new ProgressDialog(this);
		goldDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The user cannot dismiss the spinner; only onPostExecute or the timeout handler closes
		// it.
		goldDialog.setCancelable(false);
		goldDialog.setCanceledOnTouchOutside(false);
		goldDialog.setMessage("正在加载，请稍后");
		GetGoldLoading();

		llMallReturn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finishOther();
			}
		});

		btnMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finishOther();
			}
		});

		gvIcon.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(PhoneMallActivity.this,
						GoodsDetailActivity.class);
				Bundle bd = new Bundle();
				// Each map was filled with all eight keys in onPostExecute, so these lookups find
				// a value for every grid position.
				bd.putString("name", gold_list.get(position).get("name")
						.toString());
				bd.putString("photo", gold_list.get(position).get("photo")
						.toString());
				bd.putString("price", gold_list.get(position).get("price")
						.toString());
				bd.putString("amount", gold_list.get(position).get("amount")
						.toString());
				bd.putString("desc", gold_list.get(position).get("desc")
						.toString());
				bd.putString("clinch_volume",
						gold_list.get(position).get("clinch_volume").toString());
				bd.putString("unit", gold_list.get(position).get("unit")
						.toString());
				bd.putString("id",
						gold_list.get(position).get("id").toString());

				i.putExtras(bd);
				startActivity(i);
				// This screen is closed after the detail screen starts, so going back from the
				// detail screen does not return here.
				finish();
			}
		});
	}

	/**
	 * Calls Activity.finish directly; the return row, the "more" button and the back key all use
	 * it.
	 */
	public void finishOther() {
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key finishes the screen here and then still passes the event on to
		// super.onKeyDown.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			finishOther();
		}

		return super.onKeyDown(keyCode, event);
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
	 * 获取商城数据
	 */
	private void GetGoldLoading() {
		goldDialog.show();
		final GetMallGoods task = new GetMallGoods();
		task.execute();
		// 超时线程处理
		Thread timeThread = new Thread() {
			public void run() {
				try {
					// Blocks only this worker thread, for up to 10000 ms. Only a timeout leads to
					// the retry prompt; interruption and failures of the task are ignored here.
					task.get(10000, TimeUnit.MILLISECONDS);// 超时设置为10秒
				} catch (InterruptedException e) {
				} catch (ExecutionException e) {
				} catch (TimeoutException e) {
					handler1.post(new Runnable() {
						public void run() {
							goldDialog.dismiss();
							AlertDialog.Builder builder = new AlertDialog.Builder(
									PhoneMallActivity.this);
							builder.setTitle("网络延时,请重新加载");
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// Retry repeats the whole sequence with a new task and
											// a new watcher. The task that timed out is not
											// cancelled, so it may still finish and fill the grid.
											GetGoldLoading();
										}
									});
							builder.show();
						}
					});
				}
			}
		};
		timeThread.start();

	}

	/**
	 * 获取商城物品
	 */
	private class GetMallGoods extends AsyncTask<Void, Void, List<Goods>> {

		protected List<Goods> doInBackground(Void... params) {
			// ShopInfo
			return new GoldBllImpl().getShopInfo("1");
		}

		@Override
		protected void onPostExecute(List<Goods> list) {
			// Runs on the main thread once the task completes and closes the spinner.
			goldDialog.cancel();
			// Clearing first makes each load replace the grid contents rather than append to them.
			gold_list.clear();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					// Each field is converted with toString(), so a Goods with a null field would
					// throw a NullPointerException here.
					map.put("name", list.get(i).getName().toString());
					map.put("photo", list.get(i).getPhoto().toString());
					map.put("price", list.get(i).getPrice().toString());
					map.put("amount", list.get(i).getAmount().toString());
					map.put("desc", list.get(i).getDesc().toString());
					map.put("clinch_volume", list.get(i).getClinch_volume().toString());
					map.put("unit", list.get(i).getUnit().toString());
					map.put("id", list.get(i).getId().toString());
					gold_list.add(map);
				}
				gold_exchange = new GoldExchangeAdapter(PhoneMallActivity.this,
						gold_list);
				gvIcon.setAdapter(gold_exchange);
			} else {
				// A null result from getShopInfo is taken as a network problem; gold_list has
				// already been cleared.
				new AlertDialog.Builder(PhoneMallActivity.this)
						.setMessage("请确认是否有网络")
						.setPositiveButton("确定", null).show();
			}
			super.onPostExecute(list);
		}
	}
}
