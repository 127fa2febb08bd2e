/*
 * Interface with no methods, so any class can implement it without adding code.
 */
package com.jalritro.Bll;

public interface PayBll {
	
}
