/*
 * Declares gold operations keyed by uid: adding a double balance, querying gold as JSON, listing
 * ExApplyment records, and submitting a GoldExchange with a flag; all may throw Exception.
 */
package com.jalritro.Bll;

import com.jalritro.entity.ExApplyment;
import com.jalritro.entity.GoldExchange;

import java.util.List;

import org.json.JSONObject;

public interface ExchangeBll {

	boolean addGold(String uid,double balance) throws Exception;
    JSONObject queryGold(String uid)throws Exception;
    List<ExApplyment> queryApply(String uid) throws Exception;
    boolean ExchangeApplication(GoldExchange goExchange,String exchange_flag)throws Exception;
    
}
