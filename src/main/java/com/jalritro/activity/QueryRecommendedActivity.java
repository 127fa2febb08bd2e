/*
 * Lists the user's shop recommendations ten at a time in a pull-to-refresh list, with a total
 * taken from the launching intent and a count of approved entries. onCreate builds the list view
 * in code, adds a header row, binds a SimpleAdapter over maplist and starts a pull-down refresh.
 * Each GetDataTask fetches the page at mCurIndex on a worker thread. It turns each record into a
 * map of shop name, submit time and status label in maps, then advances mCurIndex. onPostExecute
 * copies maps into maplist, updates both counters and ends the refresh animations; a pull-down
 * resets the index to zero first.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalritro.Bll.RecommendBll;
import com.jalritro.Bll.impl.RecommendBllImpl;
import com.jalritro.R;
import com.jalritro.entity.Recommend;
import com.jalritro.service.PullToRefreshBase;
import com.jalritro.service.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查看推荐记录
 */
public class QueryRecommendedActivity extends Activity {
    private LinearLayout returnLinearLayout = null;
    private PullToRefreshListView mPullListView;
    // 分页加载时，每次加载 mLoadDataCount = 10 条
    private static final int mLoadDataCount = 10;
    /**
     * Holds the last page the service returned, or null when the fetch returned none.
     */
    private List<Recommend> listarray = null;
    /**
     * maps is filled on the worker thread; maplist backs the adapter and is refilled from maps
     * only in onPostExecute.
     */
    private List maps;
    private List maplist;
    /**
     * Never assigned anything but null, so it stays null; onPostExecute checks it when choosing
     * the empty view.
     */
    private List templist;
    private View view = null;
    private LayoutInflater inflater = null;
    private LinearLayout linearLayout = null;
    private LinearLayout linearLayout04 = null;
    private SimpleAdapter adapter = null;
    private ListView listView = null;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * mIsStart records which pull started the fetch; mCurIndex is the next offset to request.
     */
    private boolean mIsStart = true;
    private int mCurIndex = 0;

