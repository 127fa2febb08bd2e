/*
 * Account operations over the remote JSON service: login, registration, SMS codes, phone binding,
 * profile edits, password and version checks. Each method puts its arguments in one JSONObject,
 * wraps it in a JSONArray, calls JsonService.queryOperate and reads the reply's data or code
 * field. Most boolean methods treat any data other than the text "false" as success. Exceptions
 * are printed or swallowed, so failure shows as null, false, an empty string or "false".
 */
package com.jalritro.DAL.impl;

import com.jalritro.DAL.UserDao;
import com.jalritro.service.JsonService;
import com.jalritro.util.Code;
import com.jalritro.util.Common;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户接口实现类
 */
public class UserDaoImpl implements UserDao {

	@Override
	public String loginUser(String userName, String pwd, String ip,String p,String c,String d) {
		String temp = null;
		int type=2;
		JSONObject json = new JSONObject();
		try {
			json.put("ip", ip);
			json.put("uname", userName);
			// The password passes through Common.Md5 before sending, as in registerUser.
			json.put("pswd", Common.Md5(pwd));
			json.put("type", type);
			json.put("time", "1429840800");
			json.put("province", p);
			json.put("city", c);
			json.put("district", d);
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(json);
			JSONObject jobject = JsonService
					.getInstance()
					.queryOperate(
							"http://api.service.example/index.php?c=account&m=login_check",
							jsonArray, "2");
			
			// Returns the data field as text for the caller to interpret; any failure leaves null,
			// and nothing is logged.
			temp = jobject.get("data").toString();
			
		} catch (Exception e) {
		}

		return temp;
	}

