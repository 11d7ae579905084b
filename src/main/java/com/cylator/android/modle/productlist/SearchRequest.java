/*
 * Holds one product query and moves it two ways: as JSON through Gson in toString, and between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in exactly the same order and with matching types, because Parcel data carries no field
 * names; a new field has to be added at the same position in both. Lists go out through writeList
 * and come back through readArrayList, so a null list returns as null and any list returns as an
 * ArrayList.
 */
package com.cylator.android.modle.productlist;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/**
 * The product-list query: category, keyword, sort, price range and the id lists to filter by.
 * Gson sends it as the "conditions" of product.search (null fields are left out), and the server
 * sends it back as searchConditions. Screens hand it on as a Parcelable extra.
 */
public class SearchRequest implements Parcelable {

    /**
     * Ints read 0 when never set, and Gson still writes them at 0.
     */
    private int categoryId;
    private String keyword;
    private int sortId;
    /**
     * Prices are Strings, so bounds pass as typed and are not checked or compared here.
     */
    private String minPrice;
    private String maxPrice;
    private int pid;
    private List<Integer> brandIdList;
    private List<Integer> siteIdList;
    private List<Integer> countryIdList;
    private List<Integer> filterList;
    private List<Integer> removePidList;
    private List<Integer> sizeIdList;
    /**
     * Strings, unlike the other id lists, which is why its read uses String's class loader.
     */
    private List<String> childrenIdList;

    public SearchRequest() {
    }

    /**
     * readArrayList returns a raw ArrayList, which is assigned to typed lists without checking
     * element types; this annotation silences that warning.
     */
    @SuppressWarnings("unchecked")
    protected SearchRequest(Parcel in) {
        categoryId = in.readInt();
        keyword = in.readString();
        sortId = in.readInt();
        minPrice = in.readString();
        maxPrice = in.readString();
        pid = in.readInt();
        // Integer.class.getClassLoader() is the boot class loader, enough to rebuild Integer and
        // String elements.
        brandIdList = in.readArrayList(Integer.class.getClassLoader());
        siteIdList = in.readArrayList(Integer.class.getClassLoader());
        countryIdList = in.readArrayList(Integer.class.getClassLoader());
        filterList = in.readArrayList(Integer.class.getClassLoader());
        removePidList = in.readArrayList(Integer.class.getClassLoader());
        sizeIdList = in.readArrayList(Integer.class.getClassLoader());
        childrenIdList = in.readArrayList(String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order, which the Parcel constructor reads back: categoryId, keyword, sortId,
        // minPrice, maxPrice, pid, then the seven lists from brandIdList to childrenIdList.
        dest.writeInt(categoryId);
        dest.writeString(keyword);
        dest.writeInt(sortId);
        dest.writeString(minPrice);
        dest.writeString(maxPrice);
        dest.writeInt(pid);
        dest.writeList(brandIdList);
        dest.writeList(siteIdList);
        dest.writeList(countryIdList);
        dest.writeList(filterList);
        dest.writeList(removePidList);
        dest.writeList(sizeIdList);
        dest.writeList(childrenIdList);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild the object from a Parcel.
     */
    public static final Creator<SearchRequest> CREATOR = new Creator<SearchRequest>() {
        @Override
        public SearchRequest createFromParcel(Parcel in) {
            return new SearchRequest(in);
        }

        @Override
        public SearchRequest[] newArray(int size) {
            return new SearchRequest[size];
        }
    };

    /**
     * The query as JSON.
     */
    @Override
    public String toString() {
        // A new Gson on each call; with only keyword "shoe" set and every list null, this gives
        // {"categoryId":0,"keyword":"shoe","sortId":0,"pid":0}.
        return new Gson().toJson(this);
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up in this
     * request and in its JSON.
     */
    public void setBrandIdList(List<Integer> brandIdList) {
        this.brandIdList = brandIdList;
    }

    public void setSiteIdList(List<Integer> siteIdList) {
        this.siteIdList = siteIdList;
    }

    public void setCountryIdList(List<Integer> countryIdList) {
        this.countryIdList = countryIdList;
    }

    public void setFilterList(List<Integer> filterList) {
        this.filterList = filterList;
    }

    public void setRemovePidList(List<Integer> removePidList) {
        this.removePidList = removePidList;
    }

    public void setSizeIdList(List<Integer> sizeIdList) {
        this.sizeIdList = sizeIdList;
    }

    public void setChildrenIdList(List<String> childrenIdList) {
        this.childrenIdList = childrenIdList;
    }

    /**
     * Only categoryId, brandIdList and siteIdList have getters; the other fields can be read only
     * through the JSON or Parcel form.
     */
    public int getCategoryId() {
        return categoryId;
    }

    public List<Integer> getBrandIdList() {
        return brandIdList;
    }

    public List<Integer> getSiteIdList() {
        return siteIdList;
    }
}
