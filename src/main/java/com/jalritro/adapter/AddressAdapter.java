/*
 * Shows a list of saved addresses and opens the address editor for a tapped row. Each address is a
 * map whose values are read with toString under keys such as "username", "sheng", "shi", "qu",
 * "detail" and "default". getView reuses row views through a ViewHolder stored in the view's tag
 * and builds a one-line address text. It shows a marker when "default" is not "0", and wires the
 * row's llInto area to start AddAddressActivity with the row's fields in a Bundle.
 */
package com.jalritro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritro.R;
import com.jalritro.activity.AddAddressActivity;

import java.util.List;
import java.util.Map;

public class AddressAdapter extends BaseAdapter{

    /**
     * Every map must hold a non-null value for each key read in getView and in the click handler,
     * because a missing key returns null and the toString call then throws NullPointerException.
     */
    private List<Map> mList ;
    LayoutInflater inflater;
    private Activity mActivity;

    public AddressAdapter(Activity activity,List<Map> list) {
        mActivity =  activity;
        mList = list;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // The row count is the list size, so an empty list shows no rows.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the map, so code that wants the row data must index
        // mList directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder v = new ViewHolder();
        // A recycled row already carries its ViewHolder in its tag, so the four view lookups run
        // only when a row is first inflated.
        if(convertView == null){
            v = new ViewHolder();
            inflater  = LayoutInflater.from(mActivity);
            convertView=inflater.inflate(R.layout.addressitem, null);
            v.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
            v.tvDetailAddr = (TextView) convertView.findViewById(R.id.tvDetailAddr);
            v.ivDefault = (ImageView) convertView.findViewById(R.id.ivDefault);
            v.llInto = (LinearLayout) convertView.findViewById(R.id.llInto);
            convertView.setTag(v);
        }else{
            v = (ViewHolder) convertView.getTag();
        }

        v.position =position;

        // While any row is shown this check always passes, because position is below getCount,
        // which is the list size.
        if(mList.size()!=0) {
            v.tvUserName.setText(mList.get(position).get("username").toString());
            // Joins "sheng", "shi", "qu" and "detail" with single spaces. A "qu" of "0" becomes an
            // empty string, so the values A, B, "0" and C give "A B  C", with two spaces in a row.
            v.tvDetailAddr.setText(mList.get(position).get("sheng").toString()+
            										" "+mList.get(position).get("shi").toString()+" "
            										+(mList.get(position).get("qu").toString().equals("0")?"":mList.get(position).get("qu").toString())+
            										" "+mList.get(position).get("detail").toString());

            // Any "default" value other than the string "0" shows the marker. GONE, rather than
            // INVISIBLE, also frees the marker's space.
            if(!mList.get(position).get("default").toString().equals("0")) {
                v.ivDefault.setVisibility(View.VISIBLE);
            }else{
                v.ivDefault.setVisibility(View.GONE);
            }

            // A new listener is set on every bind and replaces the one from the row's earlier
            // position, so the captured final position always matches the row now shown.
            v.llInto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, AddAddressActivity.class);
                    Bundle bundle = new Bundle();
                    // The Bundle keys differ from the map keys in two places: "username" is sent
                    // as "name" and "phone" as "tel". The values "sign"="edit" and
                    // "flag"="myaddress" are constant on every edit.
                    bundle.putString("sign", "edit");
                    bundle.putString("name", mList.get(position).get("username").toString());
                    bundle.putString("sheng", mList.get(position).get("sheng").toString());
                    bundle.putString("shi", mList.get(position).get("shi").toString());
                    bundle.putString("qu", mList.get(position).get("qu").toString());
                    bundle.putString("tel", mList.get(position).get("phone").toString());
                    bundle.putString("id", mList.get(position).get("id").toString());
                    bundle.putString("detail", mList.get(position).get("detail").toString());
                    bundle.putString("x",mList.get(position).get("x").toString());
                    bundle.putString("y",mList.get(position).get("y").toString());
                    bundle.putString("flag", "myaddress");
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                    // Finishing removes this list from the back stack; the editor opens a fresh
                    // list when it closes (flag "myaddress").
                    mActivity.finish();
                }
            });
        }
        return convertView;
    }

    /**
     * Caches a row's views. position is written on each bind but never read in this class.
     */
    static  class ViewHolder
    {
        public int position;
        TextView tvUserName;
        TextView tvDetailAddr;
        ImageView ivDefault;
        LinearLayout llInto;
    }
}
