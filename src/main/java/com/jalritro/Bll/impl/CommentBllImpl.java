/*
 * Relays comment creation and listing to a CommentDaoImpl owned by each instance. start and length
 * stay strings here, and no parsing or range check happens before the DAO receives them.
 */
package com.jalritro.Bll.impl;

import com.jalritro.Bll.CommentBll;
import com.jalritro.DAL.CommentDao;
import com.jalritro.DAL.impl.CommentDaoImpl;
import com.jalritro.entity.Comment;

import java.util.List;

public class CommentBllImpl implements CommentBll {

	CommentDao cd=new CommentDaoImpl();
	@Override
	public String addComment(String uid, String score,
			String sid, String desc) {
		
		return cd.addComment(uid, score, sid, desc);
	}
	@Override
	public List<Comment> getCommentList(String sid,
			String start, String length) {
		return cd.getCommentList(sid, start, length);
	}

}
