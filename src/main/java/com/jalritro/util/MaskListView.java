/*
 * ListView subclass whose inner scroll listener pages in more collections when the last row comes
 * into view. While MyCollectionActivity.flag is set and no load is pending, onScroll adds the
 * footer and starts a thread that waits a second, asks UserDao for the page at offset startNo*10,
 * and sends what 100 to the given handler with the parsed list, or with null once the server
 * answers "false".
 */
package com.jalritro.util;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.jalritro.DAL.UserDao;
import com.jalritro.DAL.impl.UserDaoImpl;
import com.jalritro.activity.MyCollectionActivity;
import com.jalritro.activity.SplashActivity;
import com.jalritro.entity.Collection;
import com.jalritro.service.JsonReflection;

import java.util.List;

import org.json.JSONArray;

public class MaskListView extends ListView {

	/**
	 * Static, so it holds the list of the most recently built listener across all instances.
	 */
	public static ListView lastListView;
	private Context mContext;
	public class MsakScrollListener implements OnScrollListener{
		public ListView data;
		private View footer;
		/**
		 * Cleared when a load starts and set again only through setLoadfinish, so one request runs
		 * at a time.
		 */
		private boolean loadfinish=true;
		private Handler handler;
		public MsakScrollListener(Boolean load,View footer,ListView data,Handler handler){
			this.loadfinish=load;
			this.footer=footer;
			this.data=data;
			this.handler=handler;
			lastListView=data;
		}
		public void setLoadfinish(boolean loadfinish) {
			this.loadfinish = loadfinish;
		}
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		//滑动到底部时加载更多收藏
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if(MyCollectionActivity.flag){
				int lastItem=firstVisibleItem+visibleItemCount-1;
				// With 5 as the first visible row and 5 rows visible, lastItem is 9; if there are
				// 10 rows in all, the last row is showing.
				if(lastItem+1==totalItemCount&&loadfinish){
					loadfinish=false;
					data.addFooterView(footer);//先添加底部加载中的效果图
					new Thread(new Runnable(){
	
						@Override
						public void run() {
							try{
									Thread.sleep(1000);//休眠1秒
								}  	catch (InterruptedException e) {
										e.printStackTrace();
									}
									UserDao ud=new UserDaoImpl();
									String info=ud.getCollection(SplashActivity.userInfo.getId(),String.valueOf(MyCollectionActivity.startNo*10));
									try
									{
										if(!info.equals("false"))
										{
											// startNo advances only on a page with data, so each
											// successful page moves the offset on by 10.
											MyCollectionActivity.startNo++;
											List<Collection> listCollection=null;
											try {
													// A parse failure leaves listCollection null, which
													// the handler receives just as it does at the end of
													// data.
													listCollection = JsonReflection.getListObject(new JSONArray(info), "com.jalritro.entity.Collection");
													
												} catch (Exception e)
												{
													e.printStackTrace();
												}
											handler.sendMessage(handler.obtainMessage(100,listCollection));
										}else
										{
												// Clearing the flag stops onScroll from starting
												// further loads.
												MyCollectionActivity.flag=false;
												//所有数据已记载完毕
												handler.sendMessage(handler.obtainMessage(100,null));
										}	
									}catch (Exception e) 
									{
									}
								}
							}).start();
				}
			}

		}
		}
		public MaskListView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			this.mContext=context;
		}

		public MaskListView(Context context, AttributeSet attrs) {
			super(context, attrs);
			this.mContext=context;
		}

		public MaskListView(Context context) {
			super(context);
			this.mContext=context;
		}
	
}
