/*
 * Holds one comment with author, counters, flags, an optional parent comment and product, and
 * lists of pictures, images and liking users.
 */
package com.cylator.android.bean;

import java.util.ArrayList;
import java.util.List;

//品牌评论list item
public class BrandCommentItemResult {
    public int uid;
    public int type;
    public int isSelected;//是否被选中

    public String comment;
    public int floor;
    public int supportNum;
    public boolean isSupport;//是否已赞
    public int parentId;
    /**
     * parentInfo has this same type, so a parent can nest its own parent; code that walks the
     * chain must stop at null.
     */
    public BrandCommentItemResult parentInfo;
    public ProductResult productInfo;
    public int postId;
    public String createdTime;
    public int hasBuy;
    public UserInfoResult userInfo;

    public List<String> picList = new ArrayList<>();//发评论传入的字段
    /**
     * Of the lists here, only bigPicList is not initialized, so it is null until assigned.
     */
    public List<String> bigPicList;//纯展示，inner大图的字段
    public List<BrandCommentImageResult> imageList = new ArrayList<>();//展示图片url用的

    public List<UserInfoResult> likeUserList = new ArrayList<>();//点赞的4个头像
    public String shareQr;

    public String showTime;
    public int commentId;
    public int rank;
}
