/*
 * A serializable wrapper around the single banner shown on the splash screen.
 */
package com.cylator.android.bean;

import java.io.Serializable;

/**
 * 闪屏页
 */
public class GetFlashResult implements Serializable {
    public BannerTypeResult banner;
}
