/*
 * Pairs two ProductResult entries, held in activityDataEntity1 and activityDataEntity2.
 */
package com.cylator.android.bean;

public class ProductCardResult {
    public ProductResult activityDataEntity1;
    public ProductResult activityDataEntity2;
}
