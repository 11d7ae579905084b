/*
 * Callbacks that fill a VIP screen: products for an index, banners, buy times, a promotion
 * description and an end time as a long; loadDataComplete has no arguments.
 */
package com.cylator.android.view;

import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.VipBuyTime;
import com.cylator.android.bean.VipProductResult;

import java.util.List;

public interface IMobileVipView {

    void updateProducts(int index, List<VipProductResult> vipProducts);

    void updateVipBanner(List<BannerTypeResult> bannerTypeList);

    void updateBuyTime(List<VipBuyTime> vipBuyTimeList);

    void getOtherInfo(String promotionDescription);

    void updateEndTime(long endTime);

    void loadDataComplete();
}
