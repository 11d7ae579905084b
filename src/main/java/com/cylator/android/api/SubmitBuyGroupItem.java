/*
 * Submits a purchase that joins a group-buy. The constructor stores the group, leader order, spec,
 * quantity, group type, address, payment method and coupon. fillParams sends all eight under
 * method Group.submitBuyGroupItem, and the reply parses into SubmitOrderBean.
 */
package com.cylator.android.api;

import com.cylator.android.bean.SubmitOrderBean;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提交拼单订单
 *
 */
public class SubmitBuyGroupItem extends ApiRequestContent<SubmitOrderBean> {
    /**
     * These two values name the group types the groupType field documents. The constructor does
     * not check groupType against them, so any int is sent as-is.
     */
    public static int DEFAULT_GROUP_TYPE = 1;   //默认成团 1： 默认成团
    public static int ALTERNATE_GROUP_TYPE = 2;   //替换成团 2：替换成团
    private int groupId;    //团id
    private int leaderOid;  //团长订单id
    private String attrId;  //子规格id
    private int num;    //购买数量
    private int groupType;  //团类型 1： 默认成团  2：替换成团
    private int addressId;  //地址id
    private String payWay;  //支付方式
    private int couponId;   //优惠券id

    /**
     * @param groupId   团id
     * @param leaderOid 团长订单id
     * @param attrId    子规格id
     * @param num       购买数量
     * @param groupType 团类型 1： 默认成团  2：替换成团
     * @param addressId 地址id
     * @param payWay    支付方式
     * @param couponId  优惠券id
     */
    public SubmitBuyGroupItem(int groupId,int leaderOid,String attrId, int num,int groupType,int addressId, String payWay, int couponId){
        this.groupId = groupId;
        this.leaderOid = leaderOid;
        this.attrId = attrId;
        this.num = num;
        this.groupType = groupType;
        this.addressId = addressId;
        this.payWay = payWay;
        this.couponId = couponId;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Group.submitBuyGroupItem");
        JSONObject args =  new JSONObject();
        try {
            // Each of the eight fields maps to a key of the same name. The ints go out as JSON
            // numbers and attrId and payWay as JSON strings.
            args.put("groupId",groupId);
            args.put("leaderOid",leaderOid);
            args.put("attrId",attrId);
            args.put("num",num);
            // For a buyer using the default group type, pass DEFAULT_GROUP_TYPE, and args then
            // holds groupType 1.
            args.put("groupType",groupType);
            args.put("addressId",addressId);
            args.put("payWay",payWay);
            args.put("couponId",couponId);
        } catch (Exception e){
            e.printStackTrace();
        }
        params.put("args",args.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<SubmitOrderBean>(){}.getType();
    }
}
