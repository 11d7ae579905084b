/*
 * Data holder with one public flag that callers read and write directly.
 */
package com.cylator.android.bean;

public class GetDataSetResult{

    // 是否关闭,true:是
    public boolean isClose;
}
