package com.cylator.android.bean;

/**
 * UpLoadPicUrlResult 上传用户头像图片或头像
 */
public class UpLoadPicUrlResult {
    /**
     * Both are Strings; either may be null when unset.
     */
    public String url;//上传图片的url
    public String name;//图片名称
}
