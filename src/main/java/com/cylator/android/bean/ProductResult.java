/*
 * Serializable product record reused by list, search, sale, card, site and star holders, with
 * nearly every price kept as a string and nested types for colors, attributes, coupons, site,
 * brand, guesses and service. Every nested class and list element type here implements
 * Serializable, so a new nested field type must as well, or Java serialization of a product fails.
 * Some values come in two spellings, such as productTag and product_tag; both are plain fields and
 * nothing here links them.
 */
package com.cylator.android.bean;

import java.io.Serializable;
import java.util.List;

public class ProductResult implements Serializable {
    public String pic;//图片
    public String pid;// ": "1170178",
    public String title;//: "[JP·Rick Owens 8月新品] 独家款、昆山原厂制造分地区走货，Rick Owens女款长毛牛皮内增黑亚麻短款男装",
    public String chinaRmbPrice;//: "2000.00",
    /**
     * Differs from rmbPrice only by the underscore, yet its note calls it the original price while
     * rmbPrice is the discounted one; mixing them up swaps the two prices.
     */
    public String rmb_price;//人民市 原价,
    public String rmbPrice;//人民市 优惠价,
    public String historyMinPrice;//历史最低价
    public String productTag;
    public String product_tag;//标签
    public String hotReason;//推荐理由
    public String displayName;//奢饰品
    public String dropRmbPrice;//降价多少钱
    public String againDropRmbPrice;//再降多少
    public boolean isRise;//是否上涨
    public String couponRmbPrice;//降价券可降价多少
    public String flag;//国内crl美国us
    public String brandId;
    public String siteId;
    /**
     * Twin of originalRmbPrice in camelCase; the two are independent, so a reader must check which
     * one the data fills.
     */
    public String original_rmb_price;//original-price
    public String originalRmbPrice;//original-price
    public String discount;//discount折扣
    public String titleDiscount;//折后价格
    public String discountTitle;
    public String discountOff;
    public String attrId;//专场id
    /**
     * An int, not a boolean: an unset field reads 0, which the note treats as not hidden.
     */
    public int hiddenTitle;// 是否隐藏品牌首字母摘要 0不隐藏  1隐藏
    public boolean isShowSize;//是否显示尺码标签
    public String carriageMessage;//配送信息（配送至....）
    public String sharePrice;//自购价格
    public String sitePrice;//独家价格
    public String productRatio;//商品宽高比  1:1
    public String showName;//国内站名
    public String colorId;//颜色属性ID
    public String categoryId;//分类ID
    public String attrStr;//商品属性和图片
    public String sizeInfoUrl;//尺码表标签文本
    public String sizeInfoTitle;//尺寸信息标题
    public String reason;//入选独家的理由
    public String productUrl;//商品链接
    public List<String> stockInfo;//无货时分红色和黑色显示提示语
    public List<TagResult> tag;//专场列表标签
    public List<AttrEntity> attr;//商品推荐数据--可选属性
    public List<String> imageList;//图片列表
    public List<ColorListEntity> colorList;//商品推荐数据--可选颜色
    public List<SiteCouponEntity> siteCoupon;//折扣信息
    public List<String> smallPic;//详情页面的图片列表
    public List<String> bigPic;//详情页面的图片列表
    public ShareEntity share;
    public PriceInfoBean priceInfo;
    public List<GuessProductsEntity> guessProducts;//猜你喜欢
    public BrandInfoEntity brandInfo;
    public SiteInfoEntity siteInfo;
    /**
     * One of two out-of-stock flags alongside outofstock; they are independent, so setting one
     * leaves the other unchanged.
     */
    public boolean isOutStock;//是否无货后续优化
    public boolean outofstock;//是否无货
    public String couponMessage;//降价券提示
    public String customMessage;//他们四个信息差不多这么展示：自购返利xx元、独家专柜优惠价xx元、入选理由: xx、extend-info:{安心购提示:"降价券不支持使用，72小时可售"}
    public String shipMessage;//请直接在网站下单
    public String siteShippingMessage;//4-8天到货，仅限3-5kg，限量，不可退换货
    public String shortIntro;//简介
    public String detailUrl;//详情页地址URL
    /**
     * An unset field reads 0, which is neither of the documented values 1 and 2.
     */
    public int freightType;//固定运费显示（1：不显示   2：显示）
    public String shortTitle;//标题
    public CustomService customService;
    /**
     * An unset field reads 0, so a missing value falls to the RMB case.
     */
    public int priceType;//价格类型（0：人民币   1：外币）
    /**
     * Whole kilograms in an int, so a weight such as 0.5 kg cannot be held.
     */
    public int productWeight;//重量  单位 kg
    public int internationalShipping;//国际运费
    public boolean isFavorite;//是否收藏
    public PicInfoResult picInfo;


    /**
     * One selectable color, tied to its attribute by attrId and shown by url.
     */
    public static class ColorListEntity implements Serializable {
        public String name;//颜色名称
        public String attrId;//属性ID
        public String url;//图片链接

    }

    /**
     * Attribute group whose value list holds the options; isSize and hasSize describe the group,
     * while isSelected and isLowest sit on each option.
     */
    public static class AttrEntity implements Serializable {
        public boolean isSize;//是否是尺码分类 true-是，false-否
        public boolean hasSize;//是否有关联尺码表 true-有,false-无
        public String label;//label
        public List<ValueEntity> value;

        public static class ValueEntity implements Serializable {

            public String name;//:XXS
            public String attrId;//:1000139513
            public String url;//图片链接
            public boolean isSelected;//是否被选择
            public boolean isLowest;//是否是最低价
            /**
             * Reuses the title and content pair type from product introductions for size-table
             * rows.
             */
            public List<PtoductIntroductionItemResult> sizeInfo;//可显示尺码表标题
        }


    }

    /**
     * deadTime is a string, so any expiry comparison needs parsing first.
     */
    public static class SiteCouponEntity implements Serializable {
        public String label;
        public String message;
        public String url;
        public String deadTime;
    }


    /**
     * The notes give hyphenated keys such as site-chinese-name while the fields use camelCase, so
     * the names do not match one to one.
     */
    public static class SiteInfoEntity implements Serializable {
        //        "site-logo"
        public String logo;
        //        "site-chinese-name":"Net-A-Porter安可波特（中文名）",
        public String chineseName;
        //        "site-name":"NET-A-PORTER",
        public String name;
        public String countryName;
        public boolean isHot;
        public int id;
    }

    /**
     * Its notes show hyphenated keys like brand-name against camelCase fields, as in
     * SiteInfoEntity.
     */
    public static class BrandInfoEntity implements Serializable {
        //        "brand-name":"GOYARD 高雅得",
        public String name;
        //        "brand-logo"
        public String logo;
        public String displayName;
        public String intro;
        public String bid;
        public boolean isFavorite;
    }

    /**
     * Slim product summary for guessProducts: id, title, image and price only.
     */
    public static class GuessProductsEntity implements Serializable {
        public String pid;
        public String title;
        public String pic;
        public String rmbPrice;
    }

    /**
     * Holds only an avatar string.
     */
    public static class CustomService implements Serializable {
        public String avatar;
    }
}
