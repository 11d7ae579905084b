/*
 * Shows an index grid of letters taken from BrandItemResult entries. The cell at lastPosition is
 * highlighted in red_cylator and every other cell is shown in color_333. Taps are forwarded with
 * their position to an optional CustomItemClickListener.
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
import com.cylator.android.bean.BrandItemResult;
import com.cylator.android.utils.CachedViewFinder;

/**
 * listView 返回参数
 */
public class BrandLetterGvHeaderAdapter extends AbstractBaseAdapter {
    /**
     * Defaults to 0, so the first letter starts highlighted. Setting it does not redraw anything;
     * the new highlight appears only when cells are next bound.
     */
    private int lastPosition = 0;//最后一次记录的位置

    public BrandLetterGvHeaderAdapter(Context context) {
        super(context);
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    private CustomItemClickListener customItemClickListener;
    public void setCustomItemClickListener(CustomItemClickListener customItemClickListener){
        this.customItemClickListener = customItemClickListener;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_letter_gird_view, null);
        }
        BrandItemResult letter = (BrandItemResult) getItem(position);

        int screenWidth = AppUtils.getScreenWidth();
        TextView tvLetter = (TextView) CachedViewFinder.findViewCached(convertView,R.id.tv_letter);
        tvLetter.setText(letter.letter);

        tvLetter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (customItemClickListener != null) {
                    customItemClickListener.customClickListener(v,position);
                }
            }
        });

        // Both branches set a colour because a recycled cell keeps whatever colour it had last.
        if (position == lastPosition) {
            tvLetter.setTextColor(AppUtils.getColor( R.color.red_cylator));
        }else {
            tvLetter.setTextColor(AppUtils.getColor( R.color.color_333));
        }

        return convertView;
    }

    /**
     * Receives the tapped view and its adapter position, so the caller can scroll to that section
     * and call setLastPosition.
     */
    public interface CustomItemClickListener {
        void customClickListener(View view, int position);
    }
}
