package com.cylator.android.bean;

import java.io.Serializable;

public class OrderCheckData implements Serializable {

    /**
     * Defaults to 0, so an unset entry reads as the name check.
     */
    public int type;//0：姓名 1：児童 2：身份证號
    public String name; //空格或下划线来区分

}
