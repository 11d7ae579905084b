/*
 * Lists a user's orders as selectable rows, each showing the order number, the order time and a
 * selection icon. At most one row is selected at a time: setSelectPosition selects a row, or
 * clears the selection to -1 when that row was already selected, and redraws the list.
 * getSelectPosition lets the caller read which order was chosen.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.modle.order.UserOrder;
import com.cylator.android.utils.CachedViewFinder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RefundOrderSuggestAdapter extends AbstractBaseAdapter<UserOrder.ResultEntity> {
    /**
     * -1 means no order is selected, and no row index can match it.
     */
    private int mSelectPosition = -1;

    public RefundOrderSuggestAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_refund_order_suggest, null);
        }

        UserOrder.ResultEntity item = (UserOrder.ResultEntity) getItem(position);

        ImageView suggest_tips = (ImageView) CachedViewFinder.findViewCached(convertView, R.id.iv_select);
        TextView tv_reason = (TextView) CachedViewFinder.findViewCached(convertView, R.id.suggest_item);
        TextView tv_time = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_time);

        // orderTime holds seconds and is scaled to milliseconds. It is printed as year/month/day
        // hour:minute:second in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        tv_time.setText(sdf.format(new Date(item.orderTime * 1000L)));
        tv_reason.setText(item.getOrderNumber());

        if (position == mSelectPosition) {
            suggest_tips.setImageResource(R.drawable.icon_cash_reason_selected);
        } else {
            suggest_tips.setImageResource(R.drawable.icon_cash_reason_unselect);
        }

        return convertView;
    }


    /**
     * Acts as a toggle. With 2 selected, passing 2 clears to -1, while passing 3 moves the
     * selection to 3.
     */
    public void setSelectPosition(int position) {
        if (mSelectPosition == position) {
            mSelectPosition = -1;
        } else {
            mSelectPosition = position;
        }
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    /**
     * Clears the selection without needing to know the current position.
     */
    public void clearSelect(){
        mSelectPosition = -1;
        notifyDataSetChanged();
    }

}
