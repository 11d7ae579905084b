/*
 * Holds one order review being written. It has the rating, shop, country, order number and text,
 * uploaded pictures keyed by string, and the order's product info.
 */
package com.cylator.android.bean;

import com.cylator.android.modle.order.UserOrder;

import java.util.HashMap;

public class OrderCommentItemData {
    public int ratingNum;
    public String shareShopName;
    public String countryName;
    public String orderNum;
    public String comment;
    public HashMap<String, UpLoadPicUrlResult> picUrlMap;
    public UserOrder.ResultEntity.ProductInfoEntity productInfo;


}
