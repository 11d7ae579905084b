/*
 * Serializable sale section; pic starts as an empty ArrayList, but list starts null and needs a
 * null check.
 */
package com.cylator.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SaleItemResult implements Serializable {
    public List<String> pic = new ArrayList<String>();//图片地址列表
    public String title;
    public List<SaleItemListItemResult> list;
}
