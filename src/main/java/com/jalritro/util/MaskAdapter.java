/*
 * Binds a list of saved shops to swipeable rows. getView fills a ViewHolder and starts a
 * GetImageDown thread per row, which fetches the logo through getBitmap and posts it to
 * setImageView on the UI thread. A horizontal swipe reveals the row's delete button and records
 * its collection id in currentId; pressing the button runs delCollection off the UI thread with
 * that id, drops the row locally and reports the result as a toast through myHandler. A short
 * touch opens the shop home page instead.
 */
package com.jalritro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalritro.DAL.CollectionDao;
import com.jalritro.DAL.impl.CollectionDaoImpl;
import com.jalritro.R;
import com.jalritro.activity.ShopHomeaActivity;
import com.jalritro.entity.Collection;

import java.util.ArrayList;
import java.util.List;

public class MaskAdapter extends BaseAdapter {
	private ListView listView;
	private Context mContext;
	private List<Collection> arrays=null;
	private Button curDel_btn;
	private float x=0;
	private float ux=0;
	private float y=0;
	private float uy=0;
	/**
	 * Static, so shared by every adapter instance; the touch listener sets it from a swiped row's
	 * cid text and delCollection reads it.
	 */
	private static String currentId;
	//调用的activity
	private Activity mActivity;
	//删除收藏
	private Runnable delCollection=new Runnable() {
		@Override
		public void run() {
			CollectionDao cd=new CollectionDaoImpl();
			Message msg=new Message();
			// A del that throws (or answers nothing) is a failed delete.
			try {
				if(cd.del(currentId).equals("true")){
					msg.what=Code.COMPLETE;
				}else{
					msg.what=Code.NOGET;
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.what=Code.NOGET;
			}
			// The result goes back through myHandler so the toast is shown on that handler's
			// thread, not on this worker.
			myHandler.sendMessage(msg);
		}
	};
	//用Handler对收藏记录删除提示
	private Handler myHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Code.COMPLETE:
				Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
				break;
			case Code.NOGET:
				Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	public MaskAdapter(Context mContext,Activity actV,List<Collection> arrays) {
		this.mActivity=actV;
		this.mContext = mContext;
		this.arrays=arrays;
	}

	public MaskAdapter(Context mContext,List<Collection> arrays) {
		this.mContext = mContext;
		this.arrays=arrays;
	}
	
	public int getCount() {
		return arrays.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	//获取数据后台资源返回结果放入主页面 主线程中
	public Handler setImageView=new Handler(){
		 public void handleMessage(android.os.Message msg) {
			// obj carries [holder, bitmap, download]; what 0 sets the bitmap, otherwise the "type"
			// extra picks a built-in logo, and unlisted types leave the icon unchanged.
			if(((ViewHolder)((List)msg.obj).get(0)).icon.getTag()!=((List)msg.obj).get(2)){
				// a late answer for a shop this holder no longer shows: dropped
			}else if(msg.what==0){
				 //此消息为成功获取到网络图片
				((ViewHolder)((List)msg.obj).get(0)).icon.setImageBitmap((Bitmap)((List)msg.obj).get(1));
			}else if(msg.getData().getString("type").equals("1")){
				((ViewHolder)((List)msg.obj).get(0)).icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shop_logo1));
			}else if(msg.getData().getString("type").equals("2")){
				((ViewHolder)((List)msg.obj).get(0)).icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shop_logo2));
			}else if(msg.getData().getString("type").equals("49")){
				((ViewHolder)((List)msg.obj).get(0)).icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shop_logo_cake));
			}else if(msg.getData().getString("type").equals("50")){
				((ViewHolder)((List)msg.obj).get(0)).icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shop_logo_flower));
			}else if(msg.getData().getString("type").equals("51")){
				((ViewHolder)((List)msg.obj).get(0)).icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shop_logo_fruit));
			}else if(msg.getData().getString("type").equals("52")){
				((ViewHolder)((List)msg.obj).get(0)).icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shop_logo_medicine));
			}
			super.handleMessage(msg);
		}
	};
	
	//获取相关item到线程中去
	public class GetImageDown implements Runnable{
		private ViewHolder v;
		private String tLogo;//imageURL
		private String type;//商家类别
		 public void setView(ViewHolder v,String tLogo,String type){
			this.v=v;
			this.tLogo=tLogo;
			this.type=type;
		}
		@Override
		public void run() {
			//获取商家icon logo 类型：0：logo，1：category
			Bitmap b = null ;
			Bundle bundle=new Bundle();
			int sign=0;//图片获取成功
			// An empty or blank logo name skips the download: what becomes 1 and the category
			// travels as the "type" extra, so category "50" shows the flower logo. tLogo must not
			// be null, since trim is called on it.
			if(tLogo.trim().length()==0){
				sign=1;//获取不成功。。。。0:图片 1：type文字
				bundle.putString("type", type);
			}else{
				b=getBitmap("http://www.shop.example/Temp/Upload/"+tLogo);
			}
			
			// Order matters: setImageView reads the holder at index 0, the bitmap at 1 and this
			// task at 2.
			List l=new ArrayList();
			l.add(v);
			l.add(b);
			l.add(this);
			Message msg=setImageView.obtainMessage(100, l);
			msg.what=sign;
			msg.setData(bundle);
			setImageView.sendMessage(msg);
		}
	}
	//从缓存或网络上获取图片
	public Bitmap getBitmap(String url){
		ImageMemoryCache memoryCashe=new  ImageMemoryCache(mContext);
		ImageFileCache imageFileCache=new ImageFileCache();
		Bitmap bitmap = memoryCashe.getBitmapFromCache(url);
		if (bitmap == null) {              
		    bitmap = imageFileCache.getImage(url);
		    if(bitmap==null){
		       bitmap = ImageGetFromHttp.downloadBitmap(url);
		       if(bitmap!=null){
		            imageFileCache.saveBitmap(bitmap, url);
		            memoryCashe.addBitmapToCache(url, bitmap);
		       }
		    }else{
		    	memoryCashe.addBitmapToCache(url, bitmap);
		    }
		}
		return bitmap;
	  }
		
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.collection, null);
			viewHolder=new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		Collection c=arrays.get(position);
		// Names over 10 characters are cut to 9 plus "...": "ABCDEFGHIJK" (11) shows
		// "ABCDEFGHI..."; a 10-character name stays whole.
		viewHolder.title.setText(c.getName().length()>10?c.getName().substring(0, 9)+"...":c.getName());
		GetImageDown get=new GetImageDown();
		get.setView(viewHolder, c.getTlogo(), c.getCategory());
		// The holder's icon keeps its latest download; an earlier one that comes in late is dropped.
		viewHolder.icon.setTag(get);
		new Thread(get).start();
		//获取商家的sid
		viewHolder.sid.setText(String.valueOf(c.getSid()));
		viewHolder.cid.setText(String.valueOf(c.getId()));
		viewHolder.suid.setText(String.valueOf(c.getSuid()));
		if(c.getIcontent().trim().length()!=0){
			viewHolder.ivPoint.setVisibility(View.VISIBLE);
		}else{
			viewHolder.ivPoint.setVisibility(View.GONE);
		}
		// Stores the visibility constant as text, "0" for VISIBLE or "8" for GONE; a tap passes it
		// on as the "point" extra.
		viewHolder.tvSign.setText(String.valueOf(viewHolder.ivPoint.getVisibility()));
		convertView.setOnTouchListener(new maskTouchListener());
		viewHolder.btnDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button shown by the last swipe is hidden; the delete itself uses currentId,
				// not this row's position.
				if(curDel_btn!=null){
					curDel_btn.setVisibility(View.GONE);
				}
				new Thread(delCollection).start();
				arrays.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	static final class ViewHolder{
		public Button btnDel;
		public TextView title;
		public TextView cid;
		public TextView sid;
		public TextView suid;
		public ImageView icon;
		public ImageView ivPoint;
		public TextView tvSign;
		ViewHolder(View  view){
			icon=(ImageView) view.findViewById(R.id.ivCollection);
			title=(TextView) view.findViewById(R.id.tvCollectionName);
			sid=(TextView) view.findViewById(R.id.tvCollectionSid);
			cid=(TextView) view.findViewById(R.id.tvCollectionCid);
			btnDel=(Button) view.findViewById(R.id.del);
			suid=(TextView) view.findViewById(R.id.tvCollectionSuid);
			ivPoint=(ImageView) view.findViewById(R.id.ivPoint);
			tvSign=(TextView) view.findViewById(R.id.tvSign);
		}
	}
	//列表项触摸监听 横向滑动超过60时显示删除按钮 否则进入商家主页
	public class maskTouchListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ViewHolder vh=(ViewHolder)v.getTag(); 
			// ACTION_DOWN records the start point and hides any delete button shown for an earlier
			// swipe.
			if(event.getAction()==MotionEvent.ACTION_DOWN){
					  x=event.getX();
					  y=event.getY();
					  if(curDel_btn!=null){
						  curDel_btn.setVisibility(View.GONE);
					  }
			}else if(event.getAction()==MotionEvent.ACTION_UP){
					  ux=event.getX();
					  uy=event.getY();
					  // A horizontal travel over 60 pixels counts as a swipe: down at x=200 and up
					  // at x=120 gives 80, so this row's button shows and its cid becomes
					  // currentId.
					  if(Math.abs(x-ux)>60){
						  vh.btnDel.setVisibility(View.VISIBLE);
						  curDel_btn =vh.btnDel;
						  currentId=((ViewHolder)v.getTag()).cid.getText().toString();
					  }else if((y-uy<6)||(uy-y<6)){
						    ((ViewHolder)v.getTag()).ivPoint.setVisibility(View.GONE);
							// Otherwise the touch opens the shop page, handing the caller activity
							// to ScreenManager.pushActivity first.
							ScreenManager sm=ScreenManager.getScreenManager();
							sm.pushActivity(mActivity);
							Intent intent =new Intent(mContext,ShopHomeaActivity.class);
							Bundle bundle=new Bundle();
							bundle.putString("flag","");
							bundle.putString("sign","collection");//收藏标志
							bundle.putString("uid", ((ViewHolder)v.getTag()).suid.getText().toString());
							bundle.putString("sid", ((ViewHolder)v.getTag()).sid.getText().toString());
							bundle.putString("point", ((ViewHolder)v.getTag()).tvSign.getText().toString());//是否有小红点
							((ViewHolder)v.getTag()).tvSign.setText(String.valueOf(View.GONE));
							intent.putExtras(bundle);
							// Needed when mContext is not an Activity, since starting an activity
							// from another kind of context requires a new task.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
							mContext.startActivity(intent);
					  }
			}else if(event.getAction()!=MotionEvent.ACTION_MOVE){
				  ux=event.getX();
				  uy=event.getY();
				  if(Math.abs(x-ux)>60){
					  vh.btnDel.setVisibility(View.VISIBLE);
					  curDel_btn =vh.btnDel;
					  currentId=((ViewHolder)v.getTag()).cid.getText().toString();
				  }
			}
			// Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
			// this listener.
			return true;
		}
		
	}

}
