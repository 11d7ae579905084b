/*
 * Factory that ConvenientBanner calls once for each page it instantiates, to get a fresh holder.
 */
package com.cylator.android.widget.convenient;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
