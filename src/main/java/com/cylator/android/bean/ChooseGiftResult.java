/*
 * Holds only a message string, null until set.
 */
package com.cylator.android.bean;

public class ChooseGiftResult {
    public String message;
}
