/*
 * Holds one page of likes with paging counters and the owning user.
 */
package com.cylator.android.bean;

import java.util.List;

/**
 * 详情的赞
 */
public class ListDetailResult{
    public int currentPage;
    public int totalPage;
    public UserResult user;
    public List<ItemListDetailResult> list;

}
