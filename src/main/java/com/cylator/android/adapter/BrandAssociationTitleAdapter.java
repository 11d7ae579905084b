/*
 * Vlayout section that holds one title string and writes it into tv_title.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.utils.TextViewUtils;

public class BrandAssociationTitleAdapter extends OneBaseVlayoutAdapter<String> {

    public BrandAssociationTitleAdapter(Context mContext, int mLayoutId,String title) {
        super(mContext, mLayoutId, title);
    }


    @Override
    public void onelayoutconvert( BaseVlayoutViewHolder holder,  String mBean, int position) {

        TextView tv_title = holder.getView(R.id.tv_title);
        // When isBlankText reports the title blank, the text is cleared so a reused view does not
        // keep an old title.
        if(!TextViewUtils.isBlankText(mBean)){
            tv_title.setText(mBean);
        } else {
            tv_title.setText("");
        }

    }
}
