/*
 * List adapter that shows one row per entry of a string array, inflating near_listview_items and
 * putting the entry's text into the row's name view. Rows are recycled through a ViewHolder stored
 * in each view's tag, so view lookups happen only once per inflated row.
 */
package com.jalritro.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritro.R;

public class ImageAdapter extends BaseAdapter  {

	private final ImageDownloader imageDownloader;
	public Context mcContext;
	public String[] shopname;
	public  LayoutInflater layoutInflater;
  
	/**
	 * The array is kept by reference, so changes to its elements show the next time a row is
	 * bound. It must be non-null because getCount reads its length.
	 */
	public  ImageAdapter(String[] shopname,Context mcContext)
    {
		imageDownloader = new ImageDownloader();
       this.shopname=shopname;
       this.mcContext=mcContext;//将传递的上下文参数记录到成员变量中
       layoutInflater=(LayoutInflater) mcContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }
  
	@Override
	  public int getCount() {
	     // An empty array gives an empty list.
	     return shopname.length;

	    }


	    @Override
	    public Object getItem(int position) {
	     return shopname[position];

	    }


	    @Override
	    public long getItemId(int position) {
	     // The position doubles as the id, so ids follow array order rather than identifying a
	     // shop.
	     return position;

	    }
	    
	    public static class ViewHolder{
	    	public TextView shopidTextView;
	    	public TextView shopsidTextView;
	    	public TextView shopdistanceTextView;
	    	public TextView shopstatusTextView;
	    	public TextView shopmap_xTextView;
	    	public TextView shopmap_yTextView;
	    	public TextView shopsendpriceTextView;
	    	public TextView shopstartpriceTextView;
	        public TextView shopnameTextView;
	        public ImageView goodsImageView;
	        public ImageView goodscardImageView;
	        
	    }
	    
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        
	    	ViewHolder holder=null;//新建一个变量holder
	    	//convertView为每个条目的视图
	     if(convertView==null)
	     {
	      // Inflating with a null parent means the layout_ attributes on the root of the row XML
	      // are not applied as layout params.
	      convertView = layoutInflater.inflate(R.layout.near_listview_items, null);//初始化convertView为R.layout.near_listview_items样式
	      holder=new ViewHolder();
	      holder.shopidTextView=(TextView)convertView.findViewById(R.id.shopuid_tv);
	      holder.shopsidTextView=(TextView)convertView.findViewById(R.id.shopsid_tv);
	      holder.shopdistanceTextView=(TextView)convertView.findViewById(R.id.shopdistance_tv);
	      holder.shopstatusTextView=(TextView)convertView.findViewById(R.id.shopdstatus_tv);
	      holder.shopmap_xTextView=(TextView)convertView.findViewById(R.id.shopmap_x_tv);
	      holder.shopmap_yTextView=(TextView)convertView.findViewById(R.id.shopmap_y_tv);
	      holder.shopsendpriceTextView=(TextView)convertView.findViewById(R.id.sendprice_tv);
	      holder.shopstartpriceTextView=(TextView)convertView.findViewById(R.id.startprice_tv);
	      holder.shopnameTextView=(TextView)convertView.findViewById(R.id.shopname_tv);
	      holder.goodsImageView=(ImageView)convertView.findViewById(R.id.goods_imgv);
	      holder.goodscardImageView=(ImageView)convertView.findViewById(R.id.goodscard_imgv);
	      //将条目中的TextView控件、ImageView控件都声明为一个变量holder
	      convertView.setTag(holder);
	     }
	     else
	     {
	      // A recycled row already holds its ViewHolder in the tag, so only the text needs
	      // rebinding.
	      holder=(ViewHolder)convertView.getTag();
	     }
	     // Only the name is bound; the other views found above keep whatever the layout defines.
	     holder.shopnameTextView.setText(shopname[position]);
	     return convertView;//每个条目视图中的TextView控件和ImageView控件，因为是引用 ，所以可随后填充数据信息
	    }


  
}
