package com.jalritro.DAL;

import org.json.JSONObject;

/**
 * 我的收藏业务
 */
public interface CollectionDao {
    /**
     * 删除收藏
     *
     * @param recordId 收藏id
     * @return 删除成功提示信息
     */
    String del(String recordId);

    /*保存收藏信息到后台*/
    JSONObject SetCollectionCounts(String uid, String type, String sid, String detailid) throws Exception;
}
