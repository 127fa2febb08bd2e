/*
 * Lists the signed-in user's saved collection items in a MaskListView with a "loading more"
 * footer. onCreate starts a thread that fetches and parses the list, then sends a message to
 * setListViewHandler or, when there is nothing, to setEmpty. setList attaches the adapter and a
 * MsakScrollListener that reports later loads through handler. The paging state is held in static
 * fields, and finish() resets it before returning the current user as the result.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritro.Bll.UserBll;
import com.jalritro.Bll.impl.UserBllImpl;
import com.jalritro.R;
import com.jalritro.entity.Collection;
import com.jalritro.service.JsonReflection;
import com.jalritro.util.MaskAdapter;
import com.jalritro.util.MaskListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONArray;

public class MyCollectionActivity extends Activity {

	private MaskListView listView;
	private MaskAdapter contentListAdapter;
	private MaskListView.MsakScrollListener scrollListener;
	/**
	 * startNo, flag and allCollection are static, so they outlive this instance; finish() puts
	 * startNo and flag back to 1 and true.
	 */
	public static int startNo = 1;
	public static boolean flag = true;
	public static List<Collection> allCollection = null;
	private View foot;
	private TextView txtShow;
	private LinearLayout returnLL;
	private TextView txtGet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The thread starts before the views are looked up, but its messages are handled on the
		// main thread only after onCreate returns, so the views are set by then.
		new Thread(getData).start();
		setContentView(R.layout.mycollection);
		listView = (MaskListView) findViewById(R.id.frag1_contentlistview);
		txtShow = (TextView) findViewById(R.id.collectionNull);
		txtGet = (TextView) findViewById(R.id.getcollection);
		foot = getLayoutInflater().inflate(R.layout.footer, null);
		returnLL = (LinearLayout) findViewById(R.id.mycollection_return_Linear);
		returnLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private Runnable getData = new Runnable() {
		@Override
		public void run() {
			allCollection = getCollection();

			if (allCollection != null) {
				// A first page of fewer than 10 items clears flag; for example, 7 items set it to
				// false and 10 leave it true.
				if (allCollection.size() < 10) {
					flag = false;
				}
				setListViewHandler.sendMessage(new Message());
			} else {
				// A null result, which covers a "false" reply, a parse error or any exception,
				// shows the empty-text view.
				setEmpty.sendMessage(new Message());
			}
		}
	};

	private Handler setEmpty = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			listView.setVisibility(View.GONE);
			txtGet.setVisibility(View.GONE);
			txtShow.setVisibility(View.VISIBLE);
			super.handleMessage(msg);
		}
	};
	/**
	 * Any message sent here redraws the rows from the adapter's current data.
	 */
	public Handler initImage = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			contentListAdapter.notifyDataSetChanged();
			super.handleMessage(msg);
		}
	};

	@Override
	public void finish() {
		// The statics are reset here so the next time the screen opens it starts again from page
		// 1.
		flag = true;
		startNo = 1;
		Intent intent = new Intent(MyCollectionActivity.this,
				MyCityceeaActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("userinfo", SplashActivity.userInfo);
		intent.putExtras(mBundle);
		// The current user is sent back with the result.
		setResult(RESULT_OK, intent);
		super.finish();
	}

	/**
	 * Given to the scroll listener: a non-null msg.obj must be a List<Collection>, which is
	 * appended to allCollection.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				allCollection.addAll((List<Collection>) msg.obj);
				contentListAdapter.notifyDataSetChanged();
			}

			// The footer is removed only when one is attached, and the load is then marked
			// finished so the listener can ask again.
			if (listView.getFooterViewsCount() > 0) {
				listView.removeFooterView(foot);
			}
			scrollListener.setLoadfinish(true);
		};
	};

	Handler setListViewHandler = new Handler() {
		public void handleMessage(Message msg) {
			setList();
		};
	};

	public void setList() {
		// Built before the null check so that the scroll listener field is set on both branches.
		scrollListener = listView.new MsakScrollListener(true, foot,
				listView, handler);
		if (allCollection != null) {
			txtGet.setVisibility(View.GONE);
			contentListAdapter = new MaskAdapter(getApplication(), this,
					allCollection);
			// A footer added before setAdapter makes ListView wrap the adapter so footers can be
			// added again later; it is removed right away until a load needs it.
			listView.addFooterView(foot);
			listView.setAdapter(contentListAdapter);
			listView.setOnScrollListener(scrollListener);
			listView.removeFooterView(foot);
		} else {
			listView.setVisibility(View.GONE);
			txtGet.setVisibility(View.GONE);
			txtShow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 *  获取收藏数据  
	 */
	private List<Collection> getCollection() {
		// Stays null unless the whole chain succeeds; a null response also throws inside the outer
		// try and ends up null.
		List<Collection> listObject = null;
		try {
			UserBll ub = new UserBllImpl();
			// The "0" argument is sent as a fixed string, and SplashActivity.userInfo must be set
			// for the id.
			String info = ub.getCollection(String.valueOf(SplashActivity.userInfo.getId()), "0");

			if (!info.equals("false")) {
				try {
					JSONArray jsonArray = new JSONArray(info);
					// JsonReflection builds one Collection per array element from the class name
					// given.
					listObject = JsonReflection
							.getListObject(jsonArray,
									"com.jalritro.entity.Collection");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return listObject;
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

}
