/*
 * Binds UserResult items to invite-list rows showing an avatar, nickname, registration date, a
 * message and a count. Recycled row views are reused, and each field is looked up by id and set
 * again on every bind.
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
import com.cylator.android.bean.UserResult;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.ImageDisplayUtils;

public class InviteFriendAdapter extends AbstractBaseAdapter {

    public InviteFriendAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row layout is inflated only when no recycled view is given.
            convertView = View.inflate(context, R.layout.item_invite_friend_list, null);
        }
        // The cast requires that the adapter's data holds UserResult objects.
        UserResult item = (UserResult) getItem(position);
        ImageView head = (ImageView) CachedViewFinder.findViewCached(convertView, R.id.img_head);
        TextView  name = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_user_name);
        TextView  date = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_date);
        TextView  msg = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_invite_msg);
        TextView  num = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_invite_num);
        // The avatar is loaded from largeAvatar on every bind, so a recycled row does not keep the
        // previous user's image.
        ImageDisplayUtils.displayHeadImage(item.largeAvatar, head);
        // Each text is set when non-empty and cleared otherwise, so a recycled row keeps no text
        // of the row shown there before.
        if(!TextUtils.isEmpty(item.nickname)) name.setText(item.nickname); else name.setText("");
        if(!TextUtils.isEmpty(item.regDate)) date.setText(item.regDate); else date.setText("");
        if(!TextUtils.isEmpty(item.showMsg))
            msg.setText(item.showMsg);
        else
            msg.setText("");
        if(!TextUtils.isEmpty(item.showNum))
            num.setText(item.showNum);
        else
            num.setText("");
        return convertView;
    }
}
