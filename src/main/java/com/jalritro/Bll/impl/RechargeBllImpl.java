/*
 * Empty implementation of RechargeBll, which itself declares no methods.
 */
package com.jalritro.Bll.impl;

import com.jalritro.Bll.RechargeBll;

public class RechargeBllImpl implements RechargeBll {

}
