/*
 * Serializable list of title and content items, plus one hasTitle flag for the whole list.
 */
package com.cylator.android.bean;

import java.io.Serializable;
import java.util.List;

public class ProductIntroductionResult implements Serializable {
    public List<PtoductIntroductionItemResult> list;
    public boolean hasTitle;
}
