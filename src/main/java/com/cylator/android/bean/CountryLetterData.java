/*
 * A row whose type is SECTION (0) or ITEM (1), the reverse of BrandFilterResult's values.
 */
package com.cylator.android.bean;

public class CountryLetterData {
    public static final int SECTION = 0;
    public static final int ITEM = 1;
    public int type;

    public String key;
    public CountryResult item;
}
