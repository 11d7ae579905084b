/*
 * Pushes the pieces of a VIP page to an implementer: the products for a given page index, banners,
 * buy times, an end time as a long, an extra string, and an argument-free completion signal.
 */
package com.cylator.android.ui.interfaces;

import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.VipBuyTime;
import com.cylator.android.bean.VipProductResult;

import java.util.List;

public interface IMobileVipView {

    void updateProducts(int pageIndex, List<VipProductResult> vipProductResults);

    void updateVipBanner(List<BannerTypeResult> vipBanner);

    void updateBuyTime(List<VipBuyTime> buyTimes);

    void updateEndTime(long endTime);

    void getOtherInfo(String expand);

    void loadDataComplete();
}
