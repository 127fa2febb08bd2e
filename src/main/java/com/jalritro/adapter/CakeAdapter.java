/*
 * Lists items from five parallel string lists: name, photo, visit count, price and category. Every
 * list must be indexed alike and be at least as long as the name list, which alone sets the row
 * count. Each bind fills the text fields and then picks an image. An empty photo name selects a
 * local drawable by category code. Otherwise the category drawable is passed to Common.options,
 * and the URL-encoded photo name is loaded through Common.imageLoader.
 */
package com.jalritro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritro.R;
import com.jalritro.util.Common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class CakeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Scratch value that is set during the same bind that uses it, just before the image request.
     */
    private String encodedPhoto;

    private List<String> mName = null;                  //商家名称
    private List<String> mPhoto = null;                 //图片
    private List<String> mVisitcount = null;           //人气
    private List<String> mPrice = null;                   //价格
    private List<String> mCategory = null;             //分类

    public CakeAdapter(Context context, List<String> names, List<String> photos, List<String> visitcounts, List<String> prices, List<String> categories) {
        mContext = context;
        mName =  names;
        mPhoto = photos;
        mVisitcount = visitcounts;
        mPrice = prices;
        mCategory = categories;
    }

    @Override
    public int getCount() {
        // The count follows mName alone. The other four lists are read at the same positions, so a
        // shorter list throws IndexOutOfBoundsException.
        return mName.size();
    }

    @Override
    public Object getItem(int position) {
        return mName.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder vh = new ViewHolder();
        if (convertView == null) {
            inflater = LayoutInflater.from(mContext);
            // Passing the parent with false applies the parent's layout params without attaching
            // the row, because the list adds the row itself.
            convertView =inflater.inflate(R.layout.cake_hot, parent,false);

            vh.tvName = (TextView) convertView.findViewById(R.id.tvName);
            vh.ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
            vh.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            vh.tvVisitcount = (TextView) convertView.findViewById(R.id.tvVisitcount);
            convertView.setTag(vh);
        } else {
            vh= (ViewHolder) convertView.getTag();
        }
        vh.position=position;
        vh.tvName.setText(mName.get(position));
        // The price and visit count are shown exactly as given, with a fixed prefix. No number
        // formatting is done.
        vh.tvPrice.setText("￥"+mPrice.get(position));
        vh.tvVisitcount.setText("人气:"+mVisitcount.get(position));


        //如果没有把默认图片换为自己的图片
        if(mPhoto.get(position).equalsIgnoreCase("")){
            if(mCategory.get(position).equals("49")){
                vh.ivPhoto.setImageResource(R.drawable.icon_menu_cake);
            }else if(mCategory.get(position).equals("50")){
                vh.ivPhoto.setImageResource(R.drawable.icon_menu_flower);
            }else if(mCategory.get(position).equals("51")){
                vh.ivPhoto.setImageResource(R.drawable.icon_menu_fruit);
            }
        }else{
            if(mCategory.get(position).equals("49")){
                Common.options(R.drawable.icon_menu_cake);
            }else if(mCategory.get(position).equals("50")){
                Common.options(R.drawable.icon_menu_flower);
            }else if(mCategory.get(position).equals("51")){
                Common.options(R.drawable.icon_menu_fruit);
            }
            try {
                // URL-encodes the name as UTF-8 so that spaces and non-ASCII characters survive in
                // the request path. URLEncoder turns a space into "+". UTF-8 is a charset every
                // Java platform must support, so the catch does not run in practice.
                encodedPhoto = URLEncoder.encode(mPhoto.get(position), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Appends the encoded name to a fixed upload base URL. The loader fills ivPhoto
            // asynchronously with the configured Common.options.
            Common.imageLoader.displayImage("http://img.shop.example/Temp/Upload/"+encodedPhoto, vh.ivPhoto, Common.options);
        }
        return convertView;
    }

    public class ViewHolder {
        private TextView tvName;
        private ImageView ivPhoto;
        private TextView tvPrice;
        private int position;
        private TextView tvVisitcount;
    }

}
