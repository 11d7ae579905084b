/*
 * Holds the settings for one crop as public mutable fields, with the output URI pointing at a
 * fixed file in the app's cache directory.
 */
package com.cylator.android.widget.photocrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

/** Settings of one photo crop: a square cut to 300 x 300, written as JPEG to a cache file. */
public class CropParams {

    public static final String CROP_FILE_NAME = "crop_cache_file.jpg";

    public Uri uri;
    public String outputFormat = Bitmap.CompressFormat.JPEG.toString();
    public int aspectX = 1;
    public int aspectY = 1;
    public int outputX = 300;
    public int outputY = 300;

    public CropParams(Context context) {
        // Every instance points at the same cache file, so each crop's output lands in one place.
        uri = Uri.fromFile(new File(context.getCacheDir(), CROP_FILE_NAME));
    }
}
