/*
 * Describes one message: picture, send time, title, content, linked product, jump target and id.
 */
package com.cylator.android.bean;

/**
 *  新的未读消息
 */
public class MessageResult {
	public String bigPic;
	public String sendTime;
	public String title;
	public String content;
    public ProductResult productInfo;
    public BannerTypeResult jump;
    public int id;
}
