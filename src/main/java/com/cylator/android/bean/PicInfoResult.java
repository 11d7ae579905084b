/*
 * Serializable image size data; ratio is text whose sample uses a full-width colon, unlike the
 * decimal text in ratio2.
 */
package com.cylator.android.bean;

import java.io.Serializable;

public class PicInfoResult implements Serializable {
    public int height;//:300,
    public String ratio;//:"1：1",
    public String ratio2;//:"1.5",
    public int size;//:211268,
    public int width;//:300
}
