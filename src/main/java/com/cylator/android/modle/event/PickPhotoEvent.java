/*
 * Serializable holder for a position and a String-to-String picture map. The map is stored and
 * returned by reference, so later changes to it show through the event.
 */
package com.cylator.android.modle.event;

import java.io.Serializable;
import java.util.HashMap;

public class PickPhotoEvent implements Serializable{

    private int position;
    private HashMap<String,String> picList;

    public PickPhotoEvent(int position, HashMap<String, String> picList) {
        this.position = position;
        this.picList = picList;
    }

    public int getPosition() {
        return position;
    }


    public HashMap<String, String> getPicList() {
        return picList;
    }
}
