/*
 * Holds the users who liked a brand, in a list that starts empty, plus a total count.
 */
package com.cylator.android.bean;

import java.util.ArrayList;
import java.util.List;

public class LikeBrandUserListResult {
    public List<UserInfoResult> list=new ArrayList<>();
    public int total;
}
