/*
 * A root entry with name, icon and type, plus its CategoryLeafItemResult children.
 */
package com.cylator.android.bean;

import java.util.List;

public class CategoryRootItemResult {
    public String name;
    public String icon;
    public int type;
    public List<CategoryLeafItemResult> list;
}
