/*
 * Serves as a pull-to-refresh header for PtrFrameLayout, showing one text label whose string
 * changes as the pull progresses. The frame drives it through the PtrUIHandler callbacks. Position
 * changes switch between the pull and release text when the drag crosses the refresh offset,
 * completion shows the finish text, and reset restores the pull text. The prepare and begin
 * callbacks leave the label unchanged.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;

public class DetailRefreshHeader extends FrameLayout implements PtrUIHandler {
    private TextView refreshTextView;

    public DetailRefreshHeader(Context context) {
        this(context, null);
    }

    public DetailRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailRefreshHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    protected void initViews() {
        // Inflating with this view as root places the layout's views inside this FrameLayout, so
        // the label is looked up from the returned view.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.detail_refresh_header, this);
        refreshTextView = (TextView) header.findViewById(R.id.detail_header_refresh);
        refreshTextView.setText(AppUtils.getString(R.string.refresh_history_pull));
        resetView();
    }

    private void resetView() {
        refreshTextView.setText(AppUtils.getString(R.string.refresh_history_pull));
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        resetView();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        refreshTextView.setText(AppUtils.getString(R.string.refresh_history_finish));
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, in.srain.cube.views.ptr.indicator.PtrIndicator ptrIndicator) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        // Acts only when the refresh offset is crossed between two position updates. With an
        // offset of 100, lastPos 110 and currentPos 95 is an upward crossing, which restores the
        // pull text. lastPos 90 and currentPos 110 is a downward crossing, which shows the release
        // text. Landing exactly on 100 counts as no crossing in either direction. Changes are
        // ignored unless the user is touching and status equals 2.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                crossRotateLineFromBottomUnderTouch(frame);
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                crossRotateLineFromTopUnderTouch(frame);
            }
        }
    }

    private void crossRotateLineFromTopUnderTouch(PtrFrameLayout frame) {
        // In pull-to-refresh mode the label keeps the pull text instead of switching to the
        // release text.
        if (!frame.isPullToRefresh()) {
            refreshTextView.setText(AppUtils.getString(R.string.refresh_history_release));
        }
    }

    private void crossRotateLineFromBottomUnderTouch(PtrFrameLayout frame) {
        refreshTextView.setText(AppUtils.getString(R.string.refresh_history_pull));
    }
}
