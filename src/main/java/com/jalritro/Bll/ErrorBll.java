/*
 * Declares one call that takes sign, uid and sid and returns an int.
 */
package com.jalritro.Bll;

public interface ErrorBll {

	int addError(String sign,String uid,String sid);
}
