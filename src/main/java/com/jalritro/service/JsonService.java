/*
 * Sends signed requests to a JSON API and keeps the access token they need. Every call wraps its
 * data with uid, opt_code and a token into a sin_code field and posts it with HTTP_DATE. The token
 * comes from queryToken, which posts a DES-encrypted request and, on success, records the token
 * together with the date map it used. Both request methods reuse that token for 30 seconds after
 * its date and fetch a new one after that, so token_string and datemap must change together.
 */
package com.jalritro.service;

import android.util.Log;

import com.jalritro.entity.FormFile;
import com.jalritro.util.Common;
import com.jalritro.util.DesUtil;
import com.jalritro.util.JsonUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonService {
	
	private static final String Token_URL ="http://api.shop-app.example/index.php?c=security&m=authorize&p=customer";
	
	/**
	 * DES key that queryToken passes, along with the date map's ivstr, to DesUtil.desEncrypt.
	 */
	private static final String KEY="YOUR_KEY" ;
	private String token_string=null;

	private static JsonService jsonService ;
	/**
	 * Static and null until the first accepted token. Its httpdate both starts the 30-second reuse
	 * window and is sent as HTTP_DATE on later requests.
	 */
	private static Map<String, String> datemap =null;
	
	
	private JsonService(){

	}
	/**
	 * Lazily created single instance, so every caller shares token_string.
	 */
	public static JsonService getInstance(){
		if(jsonService==null){
			jsonService=new JsonService();
		}
		
		return jsonService;
	}
	
	/**
	 * 提交操作
	 * @param url 请求地址
	 * @param snd_data 提交的数据
	 * @param opt_code 操作码
	 * @param load_files 上传的文件
	 * @return 服务器返回的结果
	 * @throws Exception 
	 */

	public JSONObject updateOperate(String url,JSONArray snd_data,String opt_code,FormFile[] load_files) throws Exception{
		JSONObject resultJson=null;
		Map<String, String> map;//每次请求各用自己的参数，并发请求互不覆盖
		JSONObject sin_codeJson =new JSONObject();
		sin_codeJson.put("data",snd_data);
		sin_codeJson.put("uid","app");
		sin_codeJson.put("opt_code", opt_code);
		if(datemap==null){//第一次链接
			Map<String, String> data = queryToken();//查询token
			// queryToken either returns code "01010101" or throws, so this test always passes here
			// and a refused token reaches the caller as an exception.
			if(data.get("code").equalsIgnoreCase("01010101")){
				
				sin_codeJson.put("token", data.get("token_string"));
				
				map =new HashMap<String,String>();
				
				map.put("sin_code", sin_codeJson.toString());
				// Reads datemap only after queryToken has stored it, since before that call it is
				// null.
				map.put("HTTP_DATE", datemap.get("httpdate"));
				resultJson=JsonUtil.sendPOSTRequest(url, map,load_files);

			}
		}else{
			// The stored httpdate is parsed with the deprecated Date(String) constructor. It must
			// be in a form Date.parse accepts, or this throws IllegalArgumentException before
			// anything is sent.
			Date pretimeDate = new Date(datemap.get("httpdate"));
				long tokenSeconds=pretimeDate.getTime()/1000;//上次查询token的时刻（秒），跨越午夜也不回绕
			Date now = new Date();//系统当前时间
				long nowSeconds=now.getTime()/1000;
				// Whole seconds are compared. For a token dated 10:00:00, a call at 10:00:30.9 has
				// nowSeconds equal to tokenSeconds+30 and reuses the token, while a call at
				// 10:00:31 fetches a new one.
				if(nowSeconds<=tokenSeconds+(30)){
				//比较当前时间与上次查询得到的时间差，30秒内沿用已有token
				
						sin_codeJson.put("token",token_string);
						
						map =new HashMap<String,String>();
						
						map.put("sin_code", sin_codeJson.toString());
						map.put("HTTP_DATE", datemap.get("httpdate"));
						resultJson=JsonUtil.sendPOSTRequest(url, map,load_files);
						
					
				
				
				}else{//超过30秒，重新查询token
					Map<String, String> data = queryToken();//查询token

					if(data.get("code").equalsIgnoreCase("01010101")){
						
						sin_codeJson.put("token", data.get("token_string"));
						
						map =new HashMap<String,String>();
						
						map.put("sin_code", sin_codeJson.toString());
						map.put("HTTP_DATE", datemap.get("httpdate"));
						
						resultJson=JsonUtil.sendPOSTRequest(url, map,load_files);
						

						
					}
					
				}
			
			
		}
			
			// getString throws if the reply has no "data" key, so the call fails even though the
			// request was already sent.
			Log.i("----->data",resultJson.getString("data"));
		return resultJson;
		
	}

	
/**
 * 查询操作
 * @param url 请求地址
 * @param snd_data 查询的数据
 * @param opt_code 操作码
 * @return 服务器返回的结果
 * @throws Exception 
 */
	public JSONObject queryOperate(String url,JSONArray snd_data,String opt_code) throws Exception{
		// Same token handling as updateOperate; only the send differs, using postRequest with no
		// files.
		JSONObject resultJson=null;
		Map<String, String> map;//每次请求各用自己的参数，并发请求互不覆盖
		JSONObject sin_codeJson =new JSONObject();
		sin_codeJson.put("data",snd_data);
		sin_codeJson.put("uid","app");
		sin_codeJson.put("opt_code", opt_code);
		if(datemap==null){//第一次链接
				Map<String, String> data = queryToken();//查询token
				if(data.get("code").equalsIgnoreCase("01010101")){
					
					sin_codeJson.put("token", data.get("token_string"));
					
					map =new HashMap<String,String>();
					
					map.put("sin_code", sin_codeJson.toString());
					map.put("HTTP_DATE", datemap.get("httpdate"));
					resultJson=JsonUtil.postRequest(url, map);

			}
		}else{
			Date pretimeDate = new Date(datemap.get("httpdate"));
				long tokenSeconds=pretimeDate.getTime()/1000;//上次查询token的时刻（秒），跨越午夜也不回绕
			Date now = new Date();//系统当前时间
				long nowSeconds=now.getTime()/1000;
				if(nowSeconds<=tokenSeconds+(30)){
				//比较当前时间与上次查询得到的时间差，30秒内沿用已有token
				
						sin_codeJson.put("token",token_string);
						
						map =new HashMap<String,String>();
						
						map.put("sin_code", sin_codeJson.toString());
						map.put("HTTP_DATE", datemap.get("httpdate"));
						resultJson=JsonUtil.postRequest(url, map);
						
					
				
				
				}else{//超过30秒，重新查询token
					Map<String, String> data = queryToken();//查询token

					if(data.get("code").equalsIgnoreCase("01010101")){
						
						sin_codeJson.put("token", data.get("token_string"));
						
						map =new HashMap<String,String>();
						
						map.put("sin_code", sin_codeJson.toString());
						map.put("HTTP_DATE", datemap.get("httpdate"));
						
						resultJson=JsonUtil.postRequest(url, map);
						

						
					}
					
				}
			
			
		}
			
			Log.i(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>",url+"");
		return resultJson;
		
	}
/**
 *  查询token
 * @return code与token_string
 * @throws Exception 请求失败或token被拒绝时
 */
	public Map<String, String> queryToken() throws Exception{
		TreeMap<String,String> des =new TreeMap<String,String>();
		
		des.put("uid", "app");
		// machine_code is the Md5 of a fixed string, so every install sends the same value.
		des.put("machine_code",Common.Md5("123456"));
		JSONObject plainJson=new JSONObject(des);

		JSONObject jsonObject=null;
		
		Map<String, String> date = Common.getDate();//取得token后才记为datemap，失败时下次请求重新查询
		
		String sin_codeString = DesUtil.desEncrypt(plainJson.toString(),KEY,date.get("ivstr"));
		
		Map<String, String> map =new HashMap<String,String>();
		
		map.put("sin_code", sin_codeString);
		// HTTP_DATE carries the same date map whose ivstr encrypted sin_code.
		map.put("HTTP_DATE", date.get("httpdate"));
		
		jsonObject = JsonUtil.postRequest(Token_URL,map);
		
		Map<String, String> rmap=null;
		if(jsonObject.getString("code").equalsIgnoreCase("01010101")){
			token_string = jsonObject.getString("data");
			// datemap and token_string are replaced together only when the token is accepted; a
			// refusal leaves both at their previous values.
			datemap = date;
			rmap =new HashMap<String,String>();
			rmap.put("code", jsonObject.getString("code"));
			rmap.put("token_string", token_string);
		}else{//token被拒绝：本次请求失败
			throw new Exception("token refused: "+jsonObject.getString("code"));
		}
		return rmap;
		
	}
	
	
	

}
