/*
 * Holds hot search keywords and brands. Both lists start empty rather than null, so reading them
 * before they are filled does not hit null.
 */
package com.cylator.android.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取热门搜索字符
 */
public class HotSearchResult {
	public List<BannerTypeResult> keyword=new ArrayList<>();
    public List<BannerTypeResult> brand=new ArrayList<>();

}
