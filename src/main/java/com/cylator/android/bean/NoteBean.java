/*
 * Describes one article: id, titles, picture, category, content, author details, a jump target and
 * whether the user liked it.
 */
package com.cylator.android.bean;

public class NoteBean {
    public int noteId;//文章ID
    public String title;
    public String subTitle;
    public String pic;
    public String classifyName;
    public String content;       //文案内容
    public String createTime;
    public String authorAvatar;
    public String authorName;
    public BannerTypeResult jump;

    public boolean isSupport;    //是否点赞
}
