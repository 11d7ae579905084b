/*
 * A single message string, null until set.
 */
package com.cylator.android.bean;

public class CustomizedProducResult {
    public String message;
}
