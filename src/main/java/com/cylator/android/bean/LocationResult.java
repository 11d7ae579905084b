package com.cylator.android.bean;

public class LocationResult {
	/**
	 * Codes and display names are kept apart: province, city and county here, the readable forms
	 * in the *Name fields.
	 */
	public String post;//邮编
	public String address;//地址--就是 address 字段
	public String city;//地级市
	public String province;//省级市
	public String county;//县级市
	public String wholeAddress;

	public String provinceName;
	public String countyName;
	public String cityName;
}
