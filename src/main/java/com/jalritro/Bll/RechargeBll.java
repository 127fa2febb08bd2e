/*
 * Interface with no methods, so implementing it requires no code at all.
 */
package com.jalritro.Bll;

public interface RechargeBll {
}
