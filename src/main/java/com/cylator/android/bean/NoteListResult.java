/*
 * Holds one page of articles with paging totals, category header tabs and the header title.
 */
package com.cylator.android.bean;

import java.util.List;

public class NoteListResult {
    public int currentPage;
    public int totalPage;
    public int totalItem;
    public List<NoteClassifyIdBean> header;
    public List<NoteBean> list;
    public String name;//分类头部标题
}
