/*
 * Holds header items, the brand list for one position, and that position's id.
 */
package com.cylator.android.bean;

import java.util.List;

public class ListFindPageResult {
    public List<BingoBrandHeaderItemResult> header;
    public ListFindByPositionIdResult list;
    public int positionId; //在header中的id
}
