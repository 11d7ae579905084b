/*
 * Two strings per image, small and big, both null until set.
 */
package com.cylator.android.bean;

//品牌评论image item
public class BrandCommentImageResult {
    public String small;
    public String big;
}