	@Override
	public String getUserName(String tel) {
		String userName=null;
		JSONObject json = new JSONObject();

		try {
			json.put("mphone", tel);
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(json);
			JSONObject jobject =JsonService.getInstance().queryOperate(
					"http://api.service.example/index.php?c=account&m=getuname", jsonArray,
					"2");
			// Data must be an array, and its first element is returned as text; an empty array
			// throws, and the result stays null.
			JSONArray jsona=new JSONArray(jobject.get("data").toString());
			userName = jsona.get(0).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return userName;
	}

	@Override
	public boolean registerUser(String userName, String pwd,String mphone,String code) {
		boolean result = false;

		try {
			JSONObject json = new JSONObject();
			json.put("uname", userName);
			json.put("passwd", Common.Md5(pwd));
			json.put("email", "");
			json.put("mphone", mphone);
			json.put("type", "0");
			json.put("utype", "mphone");
			json.put("app", "app");
			json.put("varcode", code);
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(json);
			JSONObject jobject = JsonService.getInstance().queryOperate(
					"http://api.service.example/index.php?c=account&m=appvarify_register", jsonArray,
					"1");

			// getBoolean accepts a JSON boolean or the text true or false in any case; anything
			// else throws, and the result stays false.
			result = jobject.getBoolean("data");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public String getCollection(String uid, String start) {

		String arg = null;
		JSONObject json = new JSONObject();

		try {
			json.put("uid", uid);
			json.put("start_no", start);
			// Page length is fixed at "10" and sent as text, unlike the numeric length in
			// ServiceOrderDaoImpl.
			json.put("length", "10");
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(json);
			JSONObject jobject = JsonService.getInstance().queryOperate(
					"http://api.service.example/index.php?c=htmlshow&m=mycollections", jsonArray,
					"4");

			// Returns the raw data text, or null on failure.
			arg = jobject.get("data").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return arg;
	}

	@Override
	public boolean editInfo(String uid, String nickname, String sex) {
		boolean boo=false;
		try {
		JSONObject json = new JSONObject();
			json.put("uid", uid);
			json.put("nickname", nickname);
			json.put("sex", sex);
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(json);
		JSONObject object= JsonService.getInstance().queryOperate("http://api.service.example/index.php?c=account&m=addnickname", jsonArray, "1");
		// Success is decided by code here, not by data as in the other boolean methods.
		if (object.getString("code").equals(Code.SUCCESS)) {
			boo=true;
		}
		} catch (Exception e) {
		e.printStackTrace();
		}
		return boo;
	}

	@Override
	public boolean getVersion(String time) {

		boolean boo=false;
		try {
		JSONObject json = new JSONObject();
		json.put("time", time);
		json.put("type", "1");
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(json);
		JSONObject jsonObject=JsonService.getInstance().queryOperate("http://api.service.example/index.php?c=adminmanage&m=appversion", jsonArray,"2");
		// True only when data is exactly the text "true".
		if(jsonObject.getString("data").equals("true"))
			boo=true;
		
		} catch (Exception e) {
		e.printStackTrace();
		}
		
		return boo;
	}
	
	/**
	 * Returns an empty string on success and "false" otherwise. The type picks the payload:
	 * register sends only mphone, bind adds uid, and forget adds mm "true" and uses the same
	 * endpoint as bind.
	 */
	@Override
	public String sendSMS(String tel,String type,String uid) {
		String arg="";

		try {
		JSONObject json=new JSONObject();
		json.put("mphone", tel);
		
		// Stays null for any type other than the three handled, so the check below throws and the
		// catch returns "false".
		JSONObject textjson=null;
		JSONArray textjsonArray=new JSONArray();
		textjsonArray.put(json);
		if(type.equals("register")){
			textjson=JsonService.getInstance().queryOperate("http://api.service.example/index.php?c=account&m=send_varifycode_reg", textjsonArray, "2");
		}else if(type.equals("bind")){
			JSONObject userphone = new JSONObject();
			userphone.put("mphone", tel);
			userphone.put("uid", uid);
			JSONArray userphonejsonArray = new JSONArray();
			userphonejsonArray.put(userphone);
			textjson= JsonService.getInstance().queryOperate("http://api.service.example/index.php?c=account&m=send_varifycode_ajax", userphonejsonArray,"2");
		}else if(type.equals("forget")){
			JSONObject jsona=new JSONObject();
			jsona.put("mphone", tel);
			jsona.put("mm", "true");
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(jsona);
			textjson=JsonService.getInstance().queryOperate("http://api.service.example/index.php?c=account&m=send_varifycode_ajax", jsonArray, "2");
		}
		
		if(textjson.getString("data").equals("false"))
			arg="false";
		
		} catch (Exception e) {
		e.printStackTrace();
		arg="false";
		}
		
		return arg;
	}

	@Override
	public boolean bindPhone(String uid, String tel,String code) {
		boolean boo=false;
		
		try {
			JSONObject json=new JSONObject();
			json.put("uid", uid);
			json.put("mphone", tel);
			json.put("varcode", code);
			JSONArray jsonArray=new JSONArray();
			jsonArray.put(json);
			JSONObject object=JsonService.getInstance().queryOperate("http://api.service.example/index.php?c=account&m=bindmphone", jsonArray, "2");
			// Any data other than "false", including an error text, counts as success.
			if(!object.getString("data").equals("false"))
				boo=true;
		} catch (Exception e) {
		e.printStackTrace();
		}
		
		return boo;
	}

	/**
	 * Sends both the old and the new number with the code; success follows the same not-"false"
	 * rule as bindPhone.
	 */
	@Override
	public boolean reBindPhone(String uid,String oldtel,String newtel, String code) {
		boolean boo=false;
		
		try {
			JSONObject json=new JSONObject();
			json.put("uid", uid);
			json.put("oldmphone", oldtel);
			json.put("newmphone", newtel);
			json.put("varcode", code);
			JSONArray jsonArray=new JSONArray();
			jsonArray.put(json);
			JSONObject object=JsonService.getInstance().queryOperate("http://api.service.example/index.php?c=account&m=bindingmphone", jsonArray, "2");
			if(!object.getString("data").equals("false"))
				boo=true;
		} catch (Exception e) {
		e.printStackTrace();
		}
		
		return boo;
	}

	/**
	 * Checks the SMS code for the number; success is any data other than "false".
	 */
	@Override
	public boolean validateCode(String tel, String code) {
		boolean boo=false;
		
		try {
			JSONObject json=new JSONObject();
			json.put("mphone", tel);
			json.put("varcode", code);
			JSONArray jsonArray=new JSONArray();
			jsonArray.put(json);
			JSONObject object=JsonService.getInstance().queryOperate("http://api.service.example/index.php?c=account&m=var_code", jsonArray, "2");
			if(!object.getString("data").equals("false"))
				boo=true;
		} catch (Exception e) {
		e.printStackTrace();
		}
		
		return boo;
	}

	/**
	 * Sends pwd unchanged under newpswd, without the Common.Md5 step that loginUser and
	 * registerUser apply; success is any data other than "false".
	 */
	@Override
	public boolean updatePwd(String tel, String pwd) {
		
		boolean boo=false;
		
		try {
			JSONObject json=new JSONObject();
			json.put("mphone", tel);
			json.put("newpswd", pwd);
			JSONArray jsonArray=new JSONArray();
			jsonArray.put(json);
			JSONObject object=JsonService.getInstance().queryOperate("http://api.service.example/index.php?c=account&m=updateAppLoginpswd", jsonArray, "2");
			if(!object.getString("data").equals("false"))
				boo=true;
		} catch (Exception e) {
		e.printStackTrace();
		}
		
		return boo;
	}


}
