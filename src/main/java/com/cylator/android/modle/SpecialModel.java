/*
 * Plain holder pairing a pid string with a url string.
 */
package com.cylator.android.modle;

public class SpecialModel {
    public String pid;
    public String url;
}
