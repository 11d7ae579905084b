/*
 * Pairs an article category id with its display name.
 */
package com.cylator.android.bean;

/**
 * Function:好值得买文章的分类id
 */

public class NoteClassifyIdBean {
    public int classifyId;
    public String name;

}
