package com.jalritro.DAL.impl;

import com.jalritro.DAL.PayDao;

/**
 * 支付接口实现类
 */
public class PayDaoImpl implements PayDao {

}
