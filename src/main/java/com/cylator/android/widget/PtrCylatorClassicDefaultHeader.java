/*
 * Subclasses the library's PtrClassicDefaultHeader and only forwards both constructors, so it
 * behaves exactly as the library header does under a class name the app's layouts can use.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;

/** The pull-to-refresh header of the app's PtrFrameLayouts: arrow, state text, last-update time. */
public class PtrCylatorClassicDefaultHeader extends PtrClassicDefaultHeader {

    public PtrCylatorClassicDefaultHeader(Context context) {
        super(context);
    }

    public PtrCylatorClassicDefaultHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
