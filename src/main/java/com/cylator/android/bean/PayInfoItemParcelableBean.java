/*
 * Carries one payment option between Android components through a Parcel. writeToParcel writes
 * five strings, the Parcel constructor reads them back in the same order, and CREATOR rebuilds
 * instances. Its fields mirror ItemPayInfoResult.
 */
package com.cylator.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 创建传递支付信息
 */
public class PayInfoItemParcelableBean implements Parcelable {

	public String id;
	public String msg;
	public String name;
	public String pay_way;
	public String max_limit;

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Changing one order without the
	 * other would swap values, for example putting msg into id.
	 */
	public PayInfoItemParcelableBean(Parcel in) {
		id = in.readString();
		msg = in.readString();
		name = in.readString();
		pay_way = in.readString();
		max_limit = in.readString();
	}

	public PayInfoItemParcelableBean() {
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(msg);
		dest.writeString(name);
		dest.writeString(pay_way);
		dest.writeString(max_limit);
	}

	/**
	 * Parcelable requires this static CREATOR to rebuild instances. newArray sizes typed arrays
	 * when a list of these is unparceled.
	 */
	public static final Creator<PayInfoItemParcelableBean> CREATOR = new Creator<PayInfoItemParcelableBean>() {
		@Override
		public PayInfoItemParcelableBean createFromParcel(Parcel in) {
			return new PayInfoItemParcelableBean(in);
		}

		@Override
		public PayInfoItemParcelableBean[] newArray(int size) {
			return new PayInfoItemParcelableBean[size];
		}
	};
}
