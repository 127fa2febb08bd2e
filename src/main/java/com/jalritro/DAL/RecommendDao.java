/*
 * Declares calls for a user's recommendation records, paged by start_no and length, their count as
 * a JSONObject, and a parameterless request to add one; all may throw.
 */
package com.jalritro.DAL;

import com.jalritro.entity.Recommend;

import java.util.List;

import org.json.JSONObject;

public interface RecommendDao {
    /**
     * Description：查询推荐用户记录 <br/>
     *
     * @return List<Recommend> 推荐用户记录
     */
    List<Recommend> queryRecommend(String uid,int start_no,int length) throws Exception;

    /**
     * Description：查询推荐用户数量 <br/>
     * @param uid  编号
     * @return JSONObject 推荐用户数量
     */
    JSONObject queryRecommendCounts(String uid) throws Exception;

    /**
     * Description：请求后台增加1人 <br/>
     */
    boolean addRecommend() throws Exception;
}
