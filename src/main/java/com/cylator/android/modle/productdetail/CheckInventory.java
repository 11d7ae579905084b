/*
 * Holds a stock check result as a two-level tree of plain fields. The outer object carries an int
 * error code, an error message and one nested ResultEntity. That ResultEntity carries prices,
 * flags, a weight, an image list and a list of AttrInfoEntity label/value pairs. Every member is a
 * bare getter or setter with no validation, conversion or defaults beyond Java's own, so callers
 * must null-check the result and its lists. Unlike the ProductDetail types beside it, none of
 * these classes implements Serializable, so Java object serialization rejects them.
 */
package com.cylator.android.modle.productdetail;

import java.util.List;

public class CheckInventory {

    /**
     * An int, so it reads 0 until setErrCode is called; the class itself gives no meaning to any
     * code value.
     */
    private int errCode;
    private String errMessage;

    /**
     * Stays null until setResult is called, and getResult hands back the same reference, so
     * changes made through it change this object.
     */
    private ResultEntity result;

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public ResultEntity getResult() {
        return result;
    }

    /**
     * Static nested, so it can be created without a CheckInventory instance and keeps no link back
     * to the outer error fields.
     */
    public static class ResultEntity {
        private String attrId;
        private int carriage;
        private String colorId;
        private boolean discount;
        /**
         * Stock state is kept twice with different types: hasStock as a boolean and isOutStock as
         * a String. Nothing here keeps the two in agreement, so a writer must set both.
         */
        private boolean hasStock;
        private String isOutStock;
        private boolean isRobot;
        private String isThird;
        /**
         * A boolean here, whereas ProductDetail.ResultEntity keeps a field of the same name as a
         * String, so the two cannot be copied across directly.
         */
        private boolean originalRmbPrice;
        private String pic;
        /**
         * Prices are Strings that this class never parses, so any arithmetic or comparison needs a
         * numeric conversion that can fail on malformed text.
         */
        private String price;
        private String productUrl;
        private String rmbPrice;
        private String shipTime;
        private boolean specialCoupon;
        private int weight;

        /**
         * Both lists are stored and returned by reference without copying, and stay null until
         * set, so an empty list and an absent one are different states.
         */
        private List<AttrInfoEntity> attrInfo;
        private List<String> imageList;

        public void setAttrId(String attrId) {
            this.attrId = attrId;
        }

        public void setCarriage(int carriage) {
            this.carriage = carriage;
        }

        public void setColorId(String colorId) {
            this.colorId = colorId;
        }

        public void setDiscount(boolean discount) {
            this.discount = discount;
        }

        public void setHasStock(boolean hasStock) {
            this.hasStock = hasStock;
        }

        public void setIsOutStock(String isOutStock) {
            this.isOutStock = isOutStock;
        }

        public void setIsRobot(boolean isRobot) {
            this.isRobot = isRobot;
        }

        public void setIsThird(String isThird) {
            this.isThird = isThird;
        }

        public void setOriginalRmbPrice(boolean originalRmbPrice) {
            this.originalRmbPrice = originalRmbPrice;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setProductUrl(String productUrl) {
            this.productUrl = productUrl;
        }

        public void setRmbPrice(String rmbPrice) {
            this.rmbPrice = rmbPrice;
        }

        public void setShipTime(String shipTime) {
            this.shipTime = shipTime;
        }

        public void setSpecialCoupon(boolean specialCoupon) {
            this.specialCoupon = specialCoupon;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public void setAttrInfo(List<AttrInfoEntity> attrInfo) {
            this.attrInfo = attrInfo;
        }

        public void setImageList(List<String> imageList) {
            this.imageList = imageList;
        }

        public String getAttrId() {
            return attrId;
        }

        public int getCarriage() {
            return carriage;
        }

        public String getColorId() {
            return colorId;
        }

        public boolean getDiscount() {
            return discount;
        }

        public boolean getHasStock() {
            return hasStock;
        }

        public String getIsOutStock() {
            return isOutStock;
        }

        public boolean getIsRobot() {
            return isRobot;
        }

        public String getIsThird() {
            return isThird;
        }

        public boolean getOriginalRmbPrice() {
            return originalRmbPrice;
        }

        public String getPic() {
            return pic;
        }

        public String getPrice() {
            return price;
        }

        public String getProductUrl() {
            return productUrl;
        }

        public String getRmbPrice() {
            return rmbPrice;
        }

        public String getShipTime() {
            return shipTime;
        }

        public boolean getSpecialCoupon() {
            return specialCoupon;
        }

        public int getWeight() {
            return weight;
        }

        public List<AttrInfoEntity> getAttrInfo() {
            return attrInfo;
        }

        public List<String> getImageList() {
            return imageList;
        }

        /**
         * One label/value pair of strings; entries keep the order the setter received, since
         * nothing here sorts or removes duplicates.
         */
        public static class AttrInfoEntity {
            private String label;
            private String value;

            public void setLabel(String label) {
                this.label = label;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getLabel() {
                return label;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
