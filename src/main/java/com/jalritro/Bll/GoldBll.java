/*
 * Declares gold calls keyed by uid that return String, JSONArray, list or boolean results;
 * getShopInfo is keyed by a type string instead.
 */
package com.jalritro.Bll;

import com.jalritro.entity.Goods;
import com.jalritro.entity.Icon;

import java.util.List;

import org.json.JSONArray;

public interface GoldBll {
	String add(String uid);
	JSONArray getGoldByUid(String uid);
	List<Icon> getRecordByUid(String uid);
	boolean addOther(String uid,String amount,String type,String status,String tag);
	boolean exchangeIcon(String uid);
	List<Goods> getShopInfo(String type);
}
