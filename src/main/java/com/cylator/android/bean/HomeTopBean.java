/*
 * Holds the jump banner for the top area of the home page.
 */
package com.cylator.android.bean;

public class HomeTopBean {
    public BannerTypeResult jump;
}
