/*
 * Turns an array into wheel rows. getItem reuses a passed view, or else creates one from the item
 * layout or as a new TextView. It then finds the TextView and writes the item's toString() into
 * it.
 */
package com.cylator.android.widget.kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Wheel items from an array: each shown as its toString() in a TextView or an item layout. */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final Context context;
    private final T[] items;
    /**
     * Both ids start at 0, so by default each row is a bare TextView.
     */
    private int itemResourceId;
    private int itemTextResourceId;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    /** Layout inflated for each item; 0 means a plain TextView. */
    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    /** Id of the TextView inside the item layout; 0 means the layout itself is the TextView. */
    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // The layout is inflated without being attached, since the wheel adds the row itself
            // with its own layout params.
            view = itemResourceId != 0 ? LayoutInflater.from(context).inflate(itemResourceId, parent, false) : new TextView(context);
        }
        // Whichever view is chosen here must be a TextView for this cast to succeed.
        TextView textView = (TextView) (itemTextResourceId != 0 ? view.findViewById(itemTextResourceId) : view);
        textView.setText(items[index].toString());
        return view;
    }
}
