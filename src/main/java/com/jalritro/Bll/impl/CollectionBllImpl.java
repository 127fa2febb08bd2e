/*
 * Forwards deletion and collection-count updates to a CollectionDaoImpl made per instance; any
 * exception from SetCollectionCounts propagates to the caller unhandled.
 */
package com.jalritro.Bll.impl;

import com.jalritro.Bll.CollectionBll;
import com.jalritro.DAL.CollectionDao;
import com.jalritro.DAL.impl.CollectionDaoImpl;

import org.json.JSONObject;

public class CollectionBllImpl implements CollectionBll {

	CollectionDao cd=new CollectionDaoImpl();
	@Override
	public String del(String id) {
		return cd.del(id);
	}
	@Override
	public JSONObject SetCollectionCounts(String uid, String type,
			String sid, String detailid) throws Exception {
		return cd.SetCollectionCounts(uid, type, sid, detailid);
	}

}
