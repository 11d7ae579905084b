/*
 * Previews one image from a file path through a chosen GPU filter. When a filter other than the
 * first is picked, it saves the filtered image and returns its path in a PickPhotoEvent passed to
 * g.c. The caller supplies a position, a count text, a key and the path as extras. initViews
 * builds one preview row per entry in imagesPre, each with a FilterClickListener holding its
 * index, and loadData registers filter types in filters, shows the count text and loads the image.
 * A tap sets currentFilter and swaps the filter on the GPUImageView; the done button either closes
 * at once or saves, and onPictureSaved posts the result and closes.
 */
package com.cylator.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.activity.BaseActivity;
import com.cylator.android.modle.event.PickPhotoEvent;
import com.cylator.android.utils.GPUImageFilterTools;
import com.cylator.android.utils.ab;
import com.cylator.android.utils.g;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.ac;

public class PhotoFilterActivity extends BaseActivity implements View.OnClickListener, GPUImageView.OnPictureSavedListener {
    private GPUImageView mGPUImageView;
    private ac mFilter;
    private TextView tv_action_done, tv_num;
    private LinearLayout liner_filter_list;
    /**
     * Read from the orderPosition extra (default 0) and returned unchanged in the PickPhotoEvent.
     */
    private int mOrderPosition;
    private String mNumInfo;
    private String mKey;
    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public static void launch(Context context, int orderPosition, String numInfo, String key, String path) {
        Intent intent = new Intent(context, PhotoFilterActivity.class);
        intent.putExtra("orderPosition", orderPosition);
        intent.putExtra("numStr", numInfo);
        intent.putExtra("key", key);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    /**
     * Same extras as launch plus FLAG_ACTIVITY_NEW_TASK, which Android needs when starting from a
     * non-Activity context.
     */
    public static void launchByNewTask(Context context, int orderPosition, String numInfo, String key, String path) {
        Intent intent = new Intent(context, PhotoFilterActivity.class);
        intent.putExtra("orderPosition", orderPosition);
        intent.putExtra("numStr", numInfo);
        intent.putExtra("key", key);
        intent.putExtra("path", path);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_photo_filter;
    }

    @Override
    protected void initVariables() {
        mOrderPosition = getIntent().getIntExtra("orderPosition", 0);
        mNumInfo = getIntent().getStringExtra("numStr");
        mKey = getIntent().getStringExtra("key");
        mPath = getIntent().getStringExtra("path");
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_action_done = (TextView) findViewById(R.id.tv_action_done);
        tv_action_done.setOnClickListener(this);
        mGPUImageView = (GPUImageView) findViewById(R.id.gpuimage);

        tv_num = (TextView) findViewById(R.id.tv_num);

        liner_filter_list = (LinearLayout) findViewById(R.id.liner_filter_list);
        liner_filter_list.removeAllViews();
        // imagesPre, filterString and the preview rows share one index, so the two arrays must
        // keep the same length and order. Row i's selection mark is stored at selectList index i.
        for (int i = 0; i < imagesPre.length; i++) {
            View View = LayoutInflater.from(this).inflate(R.layout.item_filter_preview_list, null);
            ImageView imageView = (ImageView) View.findViewById(R.id.iv_pic_pre);
            TextView textView = (TextView) View.findViewById(R.id.tv_name_pre);
            ImageView iv_select = (ImageView) View.findViewById(R.id.iv_select);
            selectList.add(iv_select);
            imageView.setImageDrawable(getResources().getDrawable(imagesPre[i]));
            textView.setText(getResources().getString(filterString[i]));
            View.setOnClickListener(new FilterClickListener(i));
            liner_filter_list.addView(View);
        }
        // Row 0 starts marked, matching the initial currentFilter of 0.
        selectList.get(0).setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData() {
        // FilterClickListener looks up filters.b by the tapped row's index, so that index also
        // selects the filter for every row past 0.
        filters.a("default", GPUImageFilterTools.FilterType.I_1977);
        filters.a("1977", GPUImageFilterTools.FilterType.I_1977);
        filters.a("Amaro", GPUImageFilterTools.FilterType.I_AMARO);
        filters.a("Brannan", GPUImageFilterTools.FilterType.I_BRANNAN);
        filters.a("Earlybird", GPUImageFilterTools.FilterType.I_EARLYBIRD);
        filters.a("Hefe", GPUImageFilterTools.FilterType.I_HEFE);
        filters.a("Hudson", GPUImageFilterTools.FilterType.I_HUDSON);
        filters.a("Inkwell", GPUImageFilterTools.FilterType.I_INKWELL);
        filters.a("Lomo", GPUImageFilterTools.FilterType.I_LOMO);
        filters.a("LordKelvin", GPUImageFilterTools.FilterType.I_LORDKELVIN);
        filters.a("Nashville", GPUImageFilterTools.FilterType.I_NASHVILLE);
        filters.a("Rise", GPUImageFilterTools.FilterType.I_RISE);
        filters.a("Sierra", GPUImageFilterTools.FilterType.I_SIERRA);
        filters.a("sutro", GPUImageFilterTools.FilterType.I_SUTRO);
        filters.a("Toaster", GPUImageFilterTools.FilterType.I_TOASTER);
        filters.a("Valencia", GPUImageFilterTools.FilterType.I_VALENCIA);
        filters.a("Walden", GPUImageFilterTools.FilterType.I_WALDEN);
        filters.a("Xproll", GPUImageFilterTools.FilterType.I_XPROII);
        filters.a("Contrast", GPUImageFilterTools.FilterType.CONTRAST);
        filters.a("Brightness", GPUImageFilterTools.FilterType.BRIGHTNESS);
        filters.a("Sepia", GPUImageFilterTools.FilterType.SEPIA);
        filters.a("Vignette", GPUImageFilterTools.FilterType.VIGNETTE);
        filters.a("ToneCurve", GPUImageFilterTools.FilterType.TONE_CURVE);
        filters.a("Lookup (Amatorka)", GPUImageFilterTools.FilterType.LOOKUP_AMATORKA);
        if (!ab.i(mNumInfo)) {
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText(mNumInfo);
        } else {
            tv_num.setVisibility(View.GONE);
        }
        // The image loads only when ab.i returns false for both the path and the key; otherwise
        // the view stays without an image.
        if (!ab.i(mPath) && !ab.i(mKey)) {
            handleImage(Uri.fromFile(new File(mPath)));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_action_done:
                // Index 0 closes without saving and without posting any event. Any other index
                // shows a progress indicator and saves, and the close then happens in
                // onPictureSaved.
                if (currentFilter == 0) {
                    finish();
                } else {
                    showGoogleProgressBar();
                    saveImage();
                }

                break;
            default:
                break;
        }
    }

    private int[] filterString = {R.string.text_filter_normal, R.string.text_filter_in1977, R.string.text_filter_amaro,
            R.string.text_filter_brannan, R.string.text_filter_early_bird, R.string.text_filter_hefe, R.string.text_filter_hudson,
            R.string.text_filter_inkwell, R.string.text_filter_lomofi, R.string.text_filter_lord_kelvin, R.string.text_filter_nashville,
            R.string.text_filter_rise, R.string.text_filter_sierra, R.string.text_filter_sutro,
            R.string.text_filter_toaster, R.string.text_filter_valencia, R.string.text_filter_walden, R.string.text_filter_xproii};

    private int[] imagesPre = {
            R.drawable.filter_normal, R.drawable.filter_in1977, R.drawable.filter_amaro,
            R.drawable.filter_brannan, R.drawable.filter_early_bird, R.drawable.filter_hefe, R.drawable.filter_hudson,
            R.drawable.filter_inkwell, R.drawable.filter_lomofi, R.drawable.filter_lord_kelvin, R.drawable.filter_nashville,
            R.drawable.filter_rise, R.drawable.filter_sierra, R.drawable.filter_sutro,
            R.drawable.filter_toaster, R.drawable.filter_valencia, R.drawable.filter_walden, R.drawable.filter_xproii};
    private GPUImageFilterTools.b filters = new GPUImageFilterTools.b();
    private List<ImageView> selectList = new ArrayList<ImageView>();
    /**
     * Index of the last tapped preview row, 0 until another row is tapped. onClick uses it to
     * decide whether to save.
     */
    private int currentFilter = 0;

    @Override
    public void onPictureSaved(String key, Uri uri, String path) {
        hideGoogleProgressBar();
        HashMap<String, String> map = new HashMap<>();
        map.put(key, path);
        g.c(new PickPhotoEvent(mOrderPosition, map));
        finish();
    }


    private void saveImage() {

        // A millisecond timestamp keeps file names distinct between saves, as in bf_<millis>.jpg.
        // Passing this as the listener routes completion to onPictureSaved.
        String fileName = "bf_" + System.currentTimeMillis() + ".jpg";
        mGPUImageView.saveToPictures(mKey, "CylaTor", fileName, this);
    }


    private void switchFilterTo(final ac filter) {
        // Replaces the filter when none is set yet, or when the new one is of a different class. A
        // null filter, or one of the same class, keeps the current instance once a filter is set,
        // so tapping the same row twice does not rebuild it on the view.
        if (mFilter == null || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            mGPUImageView.setFilter(mFilter);
        }
    }

    private void handleImage(final Uri selectedImageUri) {
        try {
            Bitmap bm = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
            // Width over height gives the aspect ratio handed to the view; for example, 1200 by
            // 800 gives 1.5. The bitmap is decoded only for its size, and the view then loads the
            // image from the URI. A missing file or read error is only printed, leaving the view
            // without an image.
            float s = (float) bm.getWidth() / bm.getHeight();
            mGPUImageView.setRatio(s);
            mGPUImageView.setImage(selectedImageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each preview row gets its own instance with a fixed index. A tap records the index, installs
     * the matching filter and shows only that row's selection mark.
     */
    public class FilterClickListener implements View.OnClickListener {
        int position;

        public FilterClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            currentFilter = position;
            // Row 0 installs a fresh plain ac instead of going through GPUImageFilterTools.a.
            if (position == 0) {
                switchFilterTo(new ac());
            } else {
                ac filter = GPUImageFilterTools.a(PhotoFilterActivity.this,
                        filters.b.get(position));
                switchFilterTo(filter);
            }
            // Every other row's mark is set INVISIBLE rather than GONE, so each row keeps its
            // layout size.
            for (int i = 0; i < selectList.size(); i++) {
                if (i == position) {
                    selectList.get(i).setVisibility(View.VISIBLE);
                } else {
                    selectList.get(i).setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
