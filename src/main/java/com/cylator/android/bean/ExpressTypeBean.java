/*
 * A shipping option with ids, titles, flags and tips, total and old total prices as Strings, and
 * per-item price lines.
 */
package com.cylator.android.bean;

import java.util.List;

public class ExpressTypeBean {
    public int expressId;
    public int siteId;//6,
    public String bigTitle;//FedEx 联邦优先快递,
    public boolean isRecommend;//true,
    public boolean isDefault;//false,
    public String tip;//包邮,
    public String expressTip;//美国官网运费期限7-10个工作日,
    public String totalExpressPrice;//35.88,
    public String oldTotalExpressPrice;//75,
    public String subTitle;//仅到宿舍楼,
    public List<ExpressPriceListBean> expressPriceList;

    /**
     * This is a static nested class, so entries exist without an ExpressTypeBean; price and
     * oldPrice are Strings.
     */
    public static class ExpressPriceListBean {
        public String name;//国际运费,
        public String price;// 8.38,
        public String oldPrice;// 8.38
    }
}
