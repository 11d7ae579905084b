/*
 * A titled list of BrandResult entries; both fields start null.
 */
package com.cylator.android.bean;

import java.util.List;

public class AssociationResult {
    public String title;
    public List<BrandResult> list;
}
