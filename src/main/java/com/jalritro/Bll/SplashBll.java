/*
 * Declares one call that takes x and y strings and returns a String.
 */
package com.jalritro.Bll;

public interface SplashBll {
	String getAdv(String x,String y);

}
