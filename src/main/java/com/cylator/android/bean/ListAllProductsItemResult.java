/*
 * Describes one product line: name, attribute text and id, quantity, price text, product details,
 * and several ids kept as strings.
 */
package com.cylator.android.bean;

public class ListAllProductsItemResult {
    public String productName;//商品名称
    public String attrStr;
    public String attrId;
    public int productNum;
    public String rmb;
    public ProductResult productInfo;
    public String productId;
    public String productPic;
    public String pid;//商品号
    public String brandId;//品牌id
}
