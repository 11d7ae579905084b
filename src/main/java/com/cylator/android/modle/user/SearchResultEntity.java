/*
 * Carries search and filter values between screens. Private category, brand and name fields go
 * through setters and getters, and the public list, keyword, price and sort fields are read and
 * written directly.
 */
package com.cylator.android.modle.user;

import java.util.List;

public class SearchResultEntity {
    /**
     * Set and read only through the accessors below.
     */
    private String categoryId;
    private boolean childId;
    private String name;
    private String parentId;
    private boolean thirdId;
    private String brandId;

    /**
     * Public fields with no accessors. The lists stay null and the ints stay 0 until a caller
     * assigns them.
     */
    public List<Integer> filterList;
    public List<Integer> removePidList;
    public String siteId;
    public String keyword;
    public int pid;
    /**
     * The price bounds are kept as strings, so nothing here checks that they are numeric or that
     * the minimum is below the maximum.
     */
    public String minPrice;
    public String maxPrice;
    public int sortId;
    public List<Integer> countryIdList;
    public List<Integer> brandIdList;
    public List<String> siteIdList ;


    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setChildId(boolean childId) {
        this.childId = childId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setThirdId(boolean thirdId) {
        this.thirdId = thirdId;
    }



    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }


    public String getCategoryId() {
        return categoryId;
    }

    public boolean getChildId() {
        return childId;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public boolean getThirdId() {
        return thirdId;
    }
    public String getBrandId() {
        return brandId;
    }


}
