/*
 * Pairs a tip with a list of strings for order confirmation.
 */
package com.cylator.android.bean;

import java.util.List;

public class OrderConfirmInfoItem {
    public String tip;
    public List<String> list;
}
