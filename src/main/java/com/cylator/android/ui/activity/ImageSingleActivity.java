/*
 * Previews one local photo full screen with zoom so the user can tick or untick it, then reports
 * that choice back to the calling activity. launchForResult passes the file path, the page
 * position, the caller's count of selected photos and the current selected state. The checkbox
 * updates the state and count, the done button shows the count and returns the position and state
 * with RESULT_OK, and back closes without a result. Without a path, a random placeholder colour is
 * shown instead of a photo.
 */
package com.cylator.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Random;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Describe:晒单图片单选
 */

public class ImageSingleActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * Colour resources used as the placeholder image when no photo path is given; loadData picks
     * one at random.
     */
    private static final int[] colors = {
            R.color.random_color1, R.color.random_color2, R.color.random_color3, R.color.random_color4,
            R.color.random_color5, R.color.random_color6, R.color.random_color7, R.color.random_color8,
            R.color.random_color9, R.color.random_color10};
    private ImageView iv_show_big_pic;
    private String photoItemPath;
    private CheckBox cb_pick_photo;
    private PhotoViewAttacher mAttacher;
    private TextView tv_action_done;
    /**
     * Selected-photo count shown on the done button; it starts from the caller's value and the
     * checkbox moves it up or down.
     */
    private int totalNum;
    private boolean isSelected;
    private int position;

    /**
     * Puts no extras on the Intent, so photoItemPath stays null and loadData shows a random
     * colour.
     */
    public static void launch(Context context, Bitmap bitmap) {
        context.startActivity(new Intent(context, ImageSingleActivity.class));
    }

    public static void launchByNewTask(Context context, Bitmap bitmap) {
        Intent intent = new Intent(context, ImageSingleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The context is cast to Activity, so it must be one; requestCode comes back in its
     * onActivityResult, and s is stored as photoItemPath and later opened as a file path.
     */
    public static void launchForResult(Context context, String s, int position, int requestCode, int s_num, boolean isSelected) {
        Intent intent = new Intent(context, ImageSingleActivity.class);
        intent.putExtra("photoItemPath", s);
        intent.putExtra("totalNum", s_num);
        intent.putExtra("position", position);
        intent.putExtra("isSelected", isSelected);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_image_single;
    }

    @Override
    protected void initVariables() {
        Intent intent = getIntent();
        photoItemPath = intent.getStringExtra("photoItemPath");
        // With the extras missing, the count and position default to 0 and the photo starts
        // unselected.
        totalNum = intent.getIntExtra("totalNum", 0);
        position = intent.getIntExtra("position", 0);
        isSelected = intent.getBooleanExtra("isSelected", false);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        iv_show_big_pic = (ImageView) findViewById(R.id.iv_show_big_pic);
        cb_pick_photo = (CheckBox) findViewById(R.id.cb_pick_photo);
        // The initial state is applied before the listener is attached, so it does not change
        // totalNum.
        cb_pick_photo.setChecked(isSelected);
        cb_pick_photo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking adds one and unchecking removes one: a caller count of 3 becomes 4 when
                // ticked and goes back to 3 when unticked.
                if (isChecked) {
                    isSelected = true;
                    totalNum++;
                    setTotalNum();
                } else {
                    isSelected = false;
                    // This keeps the count from going below zero when the caller passed 0.
                    if (totalNum > 0) {
                        totalNum--;
                    }
                    setTotalNum();
                }
            }
        });
        iv_show_big_pic = (ImageView) findViewById(R.id.iv_show_big_pic);
        tv_action_done = (TextView) findViewById(R.id.tv_action_done);
        tv_action_done.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Null if the path is null or the file cannot be read or decoded.
        Bitmap bitmap = getLoacalBitmap(photoItemPath);
        this.mAttacher = new PhotoViewAttacher(iv_show_big_pic);
        // The branch tests the path, not the bitmap, so a path that fails to decode leaves the
        // view with a null bitmap instead of a colour.
        if (photoItemPath != null) {
            iv_show_big_pic.setImageBitmap(bitmap);
        } else {
            // nextInt(colors.length) returns 0 to 9, always a valid index into the ten colours.
            int lucky = new Random().nextInt(colors.length);
            iv_show_big_pic.setImageResource(colors[lucky]);
        }
        // Shows the starting count on the button, for example the finish label followed by "(3)".
        setTotalNum();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // No setResult is called here, so the caller receives RESULT_CANCELED and no data.
                finish();
                break;
            case R.id.tv_action_done:
                Intent data = new Intent();
                data.putExtra("position", position);
                data.putExtra("isSelected", isSelected);
                // Only the position and the final selection are returned, not totalNum.
                setResult(RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the path as a file and decodes it; returns null for a null path, on an IOException
     * such as a missing file, or when BitmapFactory cannot decode the data.
     */
    public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        if (url == null) {
            return null;
        }
        try {
            FileInputStream fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);//把流转化为Bitmap图片
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Button text is the button_finish string followed by the current count in parentheses.
     */
    private void setTotalNum() {
        tv_action_done.setText(AppUtils.getString(R.string.button_finish) + "(" + totalNum + ")");
    }
}
