/*
 * Shows comments in commentitem rows: description, sender name shortened when long, a date
 * formatted by Common.convertDate and five star images. The star score for each row is read from
 * MyCommentListActivity.maplist at the same position, not from the list given to the constructor.
 * Both lists must therefore line up index by index, and maplist must be at least as long. Row
 * views are cached in a ViewHolder stored in the tag and rebound when reused.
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
import com.jalritro.activity.MyCommentListActivity;
import com.jalritro.util.Common;

import java.util.List;
import java.util.Map;

public class ShopCommentAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Reassigned on every getView call; it only refers to the row being bound during that call.
	 */
	private ViewHolder holder = null;
	private List<Map<String, String>> infos;

	public ShopCommentAdapter(Context context, List<Map<String, String>> info) {
		
		this.context = context;
		this.infos = info;
	}

	/**
	 * A null list gives zero rows instead of throwing.
	 */
	public int getCount() {
		return infos == null ? 0 : infos.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			// The inflater is obtained from the stored context only when a new row must be
			// inflated.
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.commentitem,
					parent, false);
			holder = new ViewHolder();
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tvdesc);
			holder.tvFrom = (TextView) convertView.findViewById(R.id.tvfrom);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvdate);
			holder.ivStara=(ImageView) convertView.findViewById(R.id.ivStara);
			holder.ivStarb=(ImageView) convertView.findViewById(R.id.ivStarb);
			holder.ivStarc=(ImageView) convertView.findViewById(R.id.ivStarc);
			holder.ivStard=(ImageView) convertView.findViewById(R.id.ivStard);
			holder.ivStare=(ImageView) convertView.findViewById(R.id.ivStare);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvDesc.setText(infos.get(position).get("desc").toString());
		String fromName = infos.get(position).get("from").toString();
		// Names of 11 or more characters keep their first 5 and last 4 characters around six dots,
		// e.g. "abcdefghijk" becomes "abcde......hijk"; shorter names are shown whole.
		if(fromName.length() >= 11){
			int end = fromName.length();
			fromName = fromName.substring(0, 5) + "......" + fromName.substring(end-4, end);
		}
		// The prefix reads "from" before the name.
		holder.tvFrom.setText("来自" + fromName);
		holder.tvDate.setText(Common.convertDate(infos.get(position).get(
				"date").toString()));
		
		//星星
		if(MyCommentListActivity.maplist.get(position).get("score").equals("4")){
			// Score 4: ivStare is empty and ivStara to ivStard are full.
			holder.ivStare.setImageDrawable(context.getResources().getDrawable(R.drawable.commentempty));
			holder.ivStara.setImageDrawable(context.getResources().getDrawable(R.drawable.commentfull));
			holder.ivStarb.setImageDrawable(context.getResources().getDrawable(R.drawable.commentfull));
			holder.ivStarc.setImageDrawable(context.getResources().getDrawable(R.drawable.commentfull));
			holder.ivStard.setImageDrawable(context.getResources().getDrawable(R.drawable.commentfull));
		}else if(MyCommentListActivity.maplist.get(position).get("score").equals("3")){
			holder.ivStare.setImageDrawable(context.getResources().getDrawable(R.drawable.commentempty));
			holder.ivStard.setImageDrawable(context.getResources().getDrawable(R.drawable.commentempty));
			holder.ivStara.setImageDrawable(context.getResources().getDrawable(R.drawable.commentfull));
			holder.ivStarb.setImageDrawable(context.getResources().getDrawable(R.drawable.commentfull));
			holder.ivStarc.setImageDrawable(context.getResources().getDrawable(R.drawable.commentfull));
		}else if(MyCommentListActivity.maplist.get(position).get("score").equals("2")){
			holder.ivStare.setImageDrawable(context.getResources().getDrawable(R.drawable.commentempty));
			holder.ivStard.setImageDrawable(context.getResources().getDrawable(R.drawable.commentempty));
			holder.ivStarc.setImageDrawable(context.getResources().getDrawable(R.drawable.commentempty));
			holder.ivStara.setImageDrawable(context.getResources().getDrawable(R.drawable.commentfull));
			holder.ivStarb.setImageDrawable(context.getResources().getDrawable(R.drawable.commentfull));
		}else if(MyCommentListActivity.maplist.get(position).get("score").equals("1")){
			holder.ivStare.setImageDrawable(context.getResources().getDrawable(R.drawable.commentempty));
			holder.ivStard.setImageDrawable(context.getResources().getDrawable(R.drawable.commentempty));
			holder.ivStarc.setImageDrawable(context.getResources().getDrawable(R.drawable.commentempty));
			holder.ivStarb.setImageDrawable(context.getResources().getDrawable(R.drawable.commentempty));
			holder.ivStara.setImageDrawable(context.getResources().getDrawable(R.drawable.commentfull));
		}else if(MyCommentListActivity.maplist.get(position).get("score").equals("0")){
			// Score 0: every star is empty.
			holder.ivStare.setImageDrawable(context.getResources().getDrawable(R.drawable.commentempty));
			holder.ivStard.setImageDrawable(context.getResources().getDrawable(R.drawable.commentempty));
			holder.ivStarc.setImageDrawable(context.getResources().getDrawable(R.drawable.commentempty));
			holder.ivStarb.setImageDrawable(context.getResources().getDrawable(R.drawable.commentempty));
			holder.ivStara.setImageDrawable(context.getResources().getDrawable(R.drawable.commentempty));
		}else if(MyCommentListActivity.maplist.get(position).get("score").equals("5")){
			// Score 5: every star is full.
			holder.ivStare.setImageDrawable(context.getResources().getDrawable(R.drawable.commentfull));
			holder.ivStard.setImageDrawable(context.getResources().getDrawable(R.drawable.commentfull));
			holder.ivStarc.setImageDrawable(context.getResources().getDrawable(R.drawable.commentfull));
			holder.ivStarb.setImageDrawable(context.getResources().getDrawable(R.drawable.commentfull));
			holder.ivStara.setImageDrawable(context.getResources().getDrawable(R.drawable.commentfull));
		}
		return convertView;
	}

	/**
	 * Holds the three text views and the five star images of one row; ivStara is filled first and
	 * ivStare last.
	 */
	static class ViewHolder {
		public TextView tvDesc;
		public TextView tvFrom;
		public TextView tvDate;
		public ImageView ivStara;
		public ImageView ivStarb;
		public ImageView ivStarc;
		public ImageView ivStard;
		public ImageView ivStare;
	}

}
