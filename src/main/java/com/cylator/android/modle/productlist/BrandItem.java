/*
 * One row of a brand list, marked as either ITEM or SECTION through type. type and text are fixed
 * once constructed. The position fields are not set by the constructor and start at 0.
 */
package com.cylator.android.modle.productlist;

public class BrandItem {
    public static final int ITEM = 0;
    public static final int SECTION = 1;

    public final int type;
    public final String text;
    public int sectionPosition;
    public int listPosition;

    public int id;
    public boolean isChecked;
    public boolean isHot;

    public BrandItem(int type, String text, int id, boolean isChecked,boolean isHot) {
        this.type = type;
        this.text = text;
        this.id = id;
        this.isChecked = isChecked;
        this.isHot = isHot;
    }

    @Override
    public String toString() {
        // Returns only the text, so anything that shows rows through toString shows this value.
        return text;
    }
}
