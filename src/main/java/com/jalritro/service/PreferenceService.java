/*
 * Stores and reads two groups of strings in the app-private preferences file "xiaoxi": an address
 * with its coordinates, and a user name with its password. Each getter returns a new map holding
 * every key, with an empty string for any key never saved.
 */
package com.jalritro.service;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class PreferenceService {
	private Context context;

	public PreferenceService(Context context) {
		this.context=context;
	}
	
	/**
	 * 保存数据
	 * @param address
	 * @param latitude
	 * @param lontitude
	 */
	public void save(String address,String latitude,String lontitude) {
		SharedPreferences preference = context.getSharedPreferences("xiaoxi",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString("address", address);
		editor.putString("latitude",latitude);
		editor.putString("lontitude",lontitude);
		// commit writes synchronously, and its success result is ignored here.
		editor.commit();
	}
	
	public void saveUser(String username,String pswd) {
		SharedPreferences preference = context.getSharedPreferences("xiaoxi",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString("uname", username);
		editor.putString("pswd", pswd);
		
		editor.commit();
	}
	
	/**
	 * 获取数据
	 * @return
	 */
	public  Map<String, String> getPreference() {

		Map<String, String> params = new HashMap<String, String>();
		SharedPreferences preference = context.getSharedPreferences("xiaoxi",
				Context.MODE_PRIVATE);
		params.put("address", preference.getString("address", ""));
		params.put("latitude",preference.getString("latitude", ""));
		// The key is spelled "lontitude" both here and in save; both must change together or saved
		// values read back as empty.
		params.put("lontitude",preference.getString("lontitude", ""));
		return params;
	}
	
	public  Map<String, String> getUser() {

		Map<String, String> params = new HashMap<String, String>();
		SharedPreferences preference = context.getSharedPreferences("xiaoxi",
				Context.MODE_PRIVATE);
		params.put("uname", preference.getString("uname",""));
		params.put("pswd",preference.getString("pswd",""));
	
		return params;
	}
	
	
	
	
}
