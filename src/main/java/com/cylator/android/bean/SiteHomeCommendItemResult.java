/*
 * One site group with classify name and id, a hasMore flag, its site entries, and banner and image
 * addresses.
 */
package com.cylator.android.bean;

import java.util.List;

public class SiteHomeCommendItemResult {
    public String classifyName;//":"时尚服饰",
    public int classifyId;//":17,
    public boolean hasMore;//":true,
    public List<SiteResult> site;//":[
    public String banner;//banner图片地址
    public String pic;//图片地址
}
