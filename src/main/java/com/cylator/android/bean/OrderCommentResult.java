/*
 * Returns a review outcome message with a count.
 */
package com.cylator.android.bean;

/**
 *评论结果
 */
public class OrderCommentResult {
    public String message;
    public int count;
}
