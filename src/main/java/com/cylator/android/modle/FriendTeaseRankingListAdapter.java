/*
 * Renders each row of a friend ranking list from a UserResult: avatar, nickname and an amount
 * prefixed with "¥". The first row gets a visible flag image and an orange amount, while other
 * rows hide the flag and use a dark text color. Every field is set in both branches, so a recycled
 * row keeps nothing from its previous item.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.UserResult;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.ImageDisplayUtils;

public class FriendTeaseRankingListAdapter  extends AbstractBaseAdapter{
    public FriendTeaseRankingListAdapter(Context context){
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null){
            // A new row is inflated only when there is no recycled view to reuse.
            convertView = View.inflate(context,R.layout.item_friend_tease_ranking_list,null);
        }

        // Items handed to this adapter must be UserResult objects, or the cast fails.
        UserResult item = (UserResult)getItem(position);
        // Views are looked up through CachedViewFinder on each bind instead of through a holder
        // class.
        ImageView mFriendHeadImage = (ImageView) CachedViewFinder.findViewCached(convertView,R.id.img_head);
        TextView mFriendNameText = (TextView) CachedViewFinder.findViewCached(convertView,R.id.tv_user_name);
        TextView mFriendTeaseNumText = (TextView) CachedViewFinder.findViewCached(convertView,R.id.tv_tease_money);//好友调戏收益金额
        ImageView mFriendTagFlagImage = (ImageView) CachedViewFinder.findViewCached(convertView,R.id.iv_tag_first_user);
        // Both branches set the flag's visibility and the amount color, so a recycled first row
        // does not pass its highlight on to other rows.
        if(position == 0){
            mFriendTagFlagImage.setVisibility(View.VISIBLE);
            mFriendTeaseNumText.setTextColor(AppUtils.getColor(R.color.orange_friend_tease));
        }else{
            mFriendTagFlagImage.setVisibility(View.GONE);
            mFriendTeaseNumText.setTextColor(AppUtils.getColor(R.color.color_333));
        }

        // An empty nickname is written as "" so a recycled row does not show the previous name.
        if(!TextUtils.isEmpty(item.nickname))
            mFriendNameText.setText(item.nickname);
        else
            mFriendNameText.setText("");
        if(!TextUtils.isEmpty(item.shareEarnAmount)){
            // An amount of "12.5" is shown as "¥12.5"; the string is used exactly as received.
            mFriendTeaseNumText.setText("¥" + item.shareEarnAmount);
        }else{
            mFriendTeaseNumText.setText("");
        }
        // Without an avatar URL the image is cleared, so a recycled row does not keep the previous
        // friend's picture.
        if(!TextUtils.isEmpty(item.largeAvatar))
            ImageDisplayUtils.displayHeadImage(item.largeAvatar,mFriendHeadImage);
        else
            mFriendHeadImage.setImageDrawable(null);

        return convertView;
    }
}