    private TextView countTextView;
    private TextView throughTextView;
    /**
     * The total shown in countTextView, read from the intent extra "count"; passedCount, by
     * contrast, is computed from the loaded rows.
     */
    private String count=null;
    private int passedCount=0;
    /**
     * Set true by the first page that loads and never cleared, so later null fetches still take
     * the loaded branch in onPostExecute.
     */
    private boolean loaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.queryrecommends);

        // Requires the launching intent to carry extras; if getExtras() returns null, this line
        // throws.
        count = getIntent().getExtras().getString("count");
        // Init must run before returnLinearLayout gets its click listener below.
        Init();
        inflater = LayoutInflater.from(QueryRecommendedActivity.this);
        mPullListView = new PullToRefreshListView(QueryRecommendedActivity.this);
        mPullListView.setBackgroundColor(Color.parseColor("#EFF0EB"));
        mPullListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));

        linearLayout = (LinearLayout) findViewById(R.id.querycommends_listview);
        linearLayout04 = (LinearLayout) findViewById(R.id.queryrecommend_list_null);
        linearLayout.setVisibility(View.VISIBLE);
        linearLayout04.setVisibility(View.GONE);

        linearLayout.addView(mPullListView);

        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(true);

        maps = new ArrayList<Map<String, String>>();
        maplist = new ArrayList<Map<String, String>>();
        maplist.addAll(maps);

        listView = mPullListView.getRefreshableView();

        view = LayoutInflater.from(QueryRecommendedActivity.this).inflate(R.layout.queryrecommends_listview_headeritem, null);
        view.setEnabled(false);
        // Added as a non-selectable header, so it is a layout row and not a data row.
        listView.addHeaderView(view,null,false);
        listView.setBackgroundColor(Color.WHITE);

        adapter = new SimpleAdapter(QueryRecommendedActivity.this, maplist,R.layout.queryrecommends_listview_items, new String[] {"shopname","uptime","status"}, new int[] {R.id.queryrecommends_listviewitems_shopname,R.id.queryrecommends_listviewitems_submittime,R.id.queryrecommends_listviewitems_status});

        listView.setDividerHeight(0);
        listView.setFadingEdgeLength(0);
        // Returning false lets SimpleAdapter bind the value itself; every mapped value here is a
        // string, so the text views take that default path.
        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data,
                                        String textRepresentation) {
                if ((view instanceof ImageView) & (data instanceof Bitmap)) {
                    ImageView iv = (ImageView) view;
                    iv.setImageBitmap((Bitmap) data);
                    return true;
                }
                return false;
            }
        });
        listView.setAdapter(adapter);

        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads from the first page; pull-up continues from the next offset.
                mIsStart = true;
                mCurIndex = 0;
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                mIsStart = false;
                new GetDataTask().execute();
            }

        });
        // 设置最后更新时间
        setLastUpdateTime();

        // 延迟500ms进行数据加载操作
        mPullListView.doPullRefreshing(true, 500);
        returnLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }
    /**
     * 初始化控件
     */
    public void Init() {
        returnLinearLayout =(LinearLayout)findViewById(R.id.queryrecommends_returnimgv_linearlayout);
        countTextView = (TextView)findViewById(R.id.queryexchanges_totalapply_textview);
        throughTextView = (TextView)findViewById(R.id.queryrecommends_through_textview);
    }
    private class GetDataTask extends AsyncTask<Void, Void, List> {

        @Override
        protected List doInBackground(Void... arg0) {

            RecommendBll recommendBll = new RecommendBllImpl();
            // end keeps the offset this fetch requested, and the next index is computed from it: 0
            // gives 10, then 20.
            int end = mCurIndex;
            Date nowDate = new Date();
            int time = nowDate.getHours();
            try {
                // Falls back to the user held by MyCityceeaActivity when SplashActivity has none.
                if(SplashActivity.userInfo == null){
                    listarray = recommendBll.queryRecommend(MyCityceeaActivity.userInfo.getId(), mCurIndex, mLoadDataCount);
                }else{
                    listarray = recommendBll.queryRecommend(SplashActivity.userInfo.getId(), mCurIndex, mLoadDataCount);
                }
                if(listarray != null){
                    // The first page replaces the rows and the approved count loaded before.
                    if(end == 0){
                        maps.clear();
                        passedCount = 0;
                    }
                    for(int j=0;j<listarray.size();j++){

                        Map<String, String> map = new HashMap<String, String>();
                        map.put("shopname",listarray.get(j).getName());//添加店 铺名字
                        // getUptime is in seconds; converttotime scales it to milliseconds before
                        // formatting.
                        map.put("uptime",converttotime(Long.valueOf(listarray.get(j).getUptime())));//添加申请提交时间
                        // Status codes 0 to 3 become the labels rejected, passed, pending review
                        // and draft. Any other code leaves the row without a status, and
                        // SimpleAdapter then shows empty text.
                        if(listarray.get(j).getStatus().equalsIgnoreCase("0")){
                            map.put("status", "驳回");
                        }else if(listarray.get(j).getStatus().equalsIgnoreCase("1")){
                            map.put("status","通过");
                            // Counts approved rows across every page loaded since the first, and is
                            // shown as the passed total.
                            passedCount+=1;
                        }else if(listarray.get(j).getStatus().equalsIgnoreCase("2")){
                            map.put("status","待审核");
                        }else if(listarray.get(j).getStatus().equalsIgnoreCase("3")){
                            map.put("status", "草稿");
                        }
                        //添加申请提交状态
                        maps.add(map);
                    }
                    mCurIndex = end + mLoadDataCount; //下一次加载的起始位置
                    loaded = true;
                }else{
                    templist = null;
                }
                // onPostExecute only passes this value on to super; results reach the list through
                // maps and the loaded flag. An exception returns null and leaves loaded and
                // mCurIndex unchanged, but rows added to maps before the throw stay there.
                return maplist;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List result) {

            if(loaded){
                linearLayout.setVisibility(View.VISIBLE);
                linearLayout04.setVisibility(View.GONE);
                // The list's rows change here, on the main thread, as the ListView requires.
                maplist.clear();
                maplist.addAll(maps);
                adapter.notifyDataSetChanged();
                countTextView.setText(count);
                throughTextView.setText(String.valueOf(passedCount));
                // 关闭下拉刷新和加载更多
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();

                // Always true, so the pull-up footer keeps offering more rows even after a short
                // final page.
                boolean hasMoreData = true;
                mPullListView.setHasMoreData(hasMoreData);

                // 设置最后更新时间
                setLastUpdateTime();
            }else if(!loaded && templist == null){
                // templist starts as null and is never set to anything else, so this branch runs
                // whenever no page has loaded yet, including after an exception.
                linearLayout.setVisibility(View.GONE);
                linearLayout04.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(result);
        }
    }
    @Override
    protected void onPause() {
        // Reports the pause and resume of this screen to the Umeng MobclickAgent analytics
        // library.
        MobclickAgent.onPause(this);
        super.onPause();
    }
    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }
    /**
     * 设置最后更新时间
     */
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    /**
     * 获取上次更新时间字符串
     */
    private String formatDateTime(long time) {
        // A zero time gives an empty label instead of a formatted epoch.
        if (0 == time) {
            return "";
        }

        // Formats as month-day followed by the time on a 24-hour clock.
        return mDateFormat.format(new Date(time));
    }
    public String converttotime(long time){
        // Builds a new formatter on each call, with a 12-hour hh field and no AM/PM marker. The
        // value in seconds is multiplied by 1000, so 90 becomes 90000 ms.
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy/MM/dd hh:mm");
        return sdf.format(new java.util.Date(time*1000));

    }
}
