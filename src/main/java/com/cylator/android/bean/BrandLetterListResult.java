/*
 * Groups BrandItemResult entries under one BrandItemResult used as the key.
 */
package com.cylator.android.bean;

import java.util.List;

public class BrandLetterListResult {
    public BrandItemResult key;
    public List<BrandItemResult> list;
}
