/*
 * Declares a payment interface with no methods.
 */
package com.jalritro.DAL;

public interface PayDao {
}
