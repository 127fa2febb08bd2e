/*
 * Shows one category's dishes as a window into flat static lists on ShopHomeaActivity. nums holds
 * start offsets, and the rows cover flat indexes nums[num1] up to, but not including, nums[num2].
 * Each row shows the dish name with its unit, the content, the price, a struck-through discount
 * price, the ordered quantity and an image chosen by the shop's category. The plus and minus
 * buttons keep four things in step: the dish quantity in serviceListNumber, the category count in
 * menuListNumber, the static totalNumber shown in ShopHomePop.tvTotalNumber, and the total in
 * ShopHomePop.txtMenu.
 */
package com.jalritro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritro.R;
import com.jalritro.activity.ShopHomeaActivity;
import com.jalritro.popwindow.ShopHomePop;
import com.jalritro.util.Common;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Static, so each new instance replaces the context used for inflating.
     */
    public static Context mContext;
    private int num2;
    /**
     * Static, so a newer MenuAdapter replaces num1 for every instance, including click listeners
     * already set by older ones, while num2 stays per instance.
     */
    public static int num1;
    private String photoName;
    /**
     * The item count of the cart, shared by all instances. Each plus or minus click changes it by
     * one.
     */
    public static int totalNumber = 0;		//数量
    /**
     * Holds the last computed cart total. The handlers start from the text of ShopHomePop.txtMenu,
     * not from this field.
     */
    public static double totalMoney = 0;

    private double   totalMoney1;

    public MenuAdapter(Context context,  int value1, int value2) {
        mContext = context;
        this.num1 =  value1;
        this.num2 = value2;
    }

    @Override
    public int getCount() {
        // Example: with nums = [0, 3, 7], num1 = 1 and num2 = 2, the count is 7 - 3 = 4 rows, at
        // flat indexes 3 to 6.
        return ShopHomeaActivity.nums.get(num2)-ShopHomeaActivity.nums.get(num1);
    }

    @Override
    public Object getItem(int position) {
        // Returns the serviceList entry at the flat index nums[num1] + position.
        return ShopHomeaActivity.serviceList.get(ShopHomeaActivity.nums.get(num1)+position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder1 vh1= new ViewHolder1();
        if (convertView == null) {
            inflater = LayoutInflater.from(mContext);
            convertView =inflater.inflate(R.layout.menuitem, parent,false);

            vh1.tvName = (TextView) convertView.findViewById(R.id.tvName);
            vh1.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            vh1.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            vh1. DisaPrice= (TextView) convertView.findViewById(R.id.tv_disa_price);
            vh1.tvDiscount = (TextView) convertView.findViewById(R.id.tvDiscount);
            vh1.ivPhoto = (ImageView) convertView.findViewById(R.id.ivmenu);
            vh1.ivAdd = (ImageView) convertView.findViewById(R.id.ivAdd);
            vh1.ivSubtract = (ImageView) convertView.findViewById(R.id.ivSubtract);
            vh1.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
            vh1.llMain = (LinearLayout) convertView.findViewById(R.id.llMain);
            convertView.setTag(vh1);
        } else {
            vh1= (ViewHolder1) convertView.getTag();
        }
        vh1.position=position;
        //获得菜的名字及单位
        vh1.tvName.setText(ShopHomeaActivity.serviceList.get(ShopHomeaActivity.nums.get(num1)+position)
                +"("+ShopHomeaActivity.serviceUnit.get(ShopHomeaActivity.nums.get(num1)+position)+")");
        //将菜的内容设置在tvContent
        vh1.tvContent.setText(ShopHomeaActivity.serviceListContent.get(ShopHomeaActivity.nums.get(num1)+position));
        //定义价格
        vh1.tvPrice.setText("￥"+ ShopHomeaActivity.serviceListPrice.get(ShopHomeaActivity.nums.get(num1)+position));

        // The discount tag is hidden when the two price strings match, ignoring case. The
        // comparison is textual, so "5" and "5.0" count as different.
        if(ShopHomeaActivity.serviceListPrice.get(ShopHomeaActivity.nums.get(num1)+position).equalsIgnoreCase(
                ShopHomeaActivity.serviceListDisaPrice.get(ShopHomeaActivity.nums.get(num1)+position))){
				vh1.tvDiscount.setVisibility(View.GONE);
        }else{
            vh1.tvDiscount.setVisibility(View.VISIBLE);
        }
        //折扣
        vh1.DisaPrice.setText("￥"+ShopHomeaActivity.serviceListDisaPrice.get(ShopHomeaActivity.nums.get(num1)+position));
        // setFlags replaces all of the paint's flags on every bind, leaving only strike-through
        // and anti-aliasing.
        vh1.DisaPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|	Paint.ANTI_ALIAS_FLAG);
        //最后显示菜数量
        vh1.tvNumber.setText(String.valueOf(ShopHomeaActivity.serviceListNumber.get(ShopHomeaActivity.nums.get(num1)+position)));

        //初步判断商家的类型
        int cate =Integer.valueOf(ShopHomeaActivity.shopInfoBefore.getCategory());

        //如果没有把默认图片换为自己的图片
        if(ShopHomeaActivity.servicePhoto.get(ShopHomeaActivity.nums.get(num1)+position).equalsIgnoreCase("")){
            // cate comes from Integer.valueOf, which throws NumberFormatException for a
            // non-numeric category. Unmatched codes fall back to jalritro_logo.
            if(cate==1){
                vh1.ivPhoto.setImageResource(R.drawable.icon_menu_1);
            }else if(cate==2){
                vh1.ivPhoto.setImageResource(R.drawable.icon_menu_2);
            }else if(cate==50){
                vh1.ivPhoto.setImageResource(R.drawable.icon_menu_flower);
            }else if(cate==51){
                vh1.ivPhoto.setImageResource(R.drawable.icon_menu_fruit);
            }else if(cate==52){
                vh1.ivPhoto.setImageResource(R.drawable.icon_menu_medicine);
            }else if(cate == 49){
                vh1.ivPhoto.setImageResource(R.drawable.icon_menu_cake);
            }else{
                vh1.ivPhoto.setImageResource(R.drawable.jalritro_logo);
            }
        }else{
            //如果类型不能匹配 也是哟默认图片
            if(cate==1){
                Common.options(R.drawable.icon_menu_1);
            }else if(cate==2){
                Common.options(R.drawable.icon_menu_2);
            }else if(cate==50){
                Common.options(R.drawable.icon_menu_flower);
            }else if(cate==51){
                Common.options(R.drawable.icon_menu_fruit);
            }else if(cate==52){
                Common.options(R.drawable.icon_menu_medicine);
            }else if(cate == 49){
                Common.options(R.drawable.icon_menu_cake);
            }else{
                Common.options(R.drawable.jalritro_logo);
            }
            try {
                photoName = URLEncoder.encode(ShopHomeaActivity.servicePhoto.get(ShopHomeaActivity.nums.get(num1)+position), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Common.imageLoader.displayImage("http://img.shop.example/Temp/Upload/"+photoName,vh1.ivPhoto, Common.options, new AnimateFirstDisplayListener());
        }

        // The holder is stored on the button so that the listener reads vh1.position when the
        // click happens. A rebind updates that position.
        vh1.ivAdd.setTag(vh1);
        vh1.ivAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewHolder1 vh1 = (ViewHolder1) v.getTag();
                ShopHomePop.tvTotalNumber.setVisibility(View.VISIBLE);
                vh1.ivSubtract.setVisibility(View.VISIBLE);
                vh1.tvNumber.setVisibility(View.VISIBLE);
                //点击加号 必须有两条增加和减除
                int num = ShopHomeaActivity.serviceListNumber.get(ShopHomeaActivity.nums.get(num1)+vh1.position);
                // Example: with a quantity of 2 and a price of "12.5", a click makes the quantity
                // 3. It adds 1 to totalNumber and to the category count, and adds 12.5 to the
                // total parsed from txtMenu.
                num = num+1;
                ShopHomeaActivity.serviceListNumber.set(ShopHomeaActivity.nums.get(num1)+vh1.position, num);
                vh1.tvNumber.setText(num+"");
                ShopHomePop.tvTotalNumber.setVisibility(View.VISIBLE);
                totalNumber = totalNumber+1;
                //加号时在购物车和分类目录里面也要加1
                ShopHomeaActivity.menuListNumber.set(num1, ShopHomeaActivity.menuListNumber.get(num1)+1);
                ShopHomeaActivity.categoryAdapter.notifyDataSetChanged();
                ShopHomePop.tvTotalNumber.setText(totalNumber+"");	//向上层传递数字变化
                //加号时总价格也必须跟着发生变化
                totalMoney = Common.add(Double.parseDouble(ShopHomePop.txtMenu.getText().toString()),
                        Double.parseDouble(ShopHomeaActivity.serviceListPrice.get(ShopHomeaActivity.nums.get(num1)+vh1.position)));
                ShopHomePop.txtMenu.setText(totalMoney+"");
            }
        });

        vh1.ivSubtract.setTag(vh1);
        vh1.ivSubtract.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewHolder1 vh1 = (ViewHolder1) v.getTag();
                int num = ShopHomeaActivity.serviceListNumber.get(ShopHomeaActivity.nums.get(num1)+vh1.position);
                // At a quantity of 1 or below, the minus button and the count are hidden before
                // the decrement, so going from 1 to 0 hides them. The decrement then runs whatever
                // the value is.
                if (num <= 1) {
                    vh1.ivSubtract.setVisibility(View.GONE);
                    vh1.tvNumber.setVisibility(View.GONE);
                }
                num = num-1;

                ShopHomeaActivity.serviceListNumber.set(ShopHomeaActivity.nums.get(num1)+vh1.position,num);
                vh1.tvNumber.setText(num+"");
                totalNumber = totalNumber - 1;
                ShopHomePop.tvTotalNumber.setText(totalNumber+"");
                // The badge hides once totalNumber reaches zero or drops below it.
                if (totalNumber <= 0) {
                    ShopHomePop.tvTotalNumber.setVisibility(View.GONE);
                }
                ShopHomeaActivity.menuListNumber.set(num1, ShopHomeaActivity.menuListNumber.get(num1)-1);
                ShopHomeaActivity.categoryAdapter.notifyDataSetChanged();
                // Takes one unit price from the displayed total, which mirrors the plus handler.
                totalMoney = Common.sub(Double.parseDouble(ShopHomePop.txtMenu.getText().toString()),
                        Double.parseDouble(ShopHomeaActivity.serviceListPrice.get(ShopHomeaActivity.nums.get(num1)+vh1.position)));
                ShopHomePop.txtMenu.setText(totalMoney+"");
            }
        });

        //判断减号的显示与否
        if(ShopHomeaActivity.serviceListNumber.get(ShopHomeaActivity.nums.get(num1)+position)<=0){
            vh1.ivSubtract.setVisibility(View.GONE);
            vh1.tvNumber.setVisibility(View.GONE);
        }else{
            vh1.ivSubtract.setVisibility(View.VISIBLE);
            vh1.tvNumber.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public class ViewHolder1 {
        TextView tvName;                    //菜名称
        TextView tvContent;                 //菜明细
        TextView tvUnit;                    //菜单位
        TextView tvPrice;                   //菜价格
        TextView DisaPrice;
        TextView tvDiscount;                //菜折扣
        ImageView ivPhoto;                  //菜图片
        ImageView ivAdd;
        ImageView ivSubtract;
        TextView tvNumber;                  //菜数量
        LinearLayout llMain;
        public int position;
    }

    /**
     * Fades in each image for 500 ms the first time its URI loads. displayedImages is static and
     * synchronized, so one list serves every adapter, and it gains one entry for each new URI.
     */
    private static  class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        //如果延时过长，或者从网络获取图片时间太长，
        //可以再添加图片未加载时候的显示
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap is not recorded in displayedImages, so a later successful load of the
            // same URI still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
