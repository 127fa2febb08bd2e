/*
 * Shows transaction records, one row for each entry of four parallel lists holding time, type
 * code, amount and balance. The row count comes from the amount list. Each row shows the converted
 * time, the amount, a label chosen by the type code and the balance.
 */
package com.jalritro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalritro.R;
import com.jalritro.util.Common;

import java.util.List;

public class TransactionAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	private List<String> mTime = null;
	private List<String> mType = null;
	private List<String> mMoney = null;
	private List<String> mBalance = null;
	
	public TransactionAdapter(Context mContext, List<String> time, List<String> type, List<String> money, List<String> balance) {
		super();
		this.mContext = mContext;
		this.mTime = time;
		this.mType = type;
		this.mMoney = money;
		this.mBalance = balance;
	}

	public int getCount() {
		// The other three lists must be at least this long, since getView indexes all four by
		// position.
		return mMoney.size();
	}

	public Object getItem(int position) {
		return mMoney.get(position);
	}

	public long getItemId(int position) {
		return  (long) position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Fresh rows fill this holder and store it as the tag; recycled rows replace it with the
		// holder from their tag.
		ViewHolder vh = new ViewHolder();
		if (convertView == null) {
			inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.transaction_records,parent, false);
			
			vh.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			vh.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
			vh.tvType = (TextView) convertView.findViewById(R.id.tvType);
			vh.tvBalance = (TextView) convertView.findViewById(R.id.tvBalance);
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The raw time passes through Common.convertDateOther before display.
		vh.tvTime.setText(Common.convertDateOther(mTime.get(position).toString()));
		vh.tvMoney.setText(mMoney.get(position).toString());
		// Type codes 0 to 8 each select a fixed label; any other code leaves tvType with the text
		// it already held.
		if(mType.get(position).toString().equalsIgnoreCase("0")){
			vh.tvType.setText("退款");
		}else if(mType.get(position).toString().equalsIgnoreCase("1")){
			vh.tvType.setText("消费");
		}else if(mType.get(position).toString().equalsIgnoreCase("2")){
			vh.tvType.setText("充值");
		}else if(mType.get(position).toString().equalsIgnoreCase("3")){
			vh.tvType.setText("转账");
		}else if(mType.get(position).toString().equalsIgnoreCase("4")){
			vh.tvType.setText("收入");
		}else if(mType.get(position).toString().equalsIgnoreCase("5")){
			vh.tvType.setText("提现");
		}else if(mType.get(position).toString().equalsIgnoreCase("6")){
			vh.tvType.setText("充值码充值");
		}else if(mType.get(position).toString().equalsIgnoreCase("7")){
			vh.tvType.setText("支付宝充值");
		}else if(mType.get(position).toString().equalsIgnoreCase("8")){
			vh.tvType.setText("银行卡充值");
		}
		vh.tvBalance.setText(mBalance.get(position).toString());
		return convertView;
	}
	
	/**
	 * Caches the four text views of one row, so recycled rows skip findViewById.
	 */
	public class ViewHolder { 
		private TextView tvTime;
		private TextView tvMoney;
		private TextView tvType;
		private TextView tvBalance;
    } 
}
