package com.jalritro.DAL;

import com.jalritro.entity.Comment;

import java.util.List;

/**
 * 评论业务
 */
public interface CommentDao {
    /**
     * 发表评论
     *
     * @param uid   用户id
     * @param score 评价
     * @param sid   商家id
     * @param desc  内容
     * @return 返回结果
     */
    String addComment(String uid, String score, String sid, String desc);

    /**
     * 获取评论列表
     *
     * @param sid    商家id
     * @param start  查询起始位置
     * @param length 长度
     * @return
     */
    List<Comment> getCommentList(String sid, String start, String length);
}
