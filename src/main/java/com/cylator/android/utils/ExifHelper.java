/*
 * Turns a photo file's EXIF orientation tag into the clockwise rotation, in degrees, needed to
 * show the photo upright.
 */
package com.cylator.android.utils;

import android.media.ExifInterface;

import java.io.IOException;

public class ExifHelper {

    private ExifHelper() {
    }

    /**
     * The clockwise rotation in degrees (0, 90, 180 or 270) that the photo's EXIF orientation
     * asks for; 0 when the file has none or cannot be read.
     */
    public static int getExifOrientation(String path) {
        try {
            // A missing tag reads as ORIENTATION_NORMAL and so gives 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored orientations (flip, transpose, transverse) also land here and give 0.
                default:
                    return 0;
            }
        } catch (IOException e) {
            // A missing or unreadable file is treated as upright, so the caller never has to
            // handle the exception.
            return 0;
        }
    }
}
