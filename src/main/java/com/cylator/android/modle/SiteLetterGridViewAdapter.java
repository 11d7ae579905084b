/*
 * Renders a grid of index letters from SiteResult items and colours the cell at lastPosition red
 * and every other cell dark grey. getView reads lastPosition only while drawing a cell, so a
 * caller must call setLastPosition and then refresh the adapter to move the highlight.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.SiteResult;
import com.cylator.android.utils.CachedViewFinder;

public class SiteLetterGridViewAdapter extends AbstractBaseAdapter {
    /**
     * The value starts at 0, so the first letter is highlighted until setLastPosition is called.
     */
    private int lastPosition = 0;
    public SiteLetterGridViewAdapter(Context context) {
        super(context);
    }

    /**
     * This does not redraw anything; cells already on screen keep their colour until the grid
     * rebinds them.
     */
    public void setLastPosition(int position){
        this.lastPosition = position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (null==convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_letter_gird_view,null);
        }
        final SiteResult siteResult = (SiteResult)getItem(position);
        AppUtils.getScreenWidth();
        TextView textView = CachedViewFinder.findViewCached(convertView,R.id.tv_letter);
        textView.setText(siteResult.letter);
        // Both branches set a colour because a recycled view would otherwise keep the colour of
        // the position it last showed.
        if(position==lastPosition){      //当前位置选中高亮显示
            textView.setTextColor(AppUtils.getColor(R.color.red_cylator));
        }else{
            textView.setTextColor(AppUtils.getColor(R.color.color_333));
        }
        return convertView;
    }
}
