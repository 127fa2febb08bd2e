/*
 * Declares deletion by id returning a String, and a JSON-returning collection-count call.
 */
package com.jalritro.Bll;

import org.json.JSONObject;

public interface CollectionBll {
	String del(String id);
	JSONObject SetCollectionCounts(String uid,String type,String sid,String detailid)throws Exception;
}
