/*
 * A Serializable category id, name and type, with no declared serialVersionUID.
 */
package com.cylator.android.bean;

import java.io.Serializable;

//一级二级分类用这个
public class CategoryTitleItemResult  implements Serializable {
    public int categoryId;
    public String name;
    public int categoryType;
}
