/*
 * Carries the data for one product line of a shopping cart: ids, name, picture, quantity, weight,
 * price strings, stock and choice flags, attributes and gifts. Private fields go through plain
 * getters and setters that store and return values unchanged, while the public fields are read and
 * written directly with no accessors. Nothing is checked or defaulted, so strings start null, ints
 * 0 and booleans false.
 */
package com.cylator.android.modle.ShoppingCart;

import com.cylator.android.bean.GiftAttrResult;

import java.util.List;

public class ProductEntity {
    public String productText;
    private String attrStr;
    private String couponMsg;
    private boolean isChoose;
    /**
     * isOutStock and isThird are strings, not booleans, so callers compare their text rather than
     * test a flag.
     */
    private String isOutStock;
    private String isThird;
    public String attrId;
    public String productAttrId;
    private String pid;
    private String productId;
    private String productName;
    private int productNum;
    /**
     * rmb and productOriginalRmb hold text, so any arithmetic on them needs the caller to parse
     * them first.
     */
    private String rmb;
    private String productOriginalRmb;
    private String productPic;
    private int productWeight;
    /**
     * Public list with no accessor; it stays null until assigned, so readers must check it before
     * iterating.
     */
    public List<GiftAttrResult> productGiftList;
    public boolean hasChooseGift;
    public String chooseGiftName;
    public boolean almostSoldOut;

    public boolean isFinalSale;

    public void setAttrStr(String attrStr) {
        this.attrStr = attrStr;
    }

    public void setCouponMsg(String couponMsg) {
        this.couponMsg = couponMsg;
    }

    public void setIsChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }

    public void setIsOutStock(String isOutStock) {
        this.isOutStock = isOutStock;
    }

    public void setIsThird(String isThird) {
        this.isThird = isThird;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    public void setProductOriginalRmb(String productOriginalRmb) {
        this.productOriginalRmb = productOriginalRmb;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public void setProductWeight(int productWeight) {
        this.productWeight = productWeight;
    }

    public void setRmb(String rmb) {
        this.rmb = rmb;
    }

    public String getAttrStr() {
        return attrStr;
    }

    public String getCouponMsg() {
        return couponMsg;
    }

    public boolean getIsChoose() {
        return isChoose;
    }

    public String getIsOutStock() {
        return isOutStock;
    }

    public String getIsThird() {
        return isThird;
    }

    public String getPid() {
        return pid;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getProductNum() {
        return productNum;
    }

    public String getProductOriginalRmb() {
        return productOriginalRmb;
    }

    public String getProductPic() {
        return productPic;
    }

    public int getProductWeight() {
        return productWeight;
    }

    public String getRmb() {
        return rmb;
    }
}
