/*
 * Holds one page of users who liked a comment, plus the owning user.
 */
package com.cylator.android.bean;

import java.util.List;

/**
 *评论赞的人的列表
 */
public class ListTopResult {
    public UserResult user;
    public int currentPage;
    public int totalPage;
    public List<UserResult> list;

}
