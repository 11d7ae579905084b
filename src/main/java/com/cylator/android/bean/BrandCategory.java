/*
 * An id and name pair, listed under the category headers of the activity list results.
 */
package com.cylator.android.bean;

public class BrandCategory {
    public int id;
    public String name;
}
