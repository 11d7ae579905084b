/*
 * Fills each row of a finance history list from a FinanceItemBean: type, amount, balance behind a
 * fixed label, and a date and time on two lines. Tapping the description area opens the refund
 * detail for that entry's payId. Row views are reused from convertView and found through
 * CachedViewFinder.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.bean.FinanceItemBean;
import com.cylator.android.ui.activity.RefundDetailActivity;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.TextViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TransactionListAdapter extends AbstractBaseAdapter {

    public TransactionListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater.from(context);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_purse_desc, null);
        }
        FinanceItemBean financeBean = (FinanceItemBean) getItem(position);
        ViewGroup vgDesc = CachedViewFinder.findViewCached(convertView, R.id.vg_desc);
        TextView tvStatus = CachedViewFinder.findViewCached(convertView, R.id.tv_status);
        TextView tvTime=CachedViewFinder.findViewCached(convertView, R.id.tv_time);
        TextView tvMoney=CachedViewFinder.findViewCached(convertView, R.id.tv_money);
        TextView tvDesc=CachedViewFinder.findViewCached(convertView, R.id.tv_desc);
        // Blank fields are cleared, so a recycled row shows no text left from its last entry.
        if(!TextViewUtils.isBlankText(financeBean.financeType)){
            tvStatus.setText(financeBean.financeType);
        }else{
            tvStatus.setText("");
        }
        if(!TextViewUtils.isBlankText(financeBean.amount)){
            tvMoney.setText(financeBean.amount);
        }else{
            tvMoney.setText("");
        }
        if(!TextViewUtils.isBlankText(financeBean.currentBalance)){
            // The label is joined to the balance with no separator.
            tvDesc.setText("余额"+financeBean.currentBalance);
        }else{
            tvDesc.setText("");
        }
        // financeTime is in seconds
        if(financeBean.financeTime>0){
            // The pattern contains a newline, so date and time print on two lines; this
            // constructor uses the device's default locale and time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd\nHH:mm:ss");
            // Date takes milliseconds, hence the factor of 1000.
            tvTime.setText(simpleDateFormat.format(new Date(financeBean.financeTime * 1000)));
        }else{
            tvTime.setText("");
        }
        // Copied to a final local for the listener, which is replaced on each bind so it opens the
        // entry the row now shows.
        final int payId=financeBean.payId;
        vgDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefundDetailActivity.launch(context,payId);
            }
        });
        return convertView;
    }
}
