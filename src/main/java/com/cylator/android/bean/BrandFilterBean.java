/*
 * Holds a typed, named group of FilterDetailBean options.
 */
package com.cylator.android.bean;

import java.io.Serializable;
import java.util.List;

public class BrandFilterBean implements  Serializable{
    /**
     * A fixed serialVersionUID keeps serialized copies readable across compatible field changes.
     * FilterDetailBean declares none, so its id follows its shape.
     */
    private static final long serialVersionUID = 1L;
    public int type;
     public String name;
    public List<FilterDetailBean> list;

    public static class FilterDetailBean implements  Serializable{
        public String name;
        public int categoryId;
        public int type;
        public int brandId;
        public int siteId;
    }
}
