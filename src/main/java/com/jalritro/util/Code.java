/*
 * Shared constants for the app: identity codes, registration results, an update code, advert image
 * locations, and the COMPLETE and NOGET message codes that MaskAdapter's delete thread sends to
 * its toast handler.
 */
package com.jalritro.util;

public class Code {
	//商家身份编码
	public static final String SHOP_CODE="00040101";
	//普通会员身份编码
	public static final String NORMAL_CODE="01010101";
	//注册成功
	public static final String SUCCESS="00040101";
	//注册失败 与会员等级不符
	public static final String FAIL="00040102";
	//检测更新码
	public static final String UPDATE="1429840800";
	//启动页广告图地址
	public static final String SPLASHADVURL="http://192.168.1.2/Temp/Upload/";
	//普通页广告图名称 (随机生成图片名)
	public static final String NORMALADVURL="838ED42BA9D19083B0F4ED386C0F75ED.png";
	//取消订单成功
	public static final int COMPLETE=1;
	//写入number到显示区域失败
	public static final int NOGET=2;
	/**
	 * Mutable static counter, starting at 0.
	 */
	public static int COUNT=0;
	//后台检验关键字符
	public static String SHYINVALIDATE="YOUR_VALIDATE_KEY";
	//制作签名
	public static String CREATEBYSHY="demo制作，制作时间：1429840800";
}
