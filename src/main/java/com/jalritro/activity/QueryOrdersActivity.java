/*
 * Shows the signed-in user's orders in a pull-to-refresh list and opens a detail screen for the
 * order that is tapped. A GetData task fetches one page of orders at offset startNo on a worker
 * thread. It turns each order into a string map in maps, then copies maps into the static maplist
 * that backs the adapter. A footer pull moves the offset ten ahead and appends the next page. A
 * header pull, or a return from the detail screen, resets the offset to zero and clears maps
 * before fetching. The back key and the return bar both go to FirstActivity with tabIndex set to
 * 0.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritro.Bll.ServiceOrderBll;
import com.jalritro.Bll.impl.ServiceOrderBllImpl;
import com.jalritro.R;
import com.jalritro.adapter.QueryOrdersAdapter;
import com.jalritro.entity.ServiceList;
import com.jalritro.util.Common;
import com.miloisbadboy.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单查询
 *
 */
public class QueryOrdersActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener  {

    /**
     * Public and static; it is the list the adapter was built over, so fetches change it in place
     * with clear and addAll rather than replacing it.
     */
    public static List<Map<String, String>> maplist = null ;
    /**
     * Holds every row fetched since the last reset to offset zero; each completed fetch copies all
     * of it into maplist.
     */
    private List maps = null;
    private ListView lvInfos = null;
    private QueryOrdersAdapter adapter = null;
    
