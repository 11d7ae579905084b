/*
 * Holds only a message string and no other result data.
 */
package com.cylator.android.bean;

public class SaveCustomerMessageResult {
    public String message;
}
