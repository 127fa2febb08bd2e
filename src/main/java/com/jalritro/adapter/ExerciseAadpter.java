/*
 * Binds string maps to list rows, one row per map in list order. getView reuses rows through the
 * ViewHolder kept in the view tag, sets the name text and has the shared ImageDownloader load the
 * photo into the row's ImageView. The photo URL is a fixed upload folder URL followed by the photo
 * value. The list is held, not copied, so changes show after notifyDataSetChanged.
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
import com.jalritro.service.ImageDownloader;

import java.util.List;
import java.util.Map;

/**
 * Lists activities (promotions): picture and name, from maps keyed adver_name and photo. Clicks
 * are left to the ListView's item click listener.
 */
public class ExerciseAadpter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<Map<String, String>> mList;
	private ImageDownloader imageDownloader = new ImageDownloader();

	public ExerciseAadpter(Context context, List<Map<String, String>> list) {
		this.mContext = context;
		this.mList = list;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A row is inflated only when no recycled one is offered, and it is not attached to the
		// parent here.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.exercise_info, parent, false);
			vh = new ViewHolder();
			vh.tvExerciseName = (TextView) convertView.findViewById(R.id.tvExerciseName);
			vh.ivExercisePhoto = (ImageView) convertView.findViewById(R.id.ivExercisePhoto);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.tvExerciseName.setText(mList.get(position).get("adver_name"));
		// Requested on every bind, reused rows included; a missing photo key makes the file part
		// of the URL the text "null".
		imageDownloader.download("http://www.shop.example/Temp/Upload/" + mList.get(position).get("photo"),
				vh.ivExercisePhoto, mContext);
		return convertView;
	}

	static class ViewHolder {
		TextView tvExerciseName;
		ImageView ivExercisePhoto;
	}
}
