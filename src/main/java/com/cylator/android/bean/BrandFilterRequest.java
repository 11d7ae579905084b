/*
 * Carries three Integer id lists across Android Parcel boundaries. The public constructor leaves
 * all three null until the setters run. writeToParcel writes brandIdList, categoryIdList and
 * siteIdList in that order, and the private Parcel constructor reads them back in the same order.
 * The two must therefore change together, or values land in the wrong list.
 */
package com.cylator.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 品牌筛选条件
 */
public class BrandFilterRequest implements Parcelable {
    private List<Integer> brandIdList;
    private List<Integer> categoryIdList;
    private List<Integer> siteIdList;
    public BrandFilterRequest() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeList accepts a null list, and readArrayList then returns null, so an unset
        // list comes back as null.
        dest.writeList(brandIdList);
        dest.writeList(categoryIdList);
        dest.writeList(siteIdList);
    }

    private BrandFilterRequest(Parcel in) {
        // Integer's class loader is enough here because the lists hold only Integer values.
        brandIdList = in.readArrayList(Integer.class.getClassLoader());
        categoryIdList = in.readArrayList(Integer.class.getClassLoader());
        siteIdList = in.readArrayList(Integer.class.getClassLoader());
    }

    public static final Creator<BrandFilterRequest> CREATOR = new Creator<BrandFilterRequest>() {
        public BrandFilterRequest createFromParcel(Parcel in) {
            return new BrandFilterRequest(in);
        }

        public BrandFilterRequest[] newArray(int size) {
            return new BrandFilterRequest[size];
        }
    };

    public void setBrandIdList(List<Integer> brandIdList) {
        this.brandIdList = brandIdList;
    }

    public List<Integer> getBrandIdList() {
        return this.brandIdList;
    }

    public List<Integer> getCategoryIdList() {
        return categoryIdList;
    }

    public void setCategoryIdList(List<Integer> categoryIdList) {
        this.categoryIdList = categoryIdList;
    }

    public List<Integer> getSiteIdList() {
        return siteIdList;
    }

    public void setSiteIdList(List<Integer> siteIdList) {
        this.siteIdList = siteIdList;
    }
}
