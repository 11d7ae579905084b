/*
 * Selection is stored twice, as int type 0 or 1 and as isSelected; nothing here keeps them in
 * step.
 */
package com.cylator.android.bean;

import java.io.Serializable;

public class SearchFilterSizeItem implements Serializable {
    public String name;//尺码编码
    public int sizeId;//尺码id
    public int type;//0：表示没有选中，1:表示选中
    public boolean isSelected;//是否被选中
}
