/*
 * The count is an int, so it reads 0 if never assigned.
 */
package com.cylator.android.bean;

/**
 ProductGetCartNumberResult 查询购物车商品的数量
 */
public class ProductGetCartNumberResult {
    public int cartNumber;
}
