/*
 * Feeds the category column of the shop screen. The names and per-category counts come from the
 * static lists ShopHomeaActivity.lcname and menuListNumber, not from the list passed to the
 * constructor, which only sets the row count. A badge that reads "0" is hidden. The row at
 * listView1's checked position gets a white background and the others are transparent. MenuAdapter
 * changes menuListNumber and then calls notifyDataSetChanged on ShopHomeaActivity.categoryAdapter
 * to redraw these rows.
 */
package com.jalritro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalritro.R;
import com.jalritro.activity.ShopHomeaActivity;

import java.util.List;

/**
 * 商家主页左侧分类列表的适配器
 */
public class MainMenuAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    /**
     * This field is static, so each new instance overwrites it and every instance inflates with
     * the latest context.
     */
    public static Context mContext;

    private List<String> mName = null;

    public MainMenuAdapter(Context context, List<String> names) {
        mContext = context;
        this.mName = names;

    }

    @Override
    public int getCount() {
        // The count follows names, but the rows read ShopHomeaActivity.lcname and menuListNumber,
        // so both must be at least this long.
        return mName.size();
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

        ViewHolder2 vh1= new ViewHolder2();
        if (convertView == null) {
            inflater = LayoutInflater.from(mContext);
            convertView =inflater.inflate(R.layout.arrayadapter_list, parent,false);

            vh1.tvName = (TextView) convertView.findViewById(R.id.tvName);
            vh1.tvNb = (TextView) convertView.findViewById(R.id.tvNb);
            convertView.setTag(vh1);
        } else {
            vh1= (ViewHolder2) convertView.getTag();
        }
        vh1.position=position;
        vh1.tvName.setText(ShopHomeaActivity.lcname.get(position));
        vh1.tvNb.setText(String.valueOf(ShopHomeaActivity.menuListNumber.get(position)));
        // The test compares the rendered text, so only a count of exactly 0 hides the badge. A
        // negative count stays visible.
        if(vh1.tvNb.getText().toString().equals("0")){
            vh1.tvNb.setVisibility(View.GONE);
        }else{
            vh1.tvNb.setVisibility(View.VISIBLE);
        }

        //这段代码是为了设定背景颜色
        //当没有选中时 背景透明
        if (ShopHomeaActivity.listView1.getCheckedItemPosition() != position){
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }else{
            //当选中时 为白色背景
            convertView.setBackgroundColor(Color.WHITE);
        }
        return convertView;
    }

    public static class ViewHolder2 {
        public int position;
        TextView tvName;
        TextView tvNb;
    }

}
