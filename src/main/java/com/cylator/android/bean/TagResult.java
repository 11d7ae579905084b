/*
 * Serializable tag with name, text, value, an extra value and a BannerTypeResult jump.
 */
package com.cylator.android.bean;

import java.io.Serializable;

public class TagResult implements Serializable {
    public String name;
    public String text;
    public String value;
    public String valueExtend;//: "y"
    public BannerTypeResult jump;//跳转schema
}
