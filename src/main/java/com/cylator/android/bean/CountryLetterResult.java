/*
 * Groups CountryResult entries under one String key.
 */
package com.cylator.android.bean;

import java.util.List;

public class CountryLetterResult {
    public String key;
    public List<CountryResult> list;
}
