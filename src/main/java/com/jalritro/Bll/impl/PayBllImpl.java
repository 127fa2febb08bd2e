/*
 * Holds a PayDaoImpl instance and implements PayBll, which declares no methods.
 */
package com.jalritro.Bll.impl;

import com.jalritro.Bll.PayBll;
import com.jalritro.DAL.PayDao;
import com.jalritro.DAL.impl.PayDaoImpl;

public class PayBllImpl implements PayBll {

	
	PayDao pd=new PayDaoImpl();
}
