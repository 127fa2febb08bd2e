/*
 * Shows the user's exchange applications as a list under a header with their reward totals.
 * onCreate reads three amounts from the extras, fills the totals, adds a header row and starts
 * GetApplyTask. The task queries applications for SplashActivity.userInfo's id and turns each one
 * into a map of display strings in maplist. onPostExecute binds the list with a SimpleAdapter, or
 * shows the empty layout when it gets null.
 */
package com.jalritro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalritro.DAL.ExchangeDao;
import com.jalritro.DAL.impl.ExchangeDaoImpl;
import com.jalritro.R;
import com.jalritro.entity.ExApplyment;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查看兑换申请记录
 *
 */
@SuppressLint("SimpleDateFormat")
public class QueryExchangeActivity extends Activity {

	private View view = null;
	private LayoutInflater inflater = null;
	private LinearLayout returnLinearLayout = null;// 返回按钮
	private ListView listView = null;// listview

	private List<ExApplyment> listarray = null;
	private List maplist;
	private SimpleAdapter adapter = null;
	private TextView totalTextView;
	private TextView amountTextView;
	private TextView balanceTextView;

	private String balance;// 可兑换成的赏金
	private String sumamount;// 可兑换成现金时产生的赏金
	private String amount;// 一元币现金赏金


	LinearLayout linearLayout03;
	LinearLayout linearLayout04;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 取得页面传入的参数
		Bundle bundle = getIntent().getExtras();
		// A missing or non-numeric value here makes the Double parsing below throw.
		balance = bundle.getString("balance");// 可兑换成的赏金
		// As the code stands, sumamount holds the "amount" extra and amount holds the "sumamount"
		// extra; the amount view displays the latter.
		sumamount =  bundle.getString("amount"); 
		amount =  bundle.getString("sumamount");
		
		// The layout must be set before Init, because findViewById only finds views after
		// setContentView.
		setContentView(R.layout.queryexchanges);

		maplist = new ArrayList();
		// Init must run first so the views used below exist. The total then adds the three extras
		// as doubles: for example 10, 5 and 2.5 show "17.5".
		Init();// 初始化

		// 总赏金: 
		totalTextView.setText(String.valueOf(Double.valueOf(balance) + Double.valueOf(sumamount) + Double.valueOf(amount)));
		amountTextView.setText(amount);
		// Passing the balance through Double changes its display form, so "10" is shown as "10.0".
		balanceTextView.setText(String.valueOf(Double.valueOf(balance)));
		inflater = LayoutInflater.from(this);

		listView = (ListView) findViewById(R.id.queryexchanges_listview);

		// The header is inflated without a parent and added to the list further down.
		view = LayoutInflater.from(this).inflate(
				R.layout.queryexchanges_listview_headeritem, null);
		linearLayout03 = (LinearLayout) findViewById(R.id.queryexchanges_list_notnull);
		linearLayout04 = (LinearLayout) findViewById(R.id.queryexchanges_list_null);
		// The list layout starts visible; onPostExecute switches to the empty layout if no data
		// arrives.
		linearLayout03.setVisibility(View.VISIBLE);
		linearLayout04.setVisibility(View.GONE);

		
		view.setEnabled(false);
		// The header is added disabled and not selectable, before the task sets the adapter.
		listView.addHeaderView(view, null, false);

		// 获取数据
		new GetApplyTask().execute();

		// 返回
		returnLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				QueryExchangeActivity.this.finish();
			}
		});
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(QueryExchangeActivity.this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(QueryExchangeActivity.this);
		super.onResume();
	}

	/**
	 * 初始化
	 */
	public void Init() {
		totalTextView = (TextView) findViewById(R.id.queryexchanges_totalgold_textview);
		amountTextView = (TextView) findViewById(R.id.queryexchanges_amount_textview);
		balanceTextView = (TextView) findViewById(R.id.queryexchanges_balance_textview);
		
		returnLinearLayout = (LinearLayout) findViewById(R.id.queryexchanges_returnimgv_linearlayout);
	}

	/**
	 * 时间戳变换成时间
	 * 
	 * @param time
	 * @return
	 */
	public String converttotime(long time) {
		// The uptime is in seconds, so it is multiplied by 1000 for Date. "hh" is a 12-hour clock
		// with no AM/PM marker, so 13:05 is shown as 01:05.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm");
		return sdf.format(new Date(time * 1000));
	}

	/**
	 * 获取查询到的数据
	 * 
	 */
	private class GetApplyTask extends AsyncTask<Void, Void, List> {

		@Override
		protected List doInBackground(Void... params) {
			try {

				ExchangeDao exchangeDao = new ExchangeDaoImpl();
				// Runs on the background thread and stores the raw result in the listarray field.
				listarray = exchangeDao.queryApply(
						String.valueOf(SplashActivity.userInfo.getId())); // 查询用户兑换申请
				if (listarray != null) {
					for (int i = 0; i < listarray.size(); i++) {
						Map map = new HashMap();
						// Type codes "1", "2" and "3" map to labels. Any other code leaves "type"
						// unset, and SimpleAdapter then shows that cell as empty.
						if (listarray.get(i).getType().equalsIgnoreCase("1"))
							map.put("type", "话费");
						else if (listarray.get(i).getType()
								.equalsIgnoreCase("2"))
							map.put("type", "现金");
						else if (listarray.get(i).getType()
								.equalsIgnoreCase("3"))
							map.put("type", "上门兑");
						map.put("balance", listarray.get(i).getBalance());
						// A non-numeric uptime throws here; the catch below then returns null, so
						// the empty layout is shown.
						map.put("uptime",
								converttotime(Long.valueOf(listarray.get(i)
										.getUptime())));
						// Only status "1" is shown as pending; every other value is shown as
						// approved.
						if (listarray.get(i).getStatus()
								.equalsIgnoreCase("1"))
							map.put("status", "审核中");
						else
							map.put("status", "已通过");

						maplist.add(map);
					}
				} else {
					// A null query result makes the task return null, which leads to the empty
					// layout.
					maplist = null;
				}

				return maplist;
			} catch (Exception e) {
				// Any exception while building rows makes the task return null instead of a
				// partial list.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List list) {
			// 查询结果不为空时显示列表
			if (list != null) {

				linearLayout03.setVisibility(View.VISIBLE);
				linearLayout04.setVisibility(View.GONE);

				// The four map keys are bound in order to the four row views: type, balance,
				// submit time and status.
				adapter = new SimpleAdapter(QueryExchangeActivity.this, list,
						R.layout.queryexchanges_listview_items,
						new String[] { "type", "balance", "uptime", "status" },
						new int[] { R.id.queryexchange_listviewitems_type,
								R.id.queryexchange_listviewitems_balance,
								R.id.queryexchange_listviewitems_submittime,
								R.id.queryexchange_listviewitems_status });
				listView.setAdapter(adapter);
			} else {
				// A null result hides the list and shows the empty-state layout instead.
				linearLayout03.setVisibility(View.GONE);
				linearLayout04.setVisibility(View.VISIBLE);
			}

			super.onPostExecute(list);
		}
	}
}
