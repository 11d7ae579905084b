/*
 * A serializable size filter group with a type id, its name and its size items.
 */
package com.cylator.android.bean;

import java.io.Serializable;
import java.util.List;

public class ListSizeFilterResult implements Serializable {
    public int type;//	分类id     5为按品类
    public String name;//	分类名字
    public List<SearchFilterSizeItem> list;
}
