/*
 * A VipProductResult list with a header of VipBuyTime entries, extra intro text and banner jumps.
 */
package com.cylator.android.bean;

import java.util.List;

public class ExclusiveListResult {
    public List<VipProductResult> list;
    public VipBuyTimeHeader header;
    public static class VipBuyTimeHeader{
        public List<VipBuyTime> list;
    }
    public String otherIntro;
    public List<BannerTypeResult> banner;
}
