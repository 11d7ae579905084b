/*
 * Wraps the share entry tied to a finished payment in a single field.
 */
package com.cylator.android.bean;

public class FinishPayResult{
    public FriendTeaseListItemResult shareProduct;
}
