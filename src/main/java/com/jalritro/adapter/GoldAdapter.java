/*
 * Lists tasks from four parallel string lists and shows each task's name, its collection text and
 * a status label. The row count comes from mStatus, so mName and mCollection must be at least that
 * long. Row views are reused through a ViewHolder stored in the view's tag.
 */
package com.jalritro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalritro.R;

import java.util.List;

public class GoldAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<String> mStatus =null;
    private List<String> mGold = null;
    private List<String> mName = null;
    private List<String> mCollection =null;

    public GoldAdapter(Context context,List<String> mStatus1,
                       List<String> mGold1,List<String> mName1, List<String> mCollection1) {
        mContext = context;
        this.mStatus = mStatus1;
        this.mGold = mGold1;
        this.mName = mName1;
        this.mCollection = mCollection1;
    }

    @Override
    public int getCount() {
        // Only mStatus sets the count. A shorter mName or mCollection throws
        // IndexOutOfBoundsException when that position is bound.
        return mStatus.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder vh= new ViewHolder();
        if (convertView == null) {
            inflater = LayoutInflater.from(mContext);
            // Inflating with the parent and false gives correct layout params but leaves the list
            // to attach the row.
            convertView =inflater.inflate(R.layout.goldtask, parent,false);
            vh.name = (TextView) convertView.findViewById(R.id.tvGoldName);
            vh.collection = (TextView) convertView.findViewById(R.id.tvGoldCollection);
            vh.status = (TextView) convertView.findViewById(R.id.tvGoldStatus);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Calling toString on a String returns the same string, and a null element throws
        // NullPointerException here.
        vh.name.setText(mName.get(position).toString());
        vh.collection.setText(mCollection.get(position).toString());
        // Only a status of exactly "1" gets the first label and colour, and any other value,
        // including an empty one, gets the second. Both branches set the text and the colour, so a
        // recycled row never keeps the previous row's state.
        if(mStatus.get(position).toString().equals("1")){
            vh.status.setText("已完成");
            vh.status.setTextColor(0xff333333);
        }else{
            vh.status.setText("未完成");
            vh.status.setTextColor(0xffff9933);
        }
        return convertView;
    }

    public class ViewHolder {
        private TextView collection;
        private TextView name;
        private TextView status;
    }

}
