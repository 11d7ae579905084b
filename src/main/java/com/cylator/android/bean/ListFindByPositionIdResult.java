/*
 * Holds a page of brand entries, the brand top banner and the total page count.
 */
package com.cylator.android.bean;

import java.util.List;

public class ListFindByPositionIdResult {
    public List<BingoBrandInfoResult> list;
    public List<BannerTypeResult> banner;//品牌顶部banner
    public int totalPage;
}
