package com.jalritro.Bll;

import com.jalritro.entity.Recommend;

import java.util.List;

import org.json.JSONObject;

/**
 * Pages with int start_no and length, unlike the String paging in CommentBll.
 */
public interface RecommendBll {

	/**
	 * 添加推荐信息
	 * @throws Exception 
	 */
	boolean addRecommend( )throws Exception;
	/**
	 * 查询商家推荐情况
	 * 
	 * @param uid
	 * @return
	 * @throws Exception 
	 */
	JSONObject queryRecommendCounts(String uid) throws Exception;
	/**
	 * 查询商家推荐信息
	 * @param uid
	 * @return
	 * @throws Exception 
	 */
	 List<Recommend> queryRecommend(String uid,int start_no,int length) throws Exception;
}
