/*
 * Forwards recommendation adds, paged queries and count lookups to a RecommendDaoImpl created per
 * instance. start_no and length are ints passed straight through, and any Exception from the DAO
 * reaches the caller.
 */
package com.jalritro.Bll.impl;

import com.jalritro.Bll.RecommendBll;
import com.jalritro.DAL.RecommendDao;
import com.jalritro.DAL.impl.RecommendDaoImpl;
import com.jalritro.entity.Recommend;

import java.util.List;

import org.json.JSONObject;

public class RecommendBllImpl implements RecommendBll {

	RecommendDao rd=new RecommendDaoImpl();
	@Override
	public boolean addRecommend() throws Exception {
		return rd.addRecommend();
	}

	@Override
	public List<Recommend> queryRecommend(String uid, int start_no, int length)
			throws Exception {
		return rd.queryRecommend(uid, start_no, length);
	}

	@Override
	public JSONObject queryRecommendCounts(String uid) throws Exception {
		return rd.queryRecommendCounts(uid);
	}
}
