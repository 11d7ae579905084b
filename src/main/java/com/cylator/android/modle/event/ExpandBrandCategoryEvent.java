/*
 * Has no fields, so only the type of the object distinguishes it.
 */
package com.cylator.android.modle.event;

/**
 * 展开品牌分类
 */
public class ExpandBrandCategoryEvent {

    public ExpandBrandCategoryEvent(){
    }

}
