/*
 * Holds brand choices: a hot list, plus lists grouped under keys.
 */
package com.cylator.android.bean;

import java.util.List;

/**
 * 物色品牌返回结构
 */
public class ListBrandResult {

    public List<BrandFilterResult> hot;
   public List<ListBrandKeyResult> list;
    /**
     * Pairs one key with the brands listed under it.
     */
    public static class ListBrandKeyResult{
        public String key;
        public List<BrandFilterResult> list;
    }
}
