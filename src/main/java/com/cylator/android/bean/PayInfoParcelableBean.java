/*
 * Moves three PayInfoItemParcelableBean references through an Android Parcel: writeToParcel writes
 * alipay, union and weixin with writeValue, and CREATOR rebuilds the object by handing the Parcel
 * to the reading constructor, which reads them back in that same order.
 */
package com.cylator.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PayInfoParcelableBean implements Parcelable {
    public PayInfoItemParcelableBean alipay;
    public PayInfoItemParcelableBean union;
    public PayInfoItemParcelableBean weixin;

    /**
     * Read order must match writeToParcel, or values land in the wrong fields; the item class
     * loader lets readValue rebuild each nested bean.
     */
    public PayInfoParcelableBean(Parcel in) {
        alipay = (PayInfoItemParcelableBean) in.readValue(PayInfoItemParcelableBean.class.getClassLoader());
        union = (PayInfoItemParcelableBean) in.readValue(PayInfoItemParcelableBean.class.getClassLoader());
        weixin = (PayInfoItemParcelableBean) in.readValue(PayInfoItemParcelableBean.class.getClassLoader());
    }


    public static final Creator<PayInfoParcelableBean> CREATOR = new Creator<PayInfoParcelableBean>() {
        @Override
        public PayInfoParcelableBean createFromParcel(Parcel in) {
            return new PayInfoParcelableBean(in);
        }

        @Override
        public PayInfoParcelableBean[] newArray(int size) {
            return new PayInfoParcelableBean[size];
        }
    };

    public PayInfoParcelableBean() {

    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(alipay);
        parcel.writeValue(union);
        parcel.writeValue(weixin);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
