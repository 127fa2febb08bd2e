/*
 * Collects a payment amount and a service note for the shop picked in ShopHomeaActivity, together
 * with the user's address, and passes them to PaymentActivity. GetArea fetches the user's
 * addresses on create and on every resume. It picks one and stores it in the static address and in
 * the name, addr and tel fields, which the Next button puts into the extras. Next proceeds only
 * when an address is set and the amount is not blank. address and tvName are public static, so
 * they outlive this instance and other classes can reach them.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalritro.Bll.ServiceOrderBll;
import com.jalritro.Bll.impl.ServiceOrderBllImpl;
import com.jalritro.DAL.AddressDao;
import com.jalritro.DAL.impl.AddressDaoImpl;
import com.jalritro.R;
import com.jalritro.clicklistener.ConfirmClickListener;
import com.jalritro.entity.Address;

import java.util.List;

public class PayInformationActivity extends Activity {
	private String name;
	private String addr;
	private String tel;
	public static String suid;
	private LinearLayout llReturn;
	private TextView tvGathering;
	private EditText etPay;
	private EditText etServe;
	private RelativeLayout rlPay;
	public static TextView tvName;
	private TextView tvAddress;
	private TextView tvTel;
	private Button btNext;
	private ServiceOrderBll sb = null;

	/**
	 * Static, so it persists between openings of this screen; GetArea clears it on any error, and
	 * Next refuses to go on while it is null.
	 */
	public static Address address = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.payinformation);

		sb = new ServiceOrderBllImpl();
		tvGathering = (TextView) findViewById(R.id.tvGathering);
		etPay = (EditText) findViewById(R.id.etPay);
		etServe = (EditText) findViewById(R.id.etServe);
		rlPay = (RelativeLayout) findViewById(R.id.ivPay);

		llReturn = (LinearLayout) findViewById(R.id.myinfo_return_Linear);
		tvName = (TextView) findViewById(R.id.tvName);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvTel = (TextView) findViewById(R.id.tvTel);
		btNext=(Button) findViewById(R.id.btNext);
		// The payee name comes from ShopHomeaActivity's static spName, which that screen must
		// already have set.
		tvGathering.setText(ShopHomeaActivity.spName);

		new GetArea().execute();

		// The listener is given this activity so it can work with the screen.
		rlPay.setOnClickListener(new ConfirmClickListener(this));
		llReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					if(address!=null){
						// Whitespace-only amounts are rejected, but the untrimmed text is what
						// gets sent: "  12 " passes and goes on as "  12 ".
						if(etPay.getText().toString().trim().length()!=0){
							Intent intent = new Intent(PayInformationActivity.this,
									PaymentActivity.class);
							Bundle bundle = new Bundle();
							// The shop id comes from ShopHomeaActivity.suid, not from this class's
							// own static suid.
							bundle.putString("suid", ShopHomeaActivity.suid);
							bundle.putString("money", etPay.getText().toString());
							bundle.putString("service",etServe.getText().toString());
							bundle.putString("name", name);
							bundle.putString("address", addr);
							bundle.putString("tel", tel);
							intent.putExtras(bundle);
							PayInformationActivity.this.startActivity(intent);
						}else{
							Toast.makeText(PayInformationActivity.this, "请输入金额", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(PayInformationActivity.this, "请确认是否有地址等信息", Toast.LENGTH_SHORT).show();
					}
			}

		});

	}

	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so the first opening starts two fetches; later
		// returns to this screen fetch the list again.
		new GetArea().execute();
		super.onResume();
	}

	private class GetArea extends AsyncTask<Void, Void, List<Address>> {

		@Override
		protected List<Address> doInBackground(Void... params) {
			AddressDao ad=new AddressDaoImpl();
			// Needs SplashActivity.userInfo to be set, or the call fails before the lookup.
			return ad.getArea(SplashActivity.userInfo.getId());
		}

		@Override
		protected void onPostExecute(List<Address> addresslist) {	
			try {
				// The first address whose default_time is not "0" is taken as the default; for
				// entries with "0", "0" and "5", the third is picked.
				for (Address ad : addresslist) {
					if (!ad.getDefault_time().equals("0")) {
						address = ad;
						break;
					}
				}
				// An empty list makes get(0) throw, and a null list fails in the loop; both land
				// in the catch below.
				if (address == null)
					address = addresslist.get(0);
				name = address.getName();
				// An area of "0" becomes empty, which leaves two spaces: province "A", city "B",
				// area "0", addr "C" gives "A B  C".
				addr = address.getProvince() + " " + address.getCity() + " " + (address.getArea().equals("0")?"":address.getArea()) + " "
						+ address.getAddr();
				tel = address.getTel();
				tvAddress.setText(address.getProvince() + " " + address.getCity() + " " + (address.getArea().equals("0")?"":address.getArea()) + " "
						+ address.getAddr());
				tvTel.setText(address.getTel());
				tvName.setText(address.getName());
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure leaves no address, so Next shows the missing-address toast instead
				// of going on.
				address = null;
			}
			super.onPostExecute(addresslist);
		}

	}

}
