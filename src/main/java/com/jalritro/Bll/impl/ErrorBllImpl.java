/*
 * Returns the int result of ErrorDaoImpl.addError directly, with the arguments in the same order.
 */
package com.jalritro.Bll.impl;

import com.jalritro.Bll.ErrorBll;
import com.jalritro.DAL.ErrorDao;
import com.jalritro.DAL.impl.ErrorDaoImpl;

public class ErrorBllImpl implements ErrorBll {
	ErrorDao ed=new ErrorDaoImpl();
	@Override
	public int addError(String sign, String uid, String sid) {
		return ed.addError(sign, uid, sid);
	}

}
