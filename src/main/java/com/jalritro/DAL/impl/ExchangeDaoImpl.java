/*
 * Handles the points balance and exchange applications over two endpoints: one for querying ("2")
 * and adding ("1") balance, one for listing ("2") and submitting ("1") applications. Every method
 * declares throws Exception and lets request or parsing errors reach the caller instead of
 * catching them. Results count only when the reply's code equals Code.SUCCESS; otherwise queries
 * return null and writes return false.
 */
package com.jalritro.DAL.impl;

import com.jalritro.DAL.ExchangeDao;
import com.jalritro.entity.ExApplyment;
import com.jalritro.entity.GoldExchange;
import com.jalritro.service.JsonReflection;
import com.jalritro.service.JsonService;
import com.jalritro.util.Code;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExchangeDaoImpl implements ExchangeDao {

    /**
     * 查询积分
     */
    @Override
    public JSONObject queryGold(String uid) throws Exception {
        JSONObject data = null;
        JSONObject json = new JSONObject();
        json.put("uid", uid);
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(json);
        JSONObject obj = JsonService.getInstance().queryOperate("http://api.shop.example/index.php?c=recommend&m=addbalance", jsonArray, "2");
        if (obj.get("code").equals(Code.SUCCESS)) {
            data = obj.getJSONObject("data");
        }
        return data;
    }

    /**
     * 查询申请记录
     *
     * @param uid
     */
    @Override
    public List<ExApplyment> queryApply(String uid) throws Exception {
        List<ExApplyment> list = null;
        JSONObject json = new JSONObject();
        // The user id is sent under the key "abinf_id", the same field used when submitting an
        // application.
        json.put("abinf_id", uid);
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(json);
        JSONObject data = JsonService.getInstance().queryOperate("http://api.shop.example/index.php?c=recommend&m=honor", jsonArray, "2");
        if (data.get("code").equals(Code.SUCCESS)) {
            list = JsonReflection.getListObject(data.getJSONArray("data"), "com.jalritro.entity.ExApplyment");
        }
        return list;
    }

    /**
     * 兑换申请
     *
     * @throws Exception
     */

    @Override
    public boolean ExchangeApplication(GoldExchange goExchange, String exchange_flag) throws Exception {
        JSONObject json = new JSONObject();
        json.put("abinf_id", goExchange.getAbinf_id());
        json.put("status", goExchange.getStatus());
        json.put("type", goExchange.getType());
        json.put("balance", goExchange.getBalance());

        // exchange_flag chooses the extra fields: "1" adds operators and cphone, "2" adds
        // cashuser_name, bankname and bankcard_id, and "3" adds cashuser_name and contact. Any
        // other value sends only the four base fields, and a null flag throws
        // NullPointerException.
        if (exchange_flag.equalsIgnoreCase("1")) {
            json.put("operators", goExchange.getOperators());
            json.put("cphone", goExchange.getCphone());
        } else if (exchange_flag.equalsIgnoreCase("2")) {
            json.put("cashuser_name", goExchange.getCashuser_name());
            json.put("bankname", goExchange.getBankname());
            json.put("bankcard_id", goExchange.getBankcard_id());
        } else if (exchange_flag.equalsIgnoreCase("3")) {
            json.put("cashuser_name", goExchange.getCashuser_name());
            json.put("contact", goExchange.getContact());
        }

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(json);
        JSONObject data = JsonService.getInstance()
                .queryOperate("http://api.shop.example/index.php?c=recommend&m=honor", jsonArray, "1");
        // On a success code, data must be a boolean or "true"/"false" text, else getBoolean throws
        // JSONException to the caller; any other code gives false.
        return data.get("code").equals(Code.SUCCESS) ? data.getBoolean("data") : false;
    }

    /**
     * 增加积分
     */
    @Override
    public boolean addGold(String uid, double balance) throws Exception {
        JSONObject json = new JSONObject();
        json.put("uid", uid);
        // balance is put as a double, so the request carries a JSON number, e.g. 10.5, not text.
        json.put("balance", balance);
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(json);
        JSONObject data = JsonService.getInstance().queryOperate("http://api.shop.example/index.php?c=recommend&m=addbalance", jsonArray, "1");
        return data.get("code").equals(Code.SUCCESS) ? data.getBoolean("data") : false;
    }
}
