/*
 * Models a product detail result as a tree of Serializable beans: an envelope with an int error
 * code, an error message and one ResultEntity. Under that ResultEntity hang brand, site,
 * attribute, color, coupon, group-buy and price sub-objects, plus several lists. Because the tree
 * implements Serializable, a ProductDetail can be written to an object stream, provided every
 * referenced type from the bean package is serializable as well. Fields come in two styles,
 * private with get/set pairs and public fields used directly, and no member validates, copies or
 * converts its data. The only exception is BrandInfoEntity.getIntro, which returns an empty string
 * for a null or empty intro.
 */
package com.cylator.android.modle.productdetail;

import android.text.TextUtils;

import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.CommonMessgeResult;
import com.cylator.android.bean.CouponPagerResult;
import com.cylator.android.bean.ProductIntroductionResult;
import com.cylator.android.bean.PtoductIntroductionItemResult;
import com.cylator.android.bean.ShareEntity;
import com.cylator.android.bean.ShareFriendResult;
import com.cylator.android.bean.TagResult;
import com.cylator.android.bean.WebCouponResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductDetail implements Serializable {

    /**
     * Pins the stream version of ProductDetail, so changing this number makes previously
     * serialized ProductDetail data fail with InvalidClassException. The nested classes declare no
     * such field, so their version is computed from their declared members and changes whenever
     * those members change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 0 when never set; nothing in the class interprets the code, so callers decide
     * which values mean success.
     */
    private int errCode;
    private String errMessage;

    /**
     * Null until setResult is called, so callers must check getResult before reaching into nested
     * data.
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
     * Mixes private fields behind accessors with public fields that have none, such as
     * shareFriend, groupInfo and priceInfo. Both kinds are non-transient and take part in
     * serialization alike.
     */
    public static class ResultEntity implements Serializable {
        private String attrId;
        private BrandInfoEntity brandInfo;
        private String chinaRmbPrice;
        private String colorId;
        private String customMessage;
        private String detailUrl;
        private String internationalShipping;
        private String carriageMessage;
        private String originalRmbPrice;
        private String pic;
        /**
         * An int with no unit attached in this class; it defaults to 0, which cannot be told apart
         * from an explicit zero.
         */
        private int productWeight;
        /**
         * Every price here is a String that is never parsed, including rmbPrice, chinaRmbPrice,
         * originalRmbPrice, sitePrice, couponRmbPrice and the PriceInfoBean strings. Sorting or
         * comparing them needs an explicit numeric conversion.
         */
        private String rmbPrice;
        private SiteInfoEntity siteInfo;
        private String sizeInfoUrl;
        private String title;

        private List<AttrEntity> attr;

        private List<ColorListEntity> colorList;

        private List<GuessProductsEntity> guessProducts;
        private List<String> imageList;
        /**
         * Like every list in this file except siteCouponList, stockInfo starts null. Lists with
         * getters return the stored reference, so an edit through the getter changes this object.
         */
        private List<String> stockInfo;

        private String siteShippingMessage;//站点物流描述
        private String productUrl;
        private String sitePrice;
        /**
         * Read through isFavorite() and written through setIsFavorite(). BrandInfoEntity has its
         * own separate isFavorite with the same pair, and setting one never touches the other.
         */
        private boolean isFavorite;
        private boolean isShowSize;

        private ShareEntity share;

        private List<SiteCouponEntity> siteCoupon;

        private String couponRmbPrice;
        private String sizeInfoTitle;

        private CustomService customService;

        /**
         * Public with no accessor, so it is read and written directly and stays null until
         * assigned.
         */
        public ShareFriendResult shareFriend;

        public String siteCouponTitle;//拼单前标题
        /**
         * This field, endTime below, GroupInfoBean.endTime and SiteCouponEntity.endTime are four
         * separate longs; none is derived from another, so each must be set on its own.
         */
        public long siteCouponEndTime;//拼单前倒计时
        public GroupInfoBean groupInfo;//拼单信息
        public String FAQUrl;
        /**
         * An int rather than a boolean, so more than two values can be stored; the class assigns
         * meaning to none of them.
         */
        public int showLeft;//是否显示团中介绍
        public PriceInfoBean priceInfo;//拼单价格

        public long endTime;
        public String groupRuleUrl;//拼单规则链接

        public boolean isAppExclusive;//是否是专享价产品
        public String exclusiveSaveMessage;//专享品文案

        public String showSoldMessage;//海外直采标签
        public int chargeType;//税费承担方
        public int freightType;//运输方式

        public CustomService getCustomService() {
            return customService;
        }

        /**
         * Public with no accessor, whereas GuessProductsEntity keeps its pid private behind
         * getPid, so the two are reached differently.
         */
        public String pid;

        public void setCustomService(CustomService customService) {
            this.customService = customService;
        }

        public String getSizeInfoTitle() {
            return sizeInfoTitle;
        }

        public void setSizeInfoTitle(String sizeInfoTitle) {
            this.sizeInfoTitle = sizeInfoTitle;
        }

        public boolean isShowSize() {
            return isShowSize;
        }

        public void setIsShowSize(boolean isShowSize) {
            this.isShowSize = isShowSize;
        }

        public String getCouponRmbPrice() {
            return couponRmbPrice;
        }

        public void setCouponRmbPrice(String couponRmbPrice) {
            this.couponRmbPrice = couponRmbPrice;
        }

        public ShareEntity getShare() {
            return share;
        }

        public void setShare(ShareEntity share) {
            this.share = share;
        }

        public List<SiteCouponEntity> getSiteCoupon() {
            return siteCoupon;
        }

        public void setSiteCoupon(List<SiteCouponEntity> siteCoupon) {
            this.siteCoupon = siteCoupon;
        }

        public boolean isFavorite() {
            return isFavorite;
        }

        public void setIsFavorite(boolean isFavorite) {
            this.isFavorite = isFavorite;
        }

        public String getSiteShippingMessage() {
            return siteShippingMessage;
        }

        public void setSiteShippingMessage(String siteShippingMessage) {
            this.siteShippingMessage = siteShippingMessage;
        }

        public String getProductUrl() {
            return productUrl;
        }

        public void setProductUrl(String productUrl) {
            this.productUrl = productUrl;
        }

        public String getSitePrice() {
            return sitePrice;
        }

        public void setSitePrice(String sitePrice) {
            this.sitePrice = sitePrice;
        }

        public void setAttrId(String attrId) {
            this.attrId = attrId;
        }

        public void setBrandInfo(BrandInfoEntity brandInfo) {
            this.brandInfo = brandInfo;
        }

        public void setChinaRmbPrice(String chinaRmbPrice) {
            this.chinaRmbPrice = chinaRmbPrice;
        }

        public void setColorId(String colorId) {
            this.colorId = colorId;
        }

        public void setCustomMessage(String customMessage) {
            this.customMessage = customMessage;
        }

        public void setDetailUrl(String detailUrl) {
            this.detailUrl = detailUrl;
        }

        public void setInternationalShipping(String internationalShipping) {
            this.internationalShipping = internationalShipping;
        }

        public void setCarriageMessage(String carriageMessage) {
            this.carriageMessage = carriageMessage;
        }

        public void setOriginalRmbPrice(String originalRmbPrice) {
            this.originalRmbPrice = originalRmbPrice;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setProductWeight(int productWeight) {
            this.productWeight = productWeight;
        }

        public void setRmbPrice(String rmbPrice) {
            this.rmbPrice = rmbPrice;
        }

        public void setSiteInfo(SiteInfoEntity siteInfo) {
            this.siteInfo = siteInfo;
        }

        public void setSizeInfoUrl(String sizeInfoUrl) {
            this.sizeInfoUrl = sizeInfoUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setAttr(List<AttrEntity> attr) {
            this.attr = attr;
        }

        public void setColorList(List<ColorListEntity> colorList) {
            this.colorList = colorList;
        }

        public void setGuessProducts(List<GuessProductsEntity> guessProducts) {
            this.guessProducts = guessProducts;
        }

        public void setImageList(List<String> imageList) {
            this.imageList = imageList;
        }

        public void setStockInfo(List<String> stockInfo) {
            this.stockInfo = stockInfo;
        }

        public List<String> getStockInfo() {
            return stockInfo;
        }

        public String getAttrId() {
            return attrId;
        }

        public BrandInfoEntity getBrandInfo() {
            return brandInfo;
        }

        public String getChinaRmbPrice() {
            return chinaRmbPrice;
        }

        public String getColorId() {
            return colorId;
        }

        public String getCustomMessage() {
            return customMessage;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public String getInternationalShipping() {
            return internationalShipping;
        }

        public String getCarriageMessage() {
            return carriageMessage;
        }

        public String getOriginalRmbPrice() {
            return originalRmbPrice;
        }

        public String getPic() {
            return pic;
        }

        public int getProductWeight() {
            return productWeight;
        }

        public String getRmbPrice() {
            return rmbPrice;
        }

        public SiteInfoEntity getSiteInfo() {
            return siteInfo;
        }

        public String getSizeInfoUrl() {
            return sizeInfoUrl;
        }

        public String getTitle() {
            return title;
        }

        public List<AttrEntity> getAttr() {
            return attr;
        }


        public List<ColorListEntity> getColorList() {
            return colorList;
        }

        public List<GuessProductsEntity> getGuessProducts() {
            return guessProducts;
        }

        public List<String> getImageList() {
            return imageList;
        }

        /**
         * Brand data with accessors plus a public activityList; getIntro is the only getter that
         * alters what it returns.
         */
        public static class BrandInfoEntity implements Serializable {
            private String bid;
            private String intro;
            private String logo;
            private String name;
            private boolean isFavorite;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public boolean isFavorite() {
                return isFavorite;
            }

            public void setIsFavorite(boolean isFavorite) {
                this.isFavorite = isFavorite;
            }

            public void setBid(String bid) {
                this.bid = bid;
            }

            public void setIntro(String intro) {
                this.intro = intro;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public String getBid() {
                return bid;
            }

            public String getIntro() {
                // TextUtils.isEmpty is true for both null and length 0, so a null intro yields ""
                // and "abc" yields "abc". Callers can therefore call length() or concatenate
                // without a null check, though the field itself may still hold null.
                return TextUtils.isEmpty(intro)?"":intro;
            }

            public String getLogo() {
                return logo;
            }

            /**
             * Public and null until assigned; it belongs to BrandInfoEntity, not to
             * ActivityInfoEntity declared just below it.
             */
            public List<ActivityInfoEntity> activityList;

            /**
             * Only public fields and no methods, so every value is set and read directly; booleans
             * default to false, the ints and the long to 0, and references to null.
             */
            public static class ActivityInfoEntity implements Serializable{
                public String banner;
                public String pic;
                public String avatar;
                public boolean isFavorite ;
                public String displayTitle;
                public String listIntro;
                public String bid;
                public BannerTypeResult jump;
                public String id;
                public String title;
                /**
                 * endTime is a long while startTime is a String, so the two cannot be compared
                 * without converting startTime first.
                 */
                public long endTime;
                public String startTime;
                public int favoriteCount;
                public boolean isShowNav;
                public String backTitle;
                public int isOffline;
                public int tagType ;
                public String displaySmallTitle;//专享品
                public String intro;
                public boolean isMultiBrand ;
                public String brandPic;//品牌专享品
            }
        }

        /**
         * Carries the same attrId, name and url strings as AttrEntity.ValueEntity but lacks its
         * selection flags and size data, so the two types are not interchangeable.
         */
        public static class ColorListEntity implements Serializable {
            private String attrId;
            private String name;
            private String url;

            public void setAttrId(String attrId) {
                this.attrId = attrId;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getAttrId() {
                return attrId;
            }

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }
        }

        public static class GuessProductsEntity implements Serializable{
            private String pic;
            private String pid;
            private String rmbPrice;
            private String title;

            public void setPic(String pic) {
                this.pic = pic;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public void setRmbPrice(String rmbPrice) {
                this.rmbPrice = rmbPrice;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getPic() {
                return pic;
            }

            public String getPid() {
                return pid;
            }

            public String getRmbPrice() {
                return rmbPrice;
            }

            public String getTitle() {
                return title;
            }
        }

        /**
         * hasSize is private and reached through isHasSize and setHasSize, while isSize is public
         * with no accessor. They are separate flags that nothing here keeps in step.
         */
        public static class AttrEntity  implements Serializable{
            private String label;
            private List<ValueEntity> value;

            public boolean isSize;
            private boolean hasSize;

            public boolean isHasSize() {
                return hasSize;
            }

            public void setHasSize(boolean hasSize) {
                this.hasSize = hasSize;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public void setValue(List<ValueEntity> value) {
                this.value = value;
            }

            public String getLabel() {
                return label;
            }

            public List<ValueEntity> getValue() {
                return value;
            }

            /**
             * One value inside an AttrEntity. isSelected and isLowest are public flags that start
             * false and can be changed in place on the objects returned by getValue.
             */
            public static class ValueEntity implements Serializable {

                private String attrId;
                private String name;
                private String url;

                public boolean isSelected ;
                public boolean isLowest;

                /**
                 * Public list, null until assigned, so callers must check it before iterating.
                 */
                public List<PtoductIntroductionItemResult> sizeInfo;

                public void setAttrId(String attrId) {
                    this.attrId = attrId;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public String getAttrId() {
                    return attrId;
                }

                public String getName() {
                    return name;
                }

                public String getUrl() {
                    return url;
                }
            }
        }

        /**
         * SiteInfoEntity and its nested SiteInfoIndexEntity both declare showGuarantee,
         * isOpenIndex, flag, siteLogo, successRate and siteId. The copies are independent fields,
         * so setting one level leaves the other unchanged.
         */
        public static class SiteInfoEntity implements Serializable {

            private String siteChineseName;
            private String siteId;
            private String siteLogo;
            private String siteName;
            /**
             * successRate and successRateTip are Strings, so any percentage arithmetic needs
             * parsing first.
             */
            private String successRate;
            private String successRateTip;
            private String deliveryTime;

            private String flag;
            private String flagMessage;

            /**
             * Public nested index object, null until assigned; reading its fields needs a null
             * check on siteIndex first.
             */
            public SiteInfoIndexEntity siteIndex;

            public boolean showGuarantee;
            public boolean isOpenIndex;

            public String getSuccessRateTip() {
                return successRateTip;
            }

            public void setSuccessRateTip(String successRateTip) {
                this.successRateTip = successRateTip;
            }

            public String getSuccessRate() {
                return successRate;
            }

            public void setSuccessRate(String successRate) {
                this.successRate = successRate;
            }

            public String getDeliveryTime() {
                return deliveryTime;
            }

            public void setDeliveryTime(String deliveryTime) {
                this.deliveryTime = deliveryTime;
            }

            public void setFlag(String flag) {
                this.flag = flag;
            }

            public void setFlagMessage(String flagMessage) {
                this.flagMessage = flagMessage;
            }

            public void setSiteChineseName(String siteChineseName) {
                this.siteChineseName = siteChineseName;
            }

            public void setSiteId(String siteId) {
                this.siteId = siteId;
            }

            public void setSiteLogo(String siteLogo) {
                this.siteLogo = siteLogo;
            }

            public void setSiteName(String siteName) {
                this.siteName = siteName;
            }

            public String getFlag() {
                return flag;
            }

            public String getFlagMessage() {
                return flagMessage;
            }

            public String getSiteChineseName() {
                return siteChineseName;
            }

            public String getSiteId() {
                return siteId;
            }

            public String getSiteLogo() {
                return siteLogo;
            }

            public String getSiteName() {
                return siteName;
            }


            /**
             * Public fields only. The left, middle and right TagResult slots are separate from the
             * tags list and are not derived from it.
             */
            public static class SiteInfoIndexEntity implements Serializable {

                public boolean isOpenIndex ;
                public boolean showGuarantee ;
                public String intro;
                public String speed;

                public String flag;
                public String siteLogo;
                public String displayName;
                public String successRate;
                public String siteShipping;
                public boolean isFavorite;
                public String siteShippingMsg;
                public String siteId;

                public List<TagResult> tags;

                public TagResult siteTagLeft;
                public TagResult siteTagMiddle;
                public TagResult siteTagRight;
            }
        }

        /**
         * Mixes a String deadTime behind accessors with a public long endTime; nothing here
         * converts between them, so each must be filled separately.
         */
        public static class SiteCouponEntity implements Serializable {

            private String url;
            private String label;
            private String message;
            private String deadTime;

            public long endTime ;
            /**
             * A bare int; the class defines no constants for its values.
             */
            public int couponType;
            public String couponMsg;
            public String couponTip;
            public BannerTypeResult jump;
            public String giftPic;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public String getMessage() {
                return message;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public String getDeadTime() {
                return deadTime;
            }

            public void setDeadTime(String deadTime) {
                this.deadTime = deadTime;
            }
        }

        /**
         * Holds only a public avatar string and no other state.
         */
        public static class CustomService implements Serializable{
            public String avatar;
        }

        /**
         * Group-buy state kept in public primitives and strings. Unset ints and longs read 0 and
         * isNewUser reads false, so an unset groupId is indistinguishable from 0.
         */
        public static  class GroupInfoBean implements Serializable {
            public int groupId;
            public int requireNumber;
            public String displayName;
            public boolean isNewUser;
            public int saleAmount;
            public int groupStatus;
            public long endTime;
            public long startTime;

        }

        public static class PriceInfoBean implements Serializable {
            public String groupPrice;//拼单价格
            public String buynowPrice;//一键购买价格
            public String originalPrice;//原价
        }

        /**
         * The only list here with an initializer, so a newly constructed object iterates it as
         * empty instead of throwing NullPointerException. Assigning null still clears it. Java
         * deserialization skips this initializer for a Serializable class and restores whatever
         * the stream held.
         */
        public List<CouponPagerResult> siteCouponList = new ArrayList<>();//新人专享进度
        public WebCouponResult webCoupon;//可自由支配的优惠券
        public List<ServiceListItemEntity> serviceList;//商品服务介绍
        /**
         * A public boolean with no accessor, while isOutStock and isThird below are ints.
         * CheckInventory.ResultEntity keeps isOutStock and isThird as Strings, so values cannot
         * move between the two classes without conversion.
         */
        public boolean hasStock;//是否有库存 true = 有库存
        public int isOutStock; //是否缺货
        public int isThird;//是否是第三方商品
        public String  thirdMsg;//海外直采标题
        public List<CommonMessgeResult> showLoginMsg;//需要登录显示的信息
        public List<TagResult> productTagList;//商品标签 直购，招代理等
        public ProductIntroductionResult introduction;//商品详情
        public boolean almostSoldOut;//商品宣告将被抢空

        /**
         * shipTime is a String and shipType an int; neither is derived from the other or from
         * freightType above.
         */
        public String shipTime;//商品从发货到到手的时间
        public int shipType;//运输方式
        /**
         * A String here, while CheckInventory.ResultEntity keeps discount as a boolean.
         */
        public String discount;
        public String productTag;//商品标签
        public String otherIntro;//其他说明文案
        public String otherIntroTitle;//其他说明的标题文案

        /**
         * Three public strings per entry; the serviceList holding these entries is null until
         * assigned.
         */
        public static class ServiceListItemEntity implements Serializable {
            public String icon;
            public String title;
            public String content;
        }
    }
}
