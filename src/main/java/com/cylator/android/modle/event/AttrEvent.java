/*
 * Carries the outcome of a product attribute selection: the chosen attribute text and id, selected
 * values, images, prices held as Strings, a stock flag and a type_state code. Of the two
 * constructors, the shorter leaves pic, groupPrice and singlePrice null, and the longer fills
 * them. The lists are stored and returned by reference, so the sender and every reader share the
 * same ArrayList objects.
 */
package com.cylator.android.modle.event;

import java.util.ArrayList;

public class AttrEvent {

    public String attrSelect;
    public String rmbPrice;
    public String singlePrice;
    public String groupPrice;
    public String originalRmbPrice;
    public ArrayList<String> selectedAttr;
    public ArrayList<String> images;
    public boolean hasSelectAll;
    public int type_state;
    /**
     * STATE_CAN_ADD, STATE_OUT and STATE_ADD_LIST are the values 0, 1 and 2 that type_state is
     * compared against.
     */
    public static int STATE_CAN_ADD = 0;
    public static int STATE_OUT = 1;
    public static int STATE_ADD_LIST = 2;
    public String couponPrice;
    public String pic;
    public String attrId;
    public boolean hasStock;

    /**
     * Use this form when there is no main picture and no group or single price. Those three fields
     * stay null.
     */
    public AttrEvent(int type_state,String attrId, boolean hasSelectAll, String attrSelect,ArrayList<String> selectedAttr, ArrayList<String> images,
                     String rmbPrice, String couponPrice, String originalRmbPrice,boolean hasStock) {
        this.attrSelect = attrSelect;
        this.images = images;
        this.rmbPrice = rmbPrice;
        this.originalRmbPrice = originalRmbPrice;
        this.selectedAttr = selectedAttr;
        this.couponPrice = couponPrice;
        this.hasSelectAll = hasSelectAll;
        this.type_state = type_state;
        this.attrId = attrId;
        this.hasStock = hasStock;
    }

    /**
     * Most parameters here are Strings, so swapping two prices, for example groupPrice and
     * singlePrice, still compiles and passes the wrong value.
     */
    public AttrEvent(int type_state,String attrId, boolean hasSelectAll, String attrSelect, ArrayList<String> selectedAttr, ArrayList<String> images,
                     String pic, String rmbPrice, String couponPrice, String originalRmbPrice,String groupPrice,String singlePrice,boolean hasStock) {
        this.attrSelect = attrSelect;
        this.images = images;
        this.pic = pic;
        this.rmbPrice = rmbPrice;
        this.originalRmbPrice = originalRmbPrice;
        this.groupPrice = groupPrice;
        this.singlePrice = singlePrice;
        this.selectedAttr = selectedAttr;
        this.couponPrice = couponPrice;
        this.hasSelectAll = hasSelectAll;
        this.type_state = type_state;
        this.attrId = attrId;
        this.hasStock = hasStock;
    }

    /**
     * Only some fields have getters. pic, groupPrice, singlePrice, attrId, hasStock and type_state
     * are read directly as public fields.
     */
    public String getAttrSelect() {
        return attrSelect;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public String getRmbPrice() {
        return rmbPrice;
    }

    public String getCouponPrice() {
        return couponPrice;
    }

    public String getOriginalRmbPrice() {
        return originalRmbPrice;
    }

    public ArrayList<String> getSelectedAttr() {
        return selectedAttr;
    }

    public boolean hasSelectAll() {
        return hasSelectAll;
    }

}
