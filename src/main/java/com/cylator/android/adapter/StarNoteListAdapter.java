/*
 * A ListView adapter that renders NoteBean entries as picture cards with a title and subtitle,
 * adding a category label and time only when it is built with type 2. Rows are reused through
 * convertView, and their children are looked up via CachedViewFinder. Tapping the picture hands
 * the note's jump to MainTabPresenter.handleBannerType and records a click_note_detail event.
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
import com.cylator.android.bean.NoteBean;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ViewSizeUtils;

public class StarNoteListAdapter extends AbstractBaseAdapter {
    /**
     * Only the value 2 changes the layout, by showing the label group; any other value hides it.
     */
    private int type;
    private int screenWidth;

    public StarNoteListAdapter(Context context, int type) {
        super(context);
        this.type = type;
        screenWidth = AppUtils.getScreenWidth();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when no recycled view is offered.
            convertView = layoutInflater.inflate(R.layout.item_star_note_list, null);
        }
        final NoteBean note = (NoteBean) getItem(position);
        ViewGroup vgLabel = (ViewGroup) CachedViewFinder.findViewCached(convertView, R.id.vg_label);
        TextView tvLabel = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_label);
        TextView tvTime = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_time);
        TextView tvTitle = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_title);
        TextView tvSubTitle = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_sub_title);
        ImageView ivPic = (ImageView) CachedViewFinder.findViewCached(convertView, R.id.iv_pic);

        if (type == 2) {
            vgLabel.setVisibility(View.VISIBLE);
            // Label and time are set only for non-blank values; a blank value leaves the reused
            // view's previous text in place.
            if (!TextViewUtils.isBlankText(note.classifyName)) {
                tvLabel.setText(note.classifyName);
            }

            if (!TextViewUtils.isBlankText(note.createTime)) {
                tvTime.setText(note.createTime);
            }
        } else {
            vgLabel.setVisibility(View.GONE);
        }

        // The picture height is recomputed on every bind by ViewSizeUtils from the screen width,
        // 36 and 1.875.
        ViewSizeUtils.setViewHeight(context, ivPic, AppUtils.getScreenWidth(), 36, 1.875F);
        ImageDisplayUtils.displayImageRoundedRadius(note.pic, ivPic, 5);

        // Title and subtitle are likewise set only when non-empty.
        if (!TextUtils.isEmpty(note.title)) {
            tvTitle.setText(note.title);
        }

        if (!TextUtils.isEmpty(note.subTitle)) {
            tvSubTitle.setText(note.subTitle);
        }

        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A note without jump data ignores the tap and records no event.
                if (note.jump != null) {
                    MainTabPresenter.handleBannerType(context, note.jump);
                    EventTracker.getInstance().trackEvent(AppUtils.getContext(), "click_note_detail");
                }
            }
        });
        return convertView;
    }
}
