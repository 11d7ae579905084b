// Stand-in for the Highlight guide library (com.com.highlight, not served): dims the screen except the given views and shows a guide layout beside each.
package com.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class HighLight {

    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    public interface OnPosCallback {
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    public interface OnClickCallback {
        void onClick();
    }

    private static class ViewPosInfo {
        int viewId;
        int layoutId;
        OnPosCallback onPosCallback;
    }

    /**
     * The mask colour is fixed in this stub, whereas the Highlight library lets the caller set it.
     */
    private static final int MASK_COLOR = 0xCC000000;

    private final Context context;
    private final List<ViewPosInfo> viewRects = new ArrayList<>();
    private View anchor;
    private OnClickCallback clickCallback;
    private View lightView;

    public HighLight(Context context) {
        this.context = context;
        if (context instanceof Activity) {
            anchor = ((Activity) context).findViewById(android.R.id.content);
        }
    }

    public HighLight anchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    public HighLight addHighLight(int viewId, int decorLayoutId, OnPosCallback onPosCallback) {
        ViewPosInfo info = new ViewPosInfo();
        info.viewId = viewId;
        info.layoutId = decorLayoutId;
        info.onPosCallback = onPosCallback;
        viewRects.add(info);
        return this;
    }

    public HighLight setClickCallback(OnClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        return this;
    }

    public void show() {
        if (lightView != null || anchor == null) {
            return;
        }
        View root = anchor instanceof FrameLayout ? anchor : anchor.getRootView();
        if (!(root instanceof ViewGroup)) {
            return;
        }
        ViewGroup host = (ViewGroup) root;
        LightView view = new LightView(context);
        int[] hostLocation = new int[2];
        host.getLocationInWindow(hostLocation);
        for (ViewPosInfo info : viewRects) {
            View target = anchor.findViewById(info.viewId);
            if (target == null) {
                continue;
            }
            int[] location = new int[2];
            target.getLocationInWindow(location);
            RectF rect = new RectF(location[0] - hostLocation[0], location[1] - hostLocation[1], 0, 0);
            rect.right = rect.left + target.getWidth();
            rect.bottom = rect.top + target.getHeight();
            MarginInfo marginInfo = new MarginInfo();
            info.onPosCallback.getPos(host.getWidth() - rect.right, host.getHeight() - rect.bottom, rect, marginInfo);
            view.holes.add(rect);
            View decor = LayoutInflater.from(context).inflate(info.layoutId, view, false);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = (int) marginInfo.leftMargin;
            lp.topMargin = (int) marginInfo.topMargin;
            lp.rightMargin = (int) marginInfo.rightMargin;
            lp.bottomMargin = (int) marginInfo.bottomMargin;
            lp.gravity = (marginInfo.rightMargin != 0 ? Gravity.RIGHT : Gravity.LEFT)
                    | (marginInfo.bottomMargin != 0 ? Gravity.BOTTOM : Gravity.TOP);
            view.addView(decor, lp);
        }
        // In this stub, a tap anywhere always removes the guide before the callback runs, whereas
        // the library can be told not to remove it on click.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
                if (clickCallback != null) {
                    clickCallback.onClick();
                }
            }
        });
        host.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        lightView = view;
    }

    public void remove() {
        if (lightView != null && lightView.getParent() instanceof ViewGroup) {
            ((ViewGroup) lightView.getParent()).removeView(lightView);
        }
        lightView = null;
    }

    private static class LightView extends FrameLayout {

        final List<RectF> holes = new ArrayList<>();
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        LightView(Context context) {
            super(context);
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clearPaint.setColor(Color.TRANSPARENT);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(MASK_COLOR);
            for (RectF hole : holes) {
                canvas.drawRoundRect(hole, 6, 6, clearPaint);
            }
        }
    }
}
