/*
 * Wraps the full list of CountryLetterResult groups.
 */
package com.cylator.android.bean;

import java.util.List;

public class CountryListAllResult {
    public List<CountryLetterResult> countryList;
}
