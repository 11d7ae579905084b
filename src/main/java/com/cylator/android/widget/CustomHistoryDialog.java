/*
 * Builds a bottom sheet entirely in code: a title bar with a clear action, then either an empty
 * message or a sideways-scrolling row with one cell per history entry. The clear action calls the
 * listener given to setOnHistoryDialogClear, if one is set, and then closes the dialog. Tapping a
 * cell opens that product's detail screen through ProductDetailActivity.launch and closes the
 * dialog. After setContentView the window is made full-width, as tall as its content and anchored
 * to the bottom.
 */
package com.cylator.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylator.android.modle.user.ViewHistoryEntity;
import com.cylator.android.ui.activity.ProductDetailActivity;
import com.cylator.android.utils.ImageDisplayUtils;

import java.util.List;

/**
 * Bottom sheet of recently viewed products in a sideways row (picture, title, price); a tap opens
 * the product, and "清空" asks the OnHistoryDialogClear to clear the history and closes the sheet.
 */
public class CustomHistoryDialog extends Dialog {

    public interface OnHistoryDialogClear {
        void clearHistoryData();
    }

    private OnHistoryDialogClear mOnHistoryDialogClear;

    /**
     * data may be null or empty, and both show the empty message. The list is read only here, so
     * later changes to it do not reach the sheet.
     */
    public CustomHistoryDialog(final Context context, List<ViewHistoryEntity.ResultEntity.ListEntity> data) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are written in dp and converted to pixels. On a screen with density 2.0, padding
        // is 20 px and each picture is 200 px square.
        int padding = (int) (10 * density);
        int itemWidth = (int) (100 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setPadding(padding, padding, padding, padding);

        LinearLayout titleBar = new LinearLayout(context);
        TextView title = new TextView(context);
        title.setText("浏览记录");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Zero width with weight 1 makes the title take all the space the clear label leaves,
        // which pushes that label to the right end.
        titleBar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView clear = new TextView(context);
        clear.setText("清空");
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional. Without one the dialog still closes, but nothing is
                // cleared.
                if (mOnHistoryDialogClear != null) {
                    mOnHistoryDialogClear.clearHistoryData();
                }
                dismiss();
            }
        });
        titleBar.addView(clear);
        root.addView(titleBar);

        if (data == null || data.isEmpty()) {
            TextView empty = new TextView(context);
            empty.setText("暂无浏览记录");
            empty.setGravity(Gravity.CENTER);
            empty.setPadding(0, padding * 3, 0, padding * 3);
            root.addView(empty);
            // With no entries there is nothing to clear, so the clear action is hidden.
            clear.setVisibility(View.GONE);
        } else {
            HorizontalScrollView scroll = new HorizontalScrollView(context);
            LinearLayout row = new LinearLayout(context);
            for (final ViewHistoryEntity.ResultEntity.ListEntity item : data) {
                LinearLayout cell = new LinearLayout(context);
                cell.setOrientation(LinearLayout.VERTICAL);
                // The right padding spaces the cells apart, and the top padding separates the row
                // from the title bar.
                cell.setPadding(0, padding, padding, 0);
                ImageView picture = new ImageView(context);
                picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageDisplayUtils.displayImage(item.getPic(), picture);
                cell.addView(picture, new LinearLayout.LayoutParams(itemWidth, itemWidth));
                TextView name = new TextView(context);
                name.setSingleLine(true);
                name.setText(item.getTitle());
                // The name is held to the picture's width and to one line, so a long title cannot
                // widen its cell.
                cell.addView(name, new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                TextView price = new TextView(context);
                price.setText(item.getRmbPrice());
                price.setTextColor(0xFFF93F25);
                cell.addView(price);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // item is final, so each cell's listener opens its own entry's pid.
                        ProductDetailActivity.launch(context, item.getPid());
                        dismiss();
                    }
                });
                row.addView(cell);
            }
            scroll.addView(row);
            root.addView(scroll);
        }
        setContentView(root);
        Window window = getWindow();
        // A transparent window background drops the default dialog frame, leaving only the white
        // root visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.BOTTOM);
        // The window spans the full screen width and is only as tall as the content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * This may be called after construction, because the clear click reads the field only when it
     * is tapped.
     */
    public void setOnHistoryDialogClear(OnHistoryDialogClear listener) {
        mOnHistoryDialogClear = listener;
    }
}
