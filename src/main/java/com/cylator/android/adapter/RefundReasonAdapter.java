/*
 * Lists refund reasons with an icon that shows the selected one. Selection is a single index; it
 * starts at 0, so the first reason is preselected. setSelectPosition always selects and never
 * toggles, and clearSelect sets -1 so no row shows as selected. Both redraw the list.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.bean.UserGetRefundDetailResult;
import com.cylator.android.utils.CachedViewFinder;

public class RefundReasonAdapter extends AbstractBaseAdapter {

    /**
     * 0 selects the first reason before the user taps anything.
     */
    private int mSelectPosition = 0;

    public RefundReasonAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_refund_reason, null);
        }

        UserGetRefundDetailResult.RefundReasonBean item = (UserGetRefundDetailResult.RefundReasonBean) getItem(position);

        ImageView iv_reason_tips = (ImageView) CachedViewFinder.findViewCached(convertView, R.id.iv_reason_tips);
        TextView tv_reason = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_reason);

        // A null item or reason is not checked for here.
        tv_reason.setText(item.reason);

        if (position == mSelectPosition) {
            iv_reason_tips.setImageResource(R.drawable.icon_cash_reason_selected);
        } else {
            iv_reason_tips.setImageResource(R.drawable.icon_cash_reason_unselect);
        }

        return convertView;
    }


    /**
     * Unlike a toggle, passing the current position keeps it selected.
     */
    public void setSelectPosition(int position) {
        mSelectPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    /**
     * After this, getSelectPosition returns -1 until a new position is set.
     */
    public void clearSelect(){
        mSelectPosition = -1;
        notifyDataSetChanged();
    }

}
