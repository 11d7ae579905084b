/*
 * A shipping option with an int addPrice, ids, text fields and a default flag, unlike
 * ExpressTypeBean's String prices.
 */
package com.cylator.android.bean;

public class ExpressTypeResultJ {
    public String name;
    public int addPrice;//国际运费,
    public int expressId;
    public int countryId;
    public String intro; //德国配送快递 10-20 天
    public String desc;//99元统一包邮
    public String promotion;
    public boolean isDefault;//false,

}
