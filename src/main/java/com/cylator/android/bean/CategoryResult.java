/*
 * A category with a String id, name, picture and a list of BrandIndexResult entries.
 */
package com.cylator.android.bean;

import java.util.List;

public class CategoryResult {
    /**
     * categoryId : 1
     * name : 面膜
     * brandList : {"name":"BY TERRY","logo":"","letter":"B","count":24}
     */

    public String categoryId;
    public String name;
    public String pic;
    public List<BrandIndexResult> brandList;
}
