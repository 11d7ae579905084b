/*
 * Shows a country list with letter section headers, for PinnedSectionListView. Each
 * CountryLetterData's type decides whether its row is a header with a letter or a country row with
 * name and code. A tap on a country row stores its position, redraws the list to move the check
 * image, and passes the country to the hosting ISelectCountryView. getSelectPosition(section)
 * finds the list position for an index letter.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.CountryLetterData;
import com.cylator.android.ui.interfaces.ISelectCountryView;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.widget.PinnedSectionListView;

public class SelectCountryPinedListAdapter extends AbstractBaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter{
    private ISelectCountryView selectCountryView;
    private int selectPosition = -1;

    public SelectCountryPinedListAdapter(Context context) {
        super(context);
        // The context must implement ISelectCountryView, otherwise this cast throws
        // ClassCastException.
        selectCountryView = (ISelectCountryView) context;
    }

    @Override
    public boolean isItemViewTypePinned(int position) {
        // Only position 0 is reported as pinned, whatever its type.
        return position==0;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires getItemViewType to return values from 0 to getViewTypeCount() − 1, so
        // CountryLetterData.type must stay within 0..1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        CountryLetterData countryData = (CountryLetterData) getItem(position);
        return countryData.type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Both types share one layout. Each bind hides one group and shows the other, and sets
            // the background color both ways.
            convertView = View.inflate(context, R.layout.item_select_country_list, null);
        }

        final CountryLetterData letterData = (CountryLetterData) getItem(position);

        ViewGroup vg_country = (ViewGroup) CachedViewFinder.findViewCached(convertView, R.id.vg_country);
        TextView tv_key = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_key);
        if(letterData.type == CountryLetterData.SECTION){
            vg_country.setVisibility(View.GONE);
            tv_key.setVisibility(View.VISIBLE);
            tv_key.setText(letterData.key);
            convertView.setBackgroundColor(AppUtils.getColor(R.color.color_f8f8));
        }else{
            vg_country.setVisibility(View.VISIBLE);
            tv_key.setVisibility(View.GONE);
            // The click listener is attached only to country rows. It captures this row's position
            // and item.
            vg_country.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectPosition(position);
                    selectCountryView.selectCountryData(letterData.item);
                }
            });
            convertView.setBackgroundColor(AppUtils.getColor(R.color.white));
        }
        TextView tv_code = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_code);
        ImageView iv_select = (ImageView) CachedViewFinder.findViewCached(convertView, R.id.iv_select);
        TextView tv_country = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_country);

        // Name and code are filled only when an item is present.
        if((letterData != null) && (letterData.item != null)){
            tv_country.setText(letterData.item.displayName);
            tv_code.setText(letterData.item.displayCode);
        }
        // The check image is set on every row, header or country, by comparing with the stored
        // position.
        if(position==selectPosition){
            iv_select.setVisibility(View.VISIBLE);
        }else{
            iv_select.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }


    /**
     * Scans in order for the first entry whose key, uppercased, starts with the section character,
     * and returns one past that index, or -1 if none matches. For example, with section 'B' and
     * the first key starting "b" at index 5, it returns 6.
     */
    public int getSelectPosition(int section) {
        for (int i = 0; i < getCount(); i++) {
            CountryLetterData countryLetterData = (CountryLetterData) getItem(i);
            if(countryLetterData!=null&&!TextUtils.isEmpty(countryLetterData.key)&&countryLetterData.key.length()>=1){
                String sortStr =countryLetterData.key.substring(0, 1).toUpperCase();
                char firstChar = sortStr.charAt(0);
                if (firstChar == section) {
                    return i+1;
                }
            }
        }
        return -1;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * Redraws the list so the check image moves to the new row.
     */
    public void setSelectPosition(int position) {
        this.selectPosition = position;
        notifyDataSetChanged();
    }

}
