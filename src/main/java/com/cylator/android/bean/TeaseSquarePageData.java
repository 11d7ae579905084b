/*
 * Section record with an int type, one FriendTeaseListItemResult and a HeaderTabResult list.
 */
package com.cylator.android.bean;

import java.util.List;

public class TeaseSquarePageData {
    public int type;//分区类型
    public FriendTeaseListItemResult teaseItem;//":11}，
    public List<HeaderTabResult> tabList;//":12}
}
