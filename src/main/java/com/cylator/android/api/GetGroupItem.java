/*
 * Requests the detail of a group-buy item. It sends the same three arguments as ChangeGroupItem,
 * but under method Group.getGroupItem, and the reply is parsed as ProductDetail.ResultEntity. The
 * constructor order is groupId, attrId, leaderOid, and both attrId and leaderOid are identifiers,
 * so swapping them compiles only if types differ.
 */
package com.cylator.android.api;

import com.cylator.android.modle.productdetail.ProductDetail;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 拼单详情
 *
 */
public class GetGroupItem extends ApiRequestContent<ProductDetail.ResultEntity> {
    private int groupId;//团id
    private String attrId;//attr_id
    private int leaderOid;//团长订单id

    /**
     * @param groupId   团id
     * @param attrId    attr_id
     * @param leaderOid 团长订单id
     */
    public GetGroupItem(int groupId, String attrId, int leaderOid){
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
        params.put("method","Group.getGroupItem");
        JSONObject args =  new JSONObject();
        // For groupId 12, attrId "a1" and leaderOid 30, args holds groupId 12, attrId "a1" and
        // leaderOid 30.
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
        return new TypeToken<ProductDetail.ResultEntity>(){}.getType();
    }
}
