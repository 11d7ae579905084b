/*
 * Serializable holder of a message and a jump target; serializing a non-null jump also needs
 * BannerTypeResult to be Serializable.
 */
package com.cylator.android.bean;

import java.io.Serializable;

public class WebCouponResult implements Serializable{
    public String message;
    public BannerTypeResult jump;
}
