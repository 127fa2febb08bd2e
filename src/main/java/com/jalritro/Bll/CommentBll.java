/*
 * Declares adding a comment, returning a String, and listing Comment entities for a sid with
 * string start and length.
 */
package com.jalritro.Bll;

import com.jalritro.entity.Comment;

import java.util.List;

public interface CommentBll {

	String addComment(String uid, String score, String sid,String desc);
	List<Comment> getCommentList(String sid,String start,String length);
	
}
