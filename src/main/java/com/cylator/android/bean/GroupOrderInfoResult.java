/*
 * Describes a group-buy order. It holds the group and leader ids, progress and type codes, member
 * counts, prices, share data, nested group and product info, and the member list.
 */
package com.cylator.android.bean;

import java.util.List;

public class GroupOrderInfoResult {
    public int groupId;  //团id
    public int leaderOid;			//团长orderId

    public boolean isNewUser;        //true代表新用户专享 false：隐藏
    public int groupProgress;	//	团状态（0：拼团中 1：开团成功 2：开团失败 ）
    public int groupType;//	团类型（1：拼团0：单独成团）
    public int requireNumber;	//	所需成员数（少于等于1就是单独买）
    public int needMoreNumber;
    public int saleAmount;       //成交数量数
    public ShareEntity share;		//分享
    public GroupInfoBean groupInfo;
    public double orderPrice; //下团价
    public double savePrice;  //拼团省
    public ProductInfoBean productInfo;
    public List<UserResult> userList;

    /**
     * Holds the group's price, end time and remaining-slot details. Prices here are strings, while
     * the outer orderPrice and savePrice are doubles. requireNumber also exists on the outer
     * class, and nothing here keeps the two in step.
     */
    public static class GroupInfoBean {
        public String buynowPrice;//	一口价
        public String groupPrice;//	拼团价
        public long endTime;//	结束时间
        public int requireNumber;//	所需成员数（少于等于1就是单独买）
        public int leftNumber;//剩余可团数量
        public String displayName;

    }

    /**
     * Holds the picture, title and attribute name of the product being group-bought.
     */
    public static class ProductInfoBean {
        public String pic;
        public String title;
        public String attrName;

    }


}
