/*
 * Wraps a single list of BrandItemResult entries, null until set.
 */
package com.cylator.android.bean;

import java.util.List;

//有变化的品牌
public class ChangeBrandResult {
    public List<BrandItemResult> brandList;
}
