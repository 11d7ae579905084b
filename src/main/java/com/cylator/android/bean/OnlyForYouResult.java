/*
 * Wraps the product list for the only-for-you block.
 */
package com.cylator.android.bean;

import java.util.List;

/**
 * 只为你
 */
public class OnlyForYouResult {
    public List<ProductResult>  list;
}
