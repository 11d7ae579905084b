/*
 * Holds one picker cell; the single-argument constructor sets only the type, so getPath returns
 * null for the camera entry.
 */
package com.cylator.android.bean;

/**
 * One cell of the photo picker grid: type 1 is the camera entry, type 2 a photo on the device.
 */
public class PhotoItem {

    private int photoId;
    private String path;
    private int type;

    public PhotoItem(int type) {
        this.type = type;
    }

    public PhotoItem(int photoId, String path) {
        this.photoId = photoId;
        this.path = path;
        this.type = 2;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }
}
