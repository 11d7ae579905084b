/*
 * Returns a like outcome: a message, the updated support count and the affected comment.
 */
package com.cylator.android.bean;

/**
 * 点赞结果
 */
public class LikeCommentResult {
    public String  message;
    public int supportNum;
    public BrandCommentItemResult commentInfo;
}
