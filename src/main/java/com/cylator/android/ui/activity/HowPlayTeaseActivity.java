/*
 * Shows five help images in a single layout and closes when the small close view is tapped.
 * initViews looks up the five image views and sets the close listener. loadData then gives each
 * view a height that matches its drawable's proportions at full screen width, so it needs the
 * views that initViews has already found.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;

/**
 * Describe:逗一逗使用帮助
 */

public class HowPlayTeaseActivity extends AppBaseActivity {

    private ImageView iv_how_play1;
    private ImageView iv_how_play2;
    private ImageView iv_how_play3;
    private ImageView iv_how_play4;
    private ImageView iv_how_play5;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, HowPlayTeaseActivity.class));

    }

    /**
     * Adding the new-task flag lets a caller whose context is not an Activity start this screen.
     */
    public static void launchByNewTask(Context context) {
        Intent intent = new Intent(context, HowPlayTeaseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_how_play_tease;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews() {
        iv_how_play1 = (ImageView) findViewById(R.id.iv_how_play1);
        iv_how_play2 = (ImageView) findViewById(R.id.iv_how_play2);
        iv_how_play3 = (ImageView) findViewById(R.id.iv_how_play3);
        iv_how_play4 = (ImageView) findViewById(R.id.iv_how_play4);
        iv_how_play5 = (ImageView) findViewById(R.id.iv_how_play5);
        // Closing only finishes the activity and sets no result.
        findViewById(R.id.iv_small_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
        // Each call decodes its whole drawable, so all five bitmaps are decoded here just to read
        // their sizes.
        setWH(iv_how_play1, R.drawable.pic_friend_tease_how_play_1);
        setWH(iv_how_play2, R.drawable.pic_friend_tease_how_play_2);
        setWH(iv_how_play3, R.drawable.pic_friend_tease_how_play_3);
        setWH(iv_how_play4, R.drawable.pic_friend_tease_how_play_4);
        setWH(iv_how_play5, R.drawable.pic_friend_tease_how_play_5);

    }

    /**
     * Sets the view height so the image spans the screen width at its own aspect ratio. Example: a
     * 750×1500 bitmap gives rate 0.5, so on a 1080 px wide screen the height is 2160.
     */
    private void setWH(ImageView iv, int resid) {
        int screenWidth = AppUtils.getScreenWidth();

        // Decodes the drawable only to read its pixel size. Density scaling changes both sides
        // equally, so the ratio holds.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resid);
        // Multiplying by 1.0f makes this a float division. Integer division would turn 750/1500
        // into 0, and dividing by that below would fail.
        float rate = 1.0f * bitmap.getWidth() / bitmap.getHeight();
        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        // Only the height is changed; the width comes from the layout. The cast drops the
        // fraction, e.g. 1080 / 0.75 = 1440.0 becomes 1440.
        lp.height = (int) (screenWidth / rate);
        iv.setLayoutParams(lp);
    }
}
