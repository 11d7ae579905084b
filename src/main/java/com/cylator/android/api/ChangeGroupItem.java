/*
 * Builds the request that swaps the item in a group order. The constructor stores the group id,
 * spec id and leader order id, and fillParams packs them into a JSON args string under method
 * Group.changeGroupItem. getType tells the caller to parse the reply as a
 * ProductDetailByColorAndSize.
 */
package com.cylator.android.api;

import com.cylator.android.modle.productdetail.ProductDetailByColorAndSize;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 更换拼单商品
 *
 */
public class ChangeGroupItem extends ApiRequestContent<ProductDetailByColorAndSize> {
    private int groupId;//团id
    private String attrId;//attr_id
    private int leaderOid;//团长订单id

    /**
     * @param groupId   团id
     * @param attrId    attr_id
     * @param leaderOid 团长订单id
     */
    public ChangeGroupItem(int groupId, String attrId, int leaderOid){
        this.groupId = groupId;
        this.attrId = attrId;
        this.leaderOid = leaderOid;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Group.changeGroupItem");
        // Each key must match the name the endpoint reads. The two ints go in as JSON numbers and
        // attrId as a JSON string, so groupId 5 is sent as 5, not "5".
        JSONObject args =  new JSONObject();
        try {
            args.put("groupId",groupId);
            args.put("attrId",attrId);
            args.put("leaderOid",leaderOid);
        } catch (Exception e){
            e.printStackTrace();
        }
        params.put("args",args.toString());
    }

    @Override
    public Type getType() {
        // The anonymous TypeToken subclass keeps the full generic type visible to Gson at runtime.
        return new TypeToken<ProductDetailByColorAndSize>(){}.getType();
    }
}