    private LinearLayout llReturn;
    private PullToRefreshView mPullToRefreshView;
    /**
     * Paging offset sent to the service, kept as a decimal string; footer pulls step it 0, 10, 20
     * and so on.
     */
    private String startNo = "0";
    /**
     * Set to 1 by the first footer pull and never reset, so from then on each completed fetch also
     * ends the footer animation.
     */
    private int sign = 0;
    private TextView tvLoading;
    private TextView tvNoResult;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.queryorders);
        
        mPullToRefreshView = (PullToRefreshView)findViewById(R.id.main_pull_refresh_view);
        
        lvInfos = (ListView)findViewById(R.id.lvInfos);
        tvLoading = (TextView)findViewById(R.id.tvLoading);
       tvNoResult = (TextView) findViewById(R.id.tvNoResult);
        llReturn = (LinearLayout)findViewById(R.id.llReturn);
      
        // The task can start before the lists and adapter below exist because onPostExecute runs
        // on the main thread, and only after onCreate has returned.
        new GetData().execute();
        maplist = new ArrayList<Map<String, String>>();
        maps = new ArrayList<Map<String, String>>();
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.onHeaderRefreshComplete("最近更新:" + Common.setLastUpdateTime());
        adapter = new QueryOrdersAdapter(QueryOrdersActivity.this,maplist);
        lvInfos.setAdapter(adapter);
        llReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirstActivity.tabIndex = 0;
                Intent i = new Intent(QueryOrdersActivity.this, FirstActivity.class);
                startActivity(i);
                finish();
            }
        });
        lvInfos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Copies the tapped row's map into extras for OrderDetailActivity, with position
                // indexing maplist directly. Some keys are renamed on the way, such as sname to
                // shopname, and opentype and currentType are fixed to 1 and query.
                Intent intent = new Intent();
                intent.setClass(QueryOrdersActivity.this, OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", maplist.get(position).get("id"));
                bundle.putString("servicelist", maplist.get(position).get("servicelist"));
                bundle.putString("createtime", maplist.get(position).get("createtime"));
                bundle.putString("shopname", maplist.get(position).get("sname"));
                bundle.putString("tel", maplist.get(position).get("tel"));
                bundle.putString("addr", maplist.get(position).get("addr"));

                bundle.putString("code", maplist.get(position).get("code"));
                bundle.putString("ordercode", maplist.get(position).get("ordercode"));

                bundle.putString("paytype", maplist.get(position).get("paytype"));
                bundle.putString("completetime", maplist.get(position).get("completetime"));
                bundle.putString("totalprice", maplist.get(position).get("totalprice"));
                bundle.putString("logo", maplist.get(position).get("logo"));
                bundle.putString("category", maplist.get(position).get("category"));
                bundle.putString("status",maplist.get(position).get("status"));
                bundle.putString("statustime", maplist.get(position).get("statustime"));
                bundle.putString("arrivetime", maplist.get(position).get("arrivetime"));
                bundle.putString("phonea", maplist.get(position).get("phonea"));
                bundle.putString("phoneb", maplist.get(position).get("phoneb"));
                bundle.putString("sendh",maplist.get(position).get("sendh"));
                bundle.putString("sendm",maplist.get(position).get("sendm"));
                bundle.putString("addname", maplist.get(position).get("addname"));
                bundle.putString("alipaystatus",maplist.get(position).get("alipaystatus"));
                bundle.putString("opentype", "1");
                bundle.putString("sid", maplist.get(position).get("sid"));
                bundle.putString("suid", maplist.get(position).get("suid"));
                bundle.putString("currentType", "query");
                bundle.putString("remark", maplist.get(position).get("remark"));
                bundle.putString("transerprice", maplist.get(position).get("transerprice"));
                bundle.putString("orderdistance", maplist.get(position).get("orderdistance"));

                bundle.putString("discountamount", maplist.get(position).get("discountamount"));
                bundle.putString("tag", maplist.get(position).get("tag"));
                bundle.putString("cityceeprice", maplist.get(position).get("cityceeprice"));
                intent.putExtras(bundle);
                // Request code 0; whatever the detail screen returns, onActivityResult reloads the
                // list.
                startActivityForResult(intent, 0);
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result restarts paging at offset zero with an empty maps, so the reload replaces the
        // rows rather than appending them.
        startNo = "0";
        maps.clear();
        new GetData().execute();
        
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    private class GetData extends AsyncTask<Void,Void,List<ServiceList>>{

        @Override
        protected List<ServiceList> doInBackground(Void... params) {
            ServiceOrderBll sb = new ServiceOrderBllImpl();
            // Runs on a worker thread and passes the status argument as the literal string shown;
            // a null return is handled in onPostExecute.
            return sb.getServiceOrders(SplashActivity.userInfo.getId(), startNo, "(0,1,2,3)");
        }
        @Override
        protected void onPostExecute(List<ServiceList> serviceLists) {
            if(serviceLists != null){
                lvInfos.setVisibility(View.VISIBLE);
                tvLoading.setVisibility(View.GONE);
                for(ServiceList s:serviceLists){
                     Map<String, String> map = new HashMap<String, String>();  
                     map.put("id", s.getOiid());
                     map.put("sname", s.getSname());
                     map.put("createtime", s.getCratetime());
                     map.put("status",s.getStatus());
                     map.put("servicelist", s.getOrdercommodity());
                     map.put("logo", s.getTlogo());
                     map.put("totalprice", s.getPrice());
                     // completetime and statustime both come from getStatustime. tel comes from
                     // getMphone, while phonea and phoneb take the two tel getters.
                     map.put("completetime", s.getStatustime());
                     map.put("paytype", s.getPayfunction());
                     map.put("ordercode",s.getOrdercode());
                     map.put("code", s.getCode());
                     
                     map.put("addr", s.getAddr());
                     map.put("tel", s.getMphone());
                     map.put("addname", s.getAddname());
                     map.put("category",s.getCategory());
                     map.put("statustime", s.getStatustime());
                     map.put("arrivetime", s.getArrivetime());
                     map.put("phonea", s.getTel());
                     map.put("phoneb", s.getTel2());
                     map.put("sendh", s.getSendtimeh());
                     map.put("sendm", s.getSendtimem());
                     map.put("alipaystatus",s.getAlipaystatus());
                     map.put("sid", s.getSid());
                     map.put("suid", s.getSuid());
                     map.put("remark", s.getRemark());
                     map.put("transerprice", s.getTranserprice());
                     map.put("orderdistance", s.getOrderdistance());
                     map.put("discountamount", s.getDiscountamount());
                     map.put("tag", s.getTag());
                     map.put("cityceeprice", s.getCityceeprice());
                     maps.add(map);
                }
                // Refilling maplist from maps and then notifying keeps the adapter's list object
                // unchanged. After a footer pull, maps already holds the earlier pages, so the
                // list grows.
                maplist.clear();
                maplist.addAll(maps);
                adapter.notifyDataSetChanged();
                if (sign == 1) {
                    mPullToRefreshView.onFooterRefreshComplete();
                }
            }else{
                // A null result at offset zero means there is nothing to show, so the loading text
                // gives way to the no-result text. On a later page the rows stay as they are and
                // only the footer animation is ended.
                if(startNo.equals("0") && serviceLists == null){
                    tvLoading.setVisibility(View.GONE);
                    tvNoResult.setVisibility(View.VISIBLE);
                }else{
                    if (sign == 1) {
                        mPullToRefreshView.onFooterRefreshComplete();
                    }
                }
            }
            super.onPostExecute(serviceLists);
        }
        
    }
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Parses the string offset, adds one page of 10 and stores it back, so "10" becomes "20".
        // maps is kept, so the next page is appended.
        startNo = String.valueOf(Integer.parseInt(startNo)+10);
        sign = 1;
        new GetData().execute();
    }
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The reload runs 1500 ms later on the main thread.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                startNo = "0";
                // The first call refreshes the last-updated label. The header is marked complete
                // right after the task starts, before its rows arrive.
                mPullToRefreshView.onHeaderRefreshComplete("最近更新:"+ Common.setLastUpdateTime());
                maps.clear();
                new GetData().execute();
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        }, 1500);
    }
	@Override
	public void onBackPressed() {
		// Same as the return bar: set tab 0 on FirstActivity, start it and close this screen.
		FirstActivity.tabIndex = 0;
		Intent i = new Intent(QueryOrdersActivity.this, FirstActivity.class);
		startActivity(i);
		finish();
	}
}
