/*
 * Builds JSON requests for the nearby-shop web service, sends each through the JsonService
 * singleton and turns the replies into entity objects with JsonReflection. Every request wraps one
 * JSONObject in a one-element JSONArray. Most requests go through queryOperate; the two that send
 * files use updateOperate. The four lookup methods return null when the reply code is not
 * Code.SUCCESS, so callers must check. Two helpers reshape fetched entities for display:
 * changeNearInfo turns NearShopInfo items into per-row maps and changeShopInfo condenses a
 * ShopInfo into a ShopChangedInfo. Both helpers read the device clock, and changeShopInfo also
 * reads the current position held in SplashActivity.
 */
package com.jalritro.DAL.impl;

import android.app.Activity;
import android.content.SharedPreferences;

import com.jalritro.DAL.NearShopInforDao;
import com.jalritro.R;
import com.jalritro.activity.SplashActivity;
import com.jalritro.entity.FormFile;
import com.jalritro.entity.Hot;
import com.jalritro.entity.NearShopInfo;
import com.jalritro.entity.ServiceInfor;
import com.jalritro.entity.ShopChangedInfo;
import com.jalritro.entity.ShopInfo;
import com.jalritro.service.JsonReflection;
import com.jalritro.service.JsonService;
import com.jalritro.util.Code;
import com.jalritro.util.DistanceUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearShopInforDaoImpl implements NearShopInforDao {

	/**
	 * Shared by all instances and calls. changeNearInfo appends one map per shop here and returns
	 * a new list built from the whole current contents. Rows from earlier calls therefore stay in
	 * it and come back in later results for as long as they remain. Raw types let the map values
	 * mix Strings and drawable resource ints.
	 */
	public static List maps = new ArrayList();

	/**
	 * Turns keyString into filter fields, then adds the city, the paging values (length, start_no)
	 * and the position, with latitude sent as y and longitude as x. keyString must not be null,
	 * since the first test calls length() on it. On Code.SUCCESS the data array becomes a list of
	 * NearShopInfo; any other code gives null.
	 */
	public List<NearShopInfo> getNearShopInfos(int length, int start_no,
			String latitude, String lontitude, String keyString) throws Exception {
		JSONObject json = new JSONObject();
		// An exact category name of at most four characters maps to its category id with no key,
		// e.g. 水果配送 gives category 51. The sorting words below are matched in full: 评价最高 sets
		// favorablecomment and 人气最高 sets collection, while 离我最近 and 按上门费 add no field. An empty
		// string or 更多 also adds nothing.
		if(keyString.length()<=4 &&keyString.equalsIgnoreCase("美食外卖"))
	  {
		  json.put("category", "1");		 
	  }else if(keyString.length()<=4 &&keyString.equalsIgnoreCase("生活超市"))
	  {
		  json.put("category", "2");
	  }else if(keyString.length()<=4 &&keyString.equalsIgnoreCase("家政上门"))
	  {
		  json.put("category", "3");
	  }else if(keyString.length()<=4 &&keyString.equalsIgnoreCase("上门维修"))
	  {
		  json.put("category", "4");
	  }else if(keyString.length()<=4 &&keyString.equalsIgnoreCase("美妆美甲"))
	  {
		  json.put("category", "5");
	  }else if(keyString.length()<=4 &&keyString.equalsIgnoreCase("综合服务"))
	  {
		  json.put("category", "6");
	  }else if(keyString.length()<=4 &&keyString.equalsIgnoreCase("培训辅导"))
	  {
		  json.put("category", "7");
	  }
	  else if(keyString.length()<=4&&keyString.equalsIgnoreCase("蛋糕配送"))
	  {
		  json.put("category", "49");
	  }else if(keyString.length()<=4 &&keyString.equalsIgnoreCase("鲜花配送"))
	  {
		  json.put("category", "50");
	  }else if(keyString.length()<=4 &&keyString.equalsIgnoreCase("水果配送"))
	  {
		  json.put("category", "51");
	  }else if(keyString.length()<=4 &&keyString.equalsIgnoreCase("药品配送"))
	  {
		  json.put("category", "52");
	  }else if(keyString.equalsIgnoreCase("离我最近"))
	  {
		 
	  }else if(keyString.equalsIgnoreCase("评价最高"))
	  {
	     json.put("favorablecomment", "1");
	  }else if(keyString.equalsIgnoreCase("按上门费"))
	  {
	  
	  }else if(keyString.equalsIgnoreCase("人气最高"))
	  {
	     json.put("collection", "1");
	  }else if(keyString.equalsIgnoreCase("")||keyString.equalsIgnoreCase("更多"))
	  {
		
	  }
	  else if(keyString.length()>4&&keyString.substring(0, 4).equalsIgnoreCase("美食外卖"))
	  {
		 json.put("category", "1");
		
		 if(!(keyString.substring(4).equalsIgnoreCase("更多")))
		 {
		   json.put("key", keyString.substring(4));
		 }
	  }else if(keyString.length()>4&&keyString.substring(0, 4).equalsIgnoreCase("生活超市"))
	  {
		  json.put("category", "2");
		  if(!(keyString.substring(4).equalsIgnoreCase("更多")))
		  {	 
			  json.put("key", keyString.substring(4));
		  }
	  }else if(keyString.length()>4&&keyString.substring(0, 4).equalsIgnoreCase("家政上门"))
	  {
		  json.put("category", "3");
		  if(!(keyString.substring(4).equalsIgnoreCase("更多")))
		  {
		    json.put("key", keyString.substring(4));
		  }
	  }else if(keyString.length()>4&&keyString.substring(0, 4).equalsIgnoreCase("上门维修"))
	  {
		  json.put("category", "4");
		  if(!(keyString.substring(4).equalsIgnoreCase("更多")))
		  {
		    json.put("key", keyString.substring(4));		
		  }
	  }else if(keyString.length()>4&&keyString.substring(0, 4).equalsIgnoreCase("美妆美甲"))
	  {
		  json.put("category", "5");
		  if(!(keyString.substring(4).equalsIgnoreCase("更多")))
		  {
			 json.put("key", keyString.substring(4));
		  }
	  }else if(keyString.length()>4&&keyString.substring(0, 4).equalsIgnoreCase("培训辅导"))
	  {
		  json.put("category", "7");
		  if(!(keyString.substring(4).equalsIgnoreCase("更多")))
		  {
		    json.put("key", keyString.substring(4));
		  }
	  }else if(keyString.length()>4&&keyString.substring(0, 4).equalsIgnoreCase("综合服务"))
	  {
		  json.put("category", "6");
		  if(!(keyString.substring(4).equalsIgnoreCase("更多")))
		  {
		    json.put("key", keyString.substring(4));
		  }
	  }
	  else if(keyString.length()>4&&keyString.substring(0, 4).equalsIgnoreCase("蛋糕配送"))
	  {
		  json.put("category", "49");
		  if(!(keyString.substring(4).equalsIgnoreCase("更多")))
		  {
		    json.put("key", keyString.substring(4));
		  }
	  }else if(keyString.length()>4&&keyString.substring(0, 4).equalsIgnoreCase("鲜花配送"))
	  {
		  json.put("category", "50");
		  if(!(keyString.substring(4).equalsIgnoreCase("更多")))
		  {
		    json.put("key", keyString.substring(4));
		  }
	  }else if(keyString.length()>4&&keyString.substring(0, 4).equalsIgnoreCase("水果配送"))
	  {
		  json.put("category", "51");
		  if(!(keyString.substring(4).equalsIgnoreCase("更多")))
		  {
		    json.put("key", keyString.substring(4));
		  }
	  }else if(keyString.length()>4&&keyString.substring(0, 4).equalsIgnoreCase("药品配送"))
	  {
		 json.put("category", "52");
		 if(!(keyString.substring(4).equalsIgnoreCase("更多")))
		 {
		   json.put("key", keyString.substring(4));
		 }
	  }
	  else
	  {
		  // Anything else, such as a longer string with no category prefix, is sent whole as a
		  // free-text key.
		  json.put("key", keyString);
	  }	
		// The city is always the fixed value 苏州, whatever the position.
		json.put("city", "苏州");
		  json.put("length", length);
		  json.put("start_no", start_no);	  
		  json.put("y", latitude);
		  json.put("x", lontitude);
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(json);		
		JSONObject obj = JsonService.getInstance().queryOperate(
				"http://api.nearby-shops.example/index.php?c=htmlshow&m=getaroundinfo", jsonArray, "1");

		// If the reply has no code field, get throws JSONException rather than returning null.
		if (obj.get("code").equals(Code.SUCCESS)) {
			JSONArray jsonlist = obj.getJSONArray("data");
			return JsonReflection.getListObject(
					jsonlist, "com.jalritro.entity.NearShopInfo");
		} else {
			return null;
		}
	}

	// 获取商户详情信息
	public ShopInfo getShopInfo(String uid,String auid,Activity activity) throws Exception {
		// Sends uid and auid, stores the raw data array in the private ShopInfo preferences and
		// only then checks the reply code.
		JSONObject json = new JSONObject();
		json.put("uid", uid);
		json.put("auid", auid);

		JSONArray jsonArray = new JSONArray();
		jsonArray.put(json);	
		JSONObject obj = JsonService.getInstance().queryOperate(
				"http://api.nearby-shops.example/index.php?c=webshop&m=getshopinfo", jsonArray, "3");
		
	//在文件中存放商家详细信息
	SharedPreferences share=activity.getSharedPreferences("ShopInfo", Activity.MODE_PRIVATE);
	SharedPreferences.Editor editor=share.edit();
		// The cache key is uid plus no when auid is empty and uid plus yes otherwise, e.g. uid 12
		// gives 12no or 12yes. auid must not be null. Because the write comes before the code
		// check, a reply with no data array throws JSONException here, and nothing is cached or
		// returned.
		if(auid.equals(""))
			{
			editor.putString(uid+"no", obj.getJSONArray("data").toString());}
		else
			{
			editor.putString(uid+"yes", obj.getJSONArray("data").toString());
			}
		// commit writes to storage synchronously before returning, so this blocks the calling
		// thread.
		editor.commit();
		
		if (obj.get("code").equals(Code.SUCCESS)) {
			// The data array is re-parsed from its string form, and only its first element becomes
			// a ShopInfo. An empty array makes get(0) throw JSONException.
			JSONArray jsonlist = new JSONArray(obj.getJSONArray("data").toString());
			return JsonReflection.getObject(
					new JSONObject(jsonlist.get(0).toString()), "com.jalritro.entity.ShopInfo");
		} else {
			return null;
		}
	}

	// 获取该商户的基本服务信息
	public List<ServiceInfor> getBasicServiceInfo(String uid) throws Exception {
		// Asks for the basic services of shop uid. On Code.SUCCESS each data element becomes a
		// ServiceInfor; otherwise the result is null.
		JSONObject json = new JSONObject();
		json.put("uid", uid);
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(json);

		JSONObject obj = JsonService.getInstance().queryOperate(
				"http://api.nearby-shops.example/index.php?c=webshop&m=servicebasicinfo", jsonArray, "2");

		if (obj.get("code").equals(Code.SUCCESS)) {
			JSONArray jsonlist = obj.getJSONArray("data");
			return JsonReflection.getListObject(
					jsonlist, "com.jalritro.entity.ServiceInfor");
		} else {
			return null;
		}
	}

	// 获取热门信息
	public List<Hot> getHotInfo(String x, String y) throws Exception {
		// x and y are sent exactly as given; in getNearShopInfos, x carries longitude and y
		// carries latitude.
		JSONObject json = new JSONObject();
		json.put("x", x);
		json.put("y", y);
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(json);

		// submitPopularity posts to this same endpoint, sending sid and web_id with a different
		// last argument.
		JSONObject obj = JsonService.getInstance().queryOperate(
				"http://api.nearby-shops.example/index.php?c=htmlshow&m=manaservice", jsonArray, "2");
		if (obj.get("code").equals(Code.SUCCESS)) {
			JSONArray jsonlist = obj.getJSONArray("data");
			return JsonReflection.getListObject(jsonlist,
					"com.jalritro.entity.Hot");
		} else {

			return null;
		}

	}

	// 商铺增加收藏
	public JSONObject SetCollectionCounts(String uid, String type, String sid,
			String detailid) throws Exception {
		// Returns the whole reply without checking its code, so the caller must read success
		// itself. detailid is sent under the key detils_id.
		JSONObject json = new JSONObject();
		json.put("uid", uid);
		json.put("type", type);
		json.put("sid", sid);
		json.put("detils_id", detailid);
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(json);

		return JsonService.getInstance().queryOperate(
				"http://api.nearby-shops.example/index.php?c=htmlshow&m=mycollections", jsonArray,
				"1");
	}


	//推荐商铺
	@Override
	public boolean addShopinfor(String uid, String name, String tel,FormFile[] files)
			throws Exception {
		// Builds a recommendation with type fixed to 0 and status to 2, plus the given name and
		// phone, and uploads it with files through updateOperate. The result is the reply's data
		// field read as a boolean. getBoolean throws JSONException if that field is absent, or is
		// neither a boolean nor a true/false string.
		JSONObject json=new JSONObject();
		json.put("uid", uid);
		json.put("type", "0");
		json.put("status", "2");
		json.put("tel1", tel);
		json.put("name", name);

		JSONArray js=new JSONArray();
		js.put(json);
		JSONObject obj=JsonService.getInstance().updateOperate("http://api.nearby-shops.example/index.php?c=recommend&m=setshoprec", js, "1", files);
		return obj.getBoolean("data");

	}

	//验证字节流是否可用
	@Override
	public boolean addShopinfortest(FormFile[] files) throws Exception {
		// Sends an empty JSON object alongside the files, so only the files carry content. The
		// answer is the reply's data field read as a boolean.
		JSONObject json=new JSONObject();
		JSONArray js=new JSONArray();
		js.put(json);
		JSONObject obj=JsonService.getInstance().updateOperate("http://api.nearby-shops.example/index.php?c=file", js, "1", files);
		return obj.getBoolean("data");
	}

	@Override
	public boolean addShopvisit(String shopid) throws Exception {
		// Records one visit for the shop. The reply is discarded, so true comes back whenever
		// queryOperate returns without throwing.
		JSONObject json=new JSONObject();
		json.put("sid", shopid);
       JSONArray js=new JSONArray();
       js.put(json);
		JsonService.getInstance().queryOperate("http://api.nearby-shops.example/index.php?c=webshop&m=shoptimes", js, "1");

       return true;
	}

	@Override
	public boolean submitPopularity(String web_id, String sid)
			throws Exception {
		// Like addShopvisit, this ignores the reply and reports true unless the request throws.
		JSONObject json=new JSONObject();
		json.put("sid", sid);
		json.put("web_id", web_id);
		JSONArray js=new JSONArray();
		js.put(json);
		JsonService.getInstance().queryOperate("http://api.nearby-shops.example/index.php?c=htmlshow&m=manaservice", js, "1");

		return true;
	}

	/**
	 * 改变数据接口
	 * */
	@Override
	public List<Map> changeNearInfo(List<NearShopInfo> list) {
		List<Map> maplist = new ArrayList();
		// The clock is read once, before the loop, so every shop is judged against the same hour
		// and minute. getHours and getMinutes use the default time zone.
		Date nowDate = new Date();
		int h = nowDate.getHours();
		int m = nowDate.getMinutes();
		for (NearShopInfo n : list) {
			Map map = new HashMap();
			if(String.valueOf(n.getUid()) == null)
				continue;
			else{
			map.put("uid", String.valueOf(n.getUid()));
			map.put("sid", String.valueOf(n.getSid()));
			map.put("shopname", n.getWeb_name());

			// Open from start h:m through stop h:m inclusive, within a single day; a stop before the
			// start runs past midnight, as in changeShopInfo, so 18:00 ~ 2:00 is open at 23:00 and
			// at 1:00. Non-numeric hour or minute strings throw NumberFormatException.
			int start = Integer.valueOf(n.getHour_start()) * 60 + Integer.valueOf(n.getMinute_start());
			int stop = Integer.valueOf(n.getHour_stop()) * 60 + Integer.valueOf(n.getMinute_stop());
			if (start > stop) {
				map.put("shopstatus", h * 60 + m >= start || h * 60 + m <= stop ? "营业中" : "休息中");
			} else if (h < Integer.valueOf(n.getHour_start())) {
				map.put("shopstatus", "休息中");
			} else if (h == Integer.valueOf(n.getHour_start())
					&& m < Integer.valueOf(n.getMinute_start())) {
				map.put("shopstatus", "休息中");
			} else if (h == Integer.valueOf(n.getHour_start())
					&& m >= Integer.valueOf(n.getMinute_start())) {
				map.put("shopstatus", "营业中");
			} else if (h > Integer.valueOf(n.getHour_start())
					&& h < Integer.valueOf(n.getHour_stop())) {
				map.put("shopstatus", "营业中");
			} else if (h == Integer.valueOf(n.getHour_stop())
					&& m <= Integer.valueOf(n.getMinute_stop())) {
				map.put("shopstatus", "营业中");
			} else if (h == Integer.valueOf(n.getHour_stop())
					&& m > Integer.valueOf(n.getMinute_stop())) {
				map.put("shopstatus", "休息中");
			} else {
				map.put("shopstatus", "休息中");
			}
			
			// operate values 0, 1 and 2 store drawable resource ids as Integer values, and any
			// other value stores the String 0. Readers of grant_img must therefore handle both
			// types.
			if(n.getOperate()==0){
				map.put("grant_img", R.drawable.dir_sales_img);
			} else if(n.getOperate()==1){
				map.put("grant_img", R.drawable.join_img);
			} else if(n.getOperate()==2){
				map.put("grant_img", R.drawable.grant_img);
			} else {
				map.put("grant_img", "0");
			}
			
		
			// A remote logo is used only when SplashActivity.isDownLoad equals the string true and
			// tlogo is non-empty; tlogo is then appended to the upload path prefix. Otherwise a
			// placeholder name is chosen by category: 1 gives none1, 2 none2, 49 none3, 50 none4,
			// 51 none5, 52 none6 and anything else none7.
			if(SplashActivity.isDownLoad.equals("true")){
				if (n.getTlogo().equals("")) {
					if(n.getCategory()==1){
						map.put("shop_logo", "none1");
					}else if(n.getCategory()==2){
						map.put("shop_logo", "none2");
					} else if(n.getCategory()==50){
						map.put("shop_logo", "none4");
					} else if(n.getCategory()==51){
						map.put("shop_logo", "none5");
					} else if(n.getCategory()==52){
						map.put("shop_logo", "none6");
					}else if(n.getCategory()==49){
						map.put("shop_logo", "none3");
					}else{
						map.put("shop_logo", "none7");
					}
				} else {
					map.put("shop_logo", "http://www.nearby-shops.example/Temp/Upload/"+n.getTlogo());
				}
			}else{
				if(n.getCategory()==1){
					map.put("shop_logo", "none1");
				}else if(n.getCategory()==2){
					map.put("shop_logo", "none2");
				} else if(n.getCategory()==50){
					map.put("shop_logo", "none4");
				} else if(n.getCategory()==51){
					map.put("shop_logo", "none5");
				} else if(n.getCategory()==52){
					map.put("shop_logo", "none6");
				}else if(n.getCategory()==49){
					map.put("shop_logo", "none3");
				}else{
					map.put("shop_logo", "none7");
				}
			}
			
			
			// From 1000 up to below 10000, the value is divided by 100 and then by 10.0 to give
			// kilometres. With an integer distance, 2345 becomes 23 and then 2.3公里. From 10000 the
			// text is >10公里; below 1000 the number is shown with 米.
			if(n.getDistance()>=1000&&n.getDistance()<10000){
				map.put("shopdistance", String.valueOf(n
						.getDistance()/100/10.0)+"公里");
			}else if(n.getDistance()>=10000){
				map.put("shopdistance", ">10公里");
			}else{
				map.put("shopdistance", String.valueOf(n
						.getDistance())+"米");
			}
			
			// shoptlogo keeps the raw tlogo next to the resolved shop_logo, including when it is
			// empty.
			map.put("shoptlogo", n.getTlogo());
			map.put("startprice", String.valueOf(n.getLessmoney()));
			map.put("sendprice", String.valueOf(n.getTakeawaypay()));
			// Rows go into the static maps list, not into maplist.
			maps.add(map);
		}
		}
		
		// maplist is a fresh list filled from maps, so adding to or removing from the returned
		// list does not change maps.
		maplist.addAll(maps);

		return maplist;
	}

	/**
	 * 改变商户冗余数据
	 * */
	@Override
	public ShopChangedInfo changeShopInfo(ShopInfo info) {
		// Hour fields must be numeric strings and coordinates must be parseable as doubles.
		// Otherwise Integer.valueOf or Double.parseDouble throws NumberFormatException.
		ShopChangedInfo s = new ShopChangedInfo();
		s.setShopName(info.getName());
		s.setShopLogo(info.getTlogo());
		// An address of 20 or more characters after trimming is cut to 17 characters plus ..., so
		// the result is exactly 20 characters. A 19-character address is kept whole.
		if(info.getDetail_addr().trim().length()>=20){
			s.setShopAddress(info.getDetail_addr().trim().substring(0, 17)+"...");
		} else {
			s.setShopAddress(info.getDetail_addr().trim());
		}
		
		s.setShopBasicMoney(String.valueOf(info.getLessmoney()));
		s.setShopDoorMoney(String.valueOf(info.getTakeawaypay()));
		s.setShopCommentScore(String.valueOf(info.getNice()));
		s.setShopCollection(info.getCollection());
		s.setShopLat(String.valueOf(info.getMap_y()));
		s.setShopLon(String.valueOf(info.getMap_x()));
		s.setShopCurrentStatus(String.valueOf(info.getOperate()));
		//描述
		if(info.getSynopsis().trim().length()==0){
			s.setShopDesc("暂无说明");
		} else {
			s.setShopDesc(info.getSynopsis().trim());
		}		
		s.setShopVisited(info.getCount());
		s.setShopTag(info.getSeo_tag());
		//电话
		if(info.getTel2().trim().length()==0){
			s.setShopTel(info.getTel());
		} else {
			s.setShopTel(info.getTel()+"/"+info.getTel2());
		}
		s.setDistance(info.getRadius());
		
		Date nowDate = new Date();
		int h = nowDate.getHours();
		//状态（营业时间可跨越午夜）
		if(h>=Integer.valueOf(info.getHour_start())&&h<Integer.valueOf(info.getHour_stop())){
			s.setShopOpenStatus("营业中");
		} else if(Integer.valueOf(info.getHour_start())>Integer.valueOf(info.getHour_stop())&&
				(h>=Integer.valueOf(info.getHour_start())||h<Integer.valueOf(info.getHour_stop()))){
			s.setShopOpenStatus("营业中");
		} else {
			s.setShopOpenStatus("休息中");
		}
		
		//-----------------当前位置---------------------
		double distance = DistanceUtil.gps2m(Double.parseDouble(info.getMap_y()),Double.parseDouble(info.getMap_x()), Double.valueOf(SplashActivity.mLatitude),
				Double.valueOf(SplashActivity.mLontitude));
		s.setCurrentDistance(String.valueOf(distance));
		String shop_distance;
		// Below 1000, the double is printed as is, e.g. 523.7米. From 1000 to below 10000,
		// DecimalFormat #.0 keeps one decimal of kilometres, e.g. 2500 gives 2.5公里. From 10000 the
		// text is >10公里.
		if(distance<1000){
			shop_distance=String.valueOf(distance)+"米";
		} else if(distance>=1000&&distance<10000){
			DecimalFormat df = new DecimalFormat("#.0");
			shop_distance=df.format(distance/1000)+"公里"; 
		} else {
			shop_distance=">10公里"; 
		}		
		s.setShopDistance(shop_distance);
		
		s.setX(info.getMap_x());
		s.setY(info.getMap_y());
		//营业时间
	    if(info.getWeek_stop().equalsIgnoreCase("6")){
	    	s.setShopOpenDate("星期一~星期日  "+info.getHour_start()+":"+(info.getMinute_start().equals("0")?"00":info.getMinute_start())+" ~ "+info.getHour_stop()+":"+(info.getMinute_stop().equals("0")?"00":info.getMinute_stop()));
	    } else if(info.getWeek_stop().equalsIgnoreCase("5")){
	    	s.setShopOpenDate("星期一~星期六  "+info.getHour_start()+":"+(info.getMinute_start().equals("0")?"00":info.getMinute_start())+" ~ "+info.getHour_stop()+":"+(info.getMinute_stop().equals("0")?"00":info.getMinute_stop()));
	    } else if(info.getWeek_stop().equalsIgnoreCase("4")){
	    	s.setShopOpenDate("星期一~星期五  "+info.getHour_start()+":"+(info.getMinute_start().equals("0")?"00":info.getMinute_start())+" ~ "+info.getHour_stop()+":"+(info.getMinute_stop().equals("0")?"00":info.getMinute_stop()));
	    } else if(info.getWeek_stop().equalsIgnoreCase("3")){
	    	s.setShopOpenDate("星期一~星期四  "+info.getHour_start()+":"+(info.getMinute_start().equals("0")?"00":info.getMinute_start())+" ~ "+info.getHour_stop()+":"+(info.getMinute_stop().equals("0")?"00":info.getMinute_stop()));
	    } else if(info.getWeek_stop().equalsIgnoreCase("2")){
	    	s.setShopOpenDate("星期一~星期三  "+info.getHour_start()+":"+(info.getMinute_start().equals("0")?"00":info.getMinute_start())+" ~ "+info.getHour_stop()+":"+(info.getMinute_stop().equals("0")?"00":info.getMinute_stop()));
	    } else if(info.getWeek_stop().equalsIgnoreCase("1")){
	    	s.setShopOpenDate("星期一~星期二  "+info.getHour_start()+":"+(info.getMinute_start().equals("0")?"00":info.getMinute_start())+" ~ "+info.getHour_stop()+":"+(info.getMinute_stop().equals("0")?"00":info.getMinute_stop()));
	    } else {
	    	s.setShopOpenDate("星期一  "+info.getHour_start()+":"+(info.getMinute_start().equals("0")?"00":info.getMinute_start())+" ~ "+info.getHour_stop()+":"+(info.getMinute_stop().equals("0")?"00":info.getMinute_stop()));
	    }
		return s;
	}



}
