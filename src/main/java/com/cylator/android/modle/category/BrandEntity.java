/*
 * One brand as read-only values, an int id, a name, a displayName and a hot flag; with no setters,
 * callers can only read them.
 */
package com.cylator.android.modle.category;

/**
 * One brand of a brand list.
 */
public class BrandEntity {

    private int id;
    private String name;
    private String displayName;
    private boolean brandIsHot;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean brandIsHot() {
        return brandIsHot;
    }
}
