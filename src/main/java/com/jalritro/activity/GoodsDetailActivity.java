/*
 * Shows one mall item built from string extras of the launching intent: name, price, total amount,
 * amount already taken, description and an image path. The remaining count is computed from those
 * extras, displayed, and kept in the static anotherCount for other screens. The exchange button
 * opens ExchangeGoodsActivity when SplashActivity holds a logged-in user, and otherwise opens
 * LoginActivity with start_flag "0" and closes this screen. Leaving through the return view or the
 * back key reopens PhoneMallActivity with the current icon count.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritro.R;
import com.jalritro.entity.Goods;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

public class GoodsDetailActivity extends Activity {
     private LinearLayout llGoodsReturn;// 返回按钮    
     private TextView tvShopName;// 商品名称
     private TextView tvNeedCount;// 所需金币
     private TextView tvAnother;// 剩余礼品数
     private TextView tvAmount;// 总数量
     private Button btnExchange;
     private TextView tvShopDesc;// 商品介绍
     private ImageView ivShopPic;// 商品图片
     private Goods mGoods;
     /**
      * Public and static, so the last computed remaining count outlives this screen; every
      * onCreate overwrites it.
      */
     public static int anotherCount = 0;//剩余商品数
     private String type = "";
     // 创建ImageLoader
 	 protected ImageLoader imageLoader = ImageLoader.getInstance();
	 DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodsdetail);
		// The shared loader is initialised with default settings on each creation, before
		// displayImage is called below.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		btnExchange = (Button) findViewById(R.id.btnExchange);
        llGoodsReturn = (LinearLayout) findViewById(R.id.llGoodsReturn);
        tvShopDesc = (TextView) findViewById(R.id.tvShopDesc);
        tvShopName = (TextView) findViewById(R.id.tvShopName);
        tvAmount = (TextView) findViewById(R.id.tvAmount);
        tvAnother = (TextView) findViewById(R.id.tvAnother);
        tvNeedCount = (TextView) findViewById(R.id.tvNeedCount);    
        ivShopPic = (ImageView) findViewById(R.id.ivShopPic);       
      //创建DisplayImageOptions对象，用来配置图片显示方式
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.aboutus) // resource or drawable
				.showImageOnFail(R.drawable.aboutus) // resource or drawable
				.resetViewBeforeLoading(true) // 重新加载时是否清空原图
				.cacheOnDisc(true) // 图片是否缓存到本地
				.imageScaleType(ImageScaleType.EXACTLY) // 图片以怎样的方式适应设置好的大小
				.bitmapConfig(Bitmap.Config.RGB_565) // 图片的解码类型
				.displayer(new FadeInBitmapDisplayer(300)) // 渐现效果
				.build(); // 开始构建    
		
        // The photo extra is appended to a fixed upload path; an empty URI or a failed load shows
        // R.drawable.aboutus, as configured in options above.
        imageLoader.displayImage("http://www.shop.example/Temp/Upload/"+ this.getIntent().getExtras().getString("photo").toString(), ivShopPic,options,new SimpleImageLoadingListener());
		tvShopName.setText(this.getIntent().getExtras().getString("name").toString());
		tvNeedCount.setText(this.getIntent().getExtras().getString("price").toString() + "金币");
		tvAmount.setText(this.getIntent().getExtras().getString("amount").toString() + "张");
		// Remaining is amount minus clinch_volume, both parsed as integers. For example, amount
		// "50" and clinch_volume "12" display "38张". A non-numeric value throws
		// NumberFormatException.
		tvAnother.setText(String.valueOf(Integer.valueOf(this.getIntent().getExtras().getString("amount").toString())
				- Integer.valueOf(this.getIntent().getExtras().getString("clinch_volume").toString())) + "张");
		tvShopDesc.setText(this.getIntent().getExtras().getString("desc").toString());
		anotherCount = Integer.valueOf(this.getIntent().getExtras().getString("amount").toString())
		- Integer.valueOf(this.getIntent().getExtras().getString("clinch_volume").toString());	     	  
		
			
			btnExchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(SplashActivity.userInfo!=null)
				{
					Intent intent = new Intent(GoodsDetailActivity.this, ExchangeGoodsActivity.class);
					Bundle bundle = new Bundle();
					// The price extra is passed on under the key "need", together with name, id
					// and unit.
					bundle.putString("name", GoodsDetailActivity.this.getIntent().getExtras().getString("name").toString());
					bundle.putString("need", GoodsDetailActivity.this.getIntent().getExtras().getString("price").toString());
					bundle.putString("id", GoodsDetailActivity.this.getIntent().getExtras().getString("id").toString());  
					bundle.putString("unit", GoodsDetailActivity.this.getIntent().getExtras().getString("unit").toString());
					intent.putExtras(bundle);
					startActivity(intent);
					
				}
				else
				{
					Intent intent = new Intent(GoodsDetailActivity.this, LoginActivity.class);
					Bundle bundle = new Bundle();
					// In LoginActivity a start_flag of "0" makes a successful login simply close
					// the login screen.
					bundle.putString("start_flag", "0");
					intent.putExtras(bundle);
					startActivity(intent);
					GoodsDetailActivity.this.finish();
				}
			}
		});
        
        llGoodsReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishOther();
			}
		});
		
	}
	
	
	/**
	 * Starts PhoneMallActivity with PhoneMallActivity.iconCount as the "icon" extra, then finishes
	 * this activity.
	 */
	public void finishOther()
	{
		Intent intent=new Intent(GoodsDetailActivity.this,PhoneMallActivity.class);
    	Bundle mBundle = new Bundle();
    	mBundle.putString("icon", PhoneMallActivity.iconCount);
    	intent.putExtras(mBundle);
    	startActivity(intent);
		super.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is detected from the event rather than keyCode, and super.onKeyDown still
		// runs after finishOther.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			finishOther();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	 protected void onPause() {
	  // The analytics pause and resume calls are paired so the agent can time this screen.
	  MobclickAgent.onPause(this);
	  super.onPause();
	 }

	 @Override
	 protected void onResume() {
	  MobclickAgent.onResume(this);
	  super.onResume();
	 }
}
