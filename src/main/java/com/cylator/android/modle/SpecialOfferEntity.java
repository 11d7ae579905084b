/*
 * Holds the special-offer reply as public fields. ResultEntity links the banners, the HeaderEntity
 * whose CategoryEntity lists the CatIndex tabs, and the page of products. Only Product is
 * Parcelable: it writes its nine strings and then its two booleans to a Parcel, and its Parcel
 * constructor reads them back in the same order.
 */
package com.cylator.android.modle;

import android.os.Parcel;
import android.os.Parcelable;

import com.cylator.android.modle.maintab.MainTabData;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of specialoffer.listSpecialOffer: banners, the category tabs and one page of products.
 */
public class SpecialOfferEntity {

    public ResultEntity result;

    public static class ResultEntity {
        public List<MainTabData.BannerEntity> banner;
        public HeaderEntity header;
        /**
         * ArrayList rather than List, so the list can go into a Bundle with
         * putParcelableArrayList.
         */
        public ArrayList<Product> list;
    }

    public static class HeaderEntity {
        public CategoryEntity category;
    }

    public static class CategoryEntity {
        public ArrayList<CatIndex> list;
    }

    /**
     * One category tab.
     */
    public static class CatIndex {
        public int id;
        public String name;
    }

    /**
     * One product on sale. Parcelable, because the list is handed to SaleFragment in its
     * arguments.
     */
    public static class Product implements Parcelable {
        public String pid;
        public String pic;
        public String title;
        public String flag;
        public String shipMessage;
        public String rmbPrice;
        public String historyMinPrice;
        public String dropRmbPrice;
        public String time;
        public boolean outofstock;
        public boolean isRise;

        /**
         * Empty constructor for creating instances outside the Parcel path.
         */
        public Product() {
        }

        protected Product(Parcel in) {
            pid = in.readString();
            pic = in.readString();
            title = in.readString();
            flag = in.readString();
            shipMessage = in.readString();
            rmbPrice = in.readString();
            historyMinPrice = in.readString();
            dropRmbPrice = in.readString();
            time = in.readString();
            // Booleans travel as one byte each: true writes 1, and any non-zero byte reads back as
            // true.
            outofstock = in.readByte() != 0;
            isRise = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must mirror the read order in Product(Parcel); swapping two lines
            // would put, e.g., the pic into pid on the receiving side.
            dest.writeString(pid);
            dest.writeString(pic);
            dest.writeString(title);
            dest.writeString(flag);
            dest.writeString(shipMessage);
            dest.writeString(rmbPrice);
            dest.writeString(historyMinPrice);
            dest.writeString(dropRmbPrice);
            dest.writeString(time);
            dest.writeByte((byte) (outofstock ? 1 : 0));
            dest.writeByte((byte) (isRise ? 1 : 0));
        }

        @Override
        public int describeContents() {
            // 0 because no file descriptors are carried.
            return 0;
        }

        /**
         * The Parcelable contract requires this exact field name; newArray sizes the array that
         * Parcel uses for lists.
         */
        public static final Creator<Product> CREATOR = new Creator<Product>() {
            @Override
            public Product createFromParcel(Parcel in) {
                return new Product(in);
            }

            @Override
            public Product[] newArray(int size) {
                return new Product[size];
            }
        };
    }
}
