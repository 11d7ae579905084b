/*
 * Returns Glide's request manager for the given context through a single static call.
 */
package com.cylator.android.widget.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/** Entry point to Glide's request manager for a context. */
public class GlideLoader {

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
