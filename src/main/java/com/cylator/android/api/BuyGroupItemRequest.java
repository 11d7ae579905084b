/*
 * Sends a Group.buyGroupItem call to buy an item in a group and expects SettleAccount.ResultEntity
 * back. All five values are fixed at construction and written once into a JSON args string by
 * fillParams. getVersion just keeps the base class value.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.modle.ShoppingCart.SettleAccount;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class BuyGroupItemRequest extends ApiRequestContent<SettleAccount.ResultEntity> {

    public static int VALUE_1 =1 ;
    public static int VALUE_2 =2 ;
    private int groupId;
    private int leaderOid;
    private String attrId;
    private int num;
    private int groupType;


    public BuyGroupItemRequest(int groupId, int leaderOid, String attrId, int num, int groupType) {
       this.groupId = groupId;
       this.leaderOid = leaderOid ;
       this.attrId = attrId;
       this.num = num;
       this.groupType = groupType;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public String getVersion() {
        return super.getVersion();
    }

    @Override
    public void fillParams(Map<String,String> map) {
        map.put("method","Group.buyGroupItem");
        final JSONObject params = new JSONObject();
        try {
            params.put("groupId",groupId);
            params.put("leaderOid",leaderOid);
            // attrId is the only object field. If it is null, JSONObject.put drops the key instead
            // of sending a null.
            params.put("attrId",attrId);
            params.put("num",num);
            params.put("groupType",groupType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Added after the try block, so a failed put still sends whatever keys were set before it.
        map.put("args", params.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<SettleAccount.ResultEntity>(){}.getType();
    }
}
