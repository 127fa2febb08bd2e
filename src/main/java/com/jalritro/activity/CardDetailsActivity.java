/*
 * Shows one coupon passed in through intent extras: its name, photo, balance, description, usage
 * rule and cash value. ImageDownloader fetches the photo from a fixed upload folder plus the photo
 * extra. Tapping the use button hands the cash value to CastOrderActivity through
 * FirstActivity.cardprice and returns there.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritro.R;
import com.jalritro.service.ImageDownloader;

public class CardDetailsActivity extends Activity{
	private TextView tvCardDetailsName,tvCardDetailsSub;
	private LinearLayout llCardDetailsReturn;
	
	private ImageView ivCardDetails;
	private TextView tvCardName,tvCardDetailsPrice,tvCardDetailsDesc;
	private TextView tvCardDetailSregular,tvUsePrice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.card_details);
		
		this.tvCardDetailsName=(TextView) this.findViewById(R.id.tvCardDetailsName);
		this.llCardDetailsReturn=(LinearLayout) this.findViewById(R.id.llCardDetailsReturn);
		
		this.ivCardDetails=(ImageView) this.findViewById(R.id.ivCardDetails);
		this.tvCardName=(TextView) this.findViewById(R.id.tvCardName);
		this.tvCardDetailsPrice=(TextView) this.findViewById(R.id.tvCardDetailsPrice);
		this.tvCardDetailsDesc=(TextView) this.findViewById(R.id.tvCardDetailsDesc);
		this.tvCardDetailSregular=(TextView) this.findViewById(R.id.tvCardDetailSregular);
		this.tvUsePrice=(TextView) this.findViewById(R.id.tvUsePrice);
		this.tvCardDetailsSub=(TextView) this.findViewById(R.id.tvCardDetailsSub);
		
		this.llCardDetailsReturn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				CardDetailsActivity.this.finish();
			}
		});
		
		// Every extra is read with getString from getExtras, so the starting intent must carry
		// extras. The name extra fills both the title bar and the card name field.
		this.tvCardDetailsName.setText(this.getIntent().getExtras().getString("name"));
		ImageDownloader imageDownloader = new ImageDownloader();
		imageDownloader.download("http://www.shopcards.example/Temp/Upload/"+this.getIntent().getExtras().getString("photo"), this.ivCardDetails,this);
		
		this.tvCardName.setText(this.getIntent().getExtras().getString("name"));
		this.tvCardDetailsPrice.setText("￥"+this.getIntent().getExtras().getString("balance"));
		this.tvCardDetailsDesc.setText(this.getIntent().getExtras().getString("desc"));
		// A tag of "1" selects the repeating rule wording, with the discount applying for every
		// fprice spent. Any other tag selects the one-time threshold wording. With fprice 100 and
		// sprice 10, tag 1 gives 每满100元可抵用10元. The tag extra must be present for equals to be
		// called.
		if(this.getIntent().getExtras().getString("tag").equals("1")){
			this.tvCardDetailSregular.setText("每满"+this.getIntent().getExtras().getString("fprice")+"元可抵用"
					+this.getIntent().getExtras().getString("sprice")+"元");
		}else{
			this.tvCardDetailSregular.setText("满"+this.getIntent().getExtras().getString("fprice")+"元可抵用"
					+this.getIntent().getExtras().getString("sprice")+"元");
		}
		// The cash extra is shown here as the usable amount. The use button passes on the same
		// value.
		this.tvUsePrice.setText(this.getIntent().getExtras().getString("cash")+"元");
		
		this.tvCardDetailsSub.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The cash value reaches CastOrderActivity through this static field, not the
				// intent. The flags bring back the CastOrderActivity under the coupon list (closing
				// the list and this screen), which picks the coupon up in onResume.
				FirstActivity.cardprice = CardDetailsActivity.this.getIntent().getExtras().getString("cash");
				Intent i = new Intent(CardDetailsActivity.this,CastOrderActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				CardDetailsActivity.this.startActivity(i);
				CardDetailsActivity.this.finish();
			}
		});
		
	}
	
}
