/*
 * Describes a login background picture with its device type code and version number.
 */
package com.cylator.android.bean;

public class GetLoginBackgroundResult {
    public String  pic;//地址
    public int  device;//设备类型（App:1,Wap:2）
    public int  version;//版本号
}
