/*
 * Binds each ItemListDetailResult to a recycled row that shows its time, the paying user's
 * nickname and its price. The row's text views are looked up through CachedViewFinder.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.bean.ItemListDetailResult;
import com.cylator.android.utils.CachedViewFinder;

public class MyFriendTeaseListAdapter extends AbstractBaseAdapter {

    public MyFriendTeaseListAdapter(Context context) {
        super(context);
    }

    /**
     * Each field is written when present and cleared otherwise, so a recycled row never keeps its
     * previous text for a field that is empty or null here.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = View.inflate(context, R.layout.item_my_friend_tease_list,null);
        }
        // Items must be ItemListDetailResult; any other type fails this cast.
        final ItemListDetailResult item = (ItemListDetailResult) getItem(position);
        TextView  teaseDate = CachedViewFinder.findViewCached(convertView,R.id.tv_share_date);
        TextView  teaseName = CachedViewFinder.findViewCached(convertView,R.id.tv_share_name);
        TextView  teaseMoney = CachedViewFinder.findViewCached(convertView,R.id.tv_share_money);

        if(!TextUtils.isEmpty(item.time)){
            teaseDate.setText(item.time);
        }else{ teaseDate.setText(""); }
        // payUser may be null, so it is checked before its nickname is read.
        if(item.payUser!=null && !TextUtils.isEmpty(item.payUser.nickname)){
            teaseName.setText(item.payUser.nickname);
        }else{ teaseName.setText(""); }
        if(!TextUtils.isEmpty(item.price)){
            // The price string is shown after a ¥ sign, so "12.5" becomes "¥12.5".
            teaseMoney.setText("¥"+item.price);
        }else{ teaseMoney.setText(""); }
        return convertView;
    }
}
