/*
 * Holds a group-buy index page: products, banners, category tabs, share data and paging counters.
 */
package com.cylator.android.bean;

import java.util.List;

public class ListGroupIndexResult {
    public List<GroupProductItemResult> list;
    public List<BannerTypeResult> banner;
    public List<CategoryListBean> categoryList;

    public ShareEntity share;		//分享

    public int currentPage;
    public int totalPage;

    /**
     * Names one category tab by its type id.
     */
    public static class CategoryListBean {
        public int typeId;
        public String name;

    }
}
