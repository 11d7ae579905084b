/*
 * A serializable wrapper for a list of order check entries, with a fixed serialVersionUID.
 */
package com.cylator.android.bean;

import java.io.Serializable;
import java.util.List;

public class OrderCheckDataSe implements Serializable {
    private static final long serialVersionUID = 1L;
    public List<OrderCheckData> infoList;

}
