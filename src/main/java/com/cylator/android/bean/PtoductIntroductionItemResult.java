/*
 * Serializable title and content text pair, reused for introductions and size info.
 */
package com.cylator.android.bean;

import java.io.Serializable;

public class PtoductIntroductionItemResult implements Serializable {
    public String title;
    public String content;
}
