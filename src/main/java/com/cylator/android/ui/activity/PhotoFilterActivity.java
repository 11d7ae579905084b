/*
 * Lets the user pick one of 18 preset looks for a single image file, previews it live in a
 * GPUImageView and, when a non-plain look is confirmed, saves the filtered picture and reports its
 * path back over the event bus. launch or launchByNewTask packs position, label text, key and path
 * into the Intent, and initVariables reads them back. initViews builds the preview strip and
 * loadData fills the filter list and loads the image, so loadData depends on both earlier steps
 * having run. A tap on the strip sets currentFilter and swaps the shader through switchFilterTo.
 * The done button then either closes the screen or runs saveImage, whose callback onPictureSaved
 * posts the PickPhotoEvent.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.modle.event.PickPhotoEvent;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.GPUImageFilterTools;
import com.cylator.android.utils.TextViewUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * 类描述：图片编辑
 *
 */
public class PhotoFilterActivity extends BaseActivity implements View.OnClickListener, GPUImageView.OnPictureSavedListener{

    /**
     * Shows the image with the active filter; setFilter, setImage and saveToPictures all act on
     * this view.
     */
    private GPUImageView mGPUImageView;
    /**
     * Filter currently set on the view; it is null until the first strip tap, which lets
     * switchFilterTo install any filter that first time.
     */
    private GPUImageFilter mFilter;
    /**
     * Label shown in tv_num; a blank or null value hides that view.
     */
    private String mNumInfo;
    private String mPath;
    /**
     * Key under which the saved path is reported in PickPhotoEvent; the image is loaded only when
     * both this key and mPath are non-blank.
     */
    private String mKey;
    /**
     * Set by saveImage before saving starts, so onPictureSaved can report the path without reading
     * the returned Uri.
     */
    private String mSavedPath;
    private TextView tv_num;
    /**
     * Names for the preview strip, matched by index with imagesPre; both arrays must keep the same
     * length and order because initViews indexes this array with imagesPre's loop counter.
     */
    private int filterString[] = new int[]{
            R.string.text_filter_normal,
            R.string.text_filter_in1977,
            R.string.text_filter_amaro,
            R.string.text_filter_brannan,
            R.string.text_filter_early_bird,
            R.string.text_filter_hefe,
            R.string.text_filter_hudson,
            R.string.text_filter_inkwell,
            R.string.text_filter_lomofi,
            R.string.text_filter_lord_kelvin,
            R.string.text_filter_nashville,
            R.string.text_filter_rise,
            R.string.text_filter_sierra,
            R.string.text_filter_sutro,
            R.string.text_filter_toaster,
            R.string.text_filter_valencia,
            R.string.text_filter_walden,
            R.string.text_filter_xproii,
    };
    private int imagesPre[]  = new int[]{
            R.drawable.filter_normal,
            R.drawable.filter_in1977,
            R.drawable.filter_amaro,
            R.drawable.filter_brannan,
            R.drawable.filter_early_bird,
            R.drawable.filter_hefe,
            R.drawable.filter_hudson,
            R.drawable.filter_inkwell,
            R.drawable.filter_lomofi,
            R.drawable.filter_lord_kelvin,
            R.drawable.filter_nashville,
            R.drawable.filter_rise,
            R.drawable.filter_sierra,
            R.drawable.filter_sutro,
            R.drawable.filter_toaster,
            R.drawable.filter_valencia,
            R.drawable.filter_walden,
            R.drawable.filter_xproii,
    };

    /**
     * Entry 0 is a placeholder, so a strip tap at index i from 1 to 17 picks the filter type at
     * the same index here: tap 1 gives I_1977 and tap 17 gives I_XPROII.
     */
    private GPUImageFilterTools.FilterList filters = new GPUImageFilterTools.FilterList();
    private TextView tv_action_done;
    private LinearLayout liner_filter_list;
    /**
     * One tick-mark view per strip item, in strip order; FilterClickListener shows the tapped one
     * and hides the rest.
     */
    private List<ImageView> selectList = new ArrayList<>();
    /**
     * Passed through unchanged into the PickPhotoEvent so the receiver can tell which slot the
     * photo belongs to.
     */
    private int mOrderPosition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Starts the screen from an existing context; the extra keys used here must match the ones
     * read in initVariables.
     */
    public static void launch(Context context,int orderPosition,String numInfo,String key,String dstFilePath){
        Intent intent = new Intent(context,PhotoFilterActivity.class);
        intent.putExtra("orderPosition",orderPosition);
        intent.putExtra("numStr",numInfo);
        intent.putExtra("key", key);
        intent.putExtra("path", dstFilePath);
        context.startActivity(intent);
    }

    /**
     * Same as launch but adds FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is
     * not an activity.
     */
    public static void launchByNewTask(Context context, int orderPosition, String numInfo, String key, String dstFilePath){
        Intent intent = new Intent(context,PhotoFilterActivity.class);
        intent.putExtra("orderPosition",orderPosition);
        intent.putExtra("numStr",numInfo);
        intent.putExtra("key", key);
        intent.putExtra("path", dstFilePath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_photo_filter;
    }

    @Override
    protected void initVariables() {
        // Defaults to 0 when the extra is missing, while the string extras come back null if
        // absent.
        mOrderPosition = getIntent().getIntExtra("orderPosition",0);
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
        // Clears the container so the strip holds exactly one item per entry in imagesPre.
        liner_filter_list.removeAllViews();
        for(int i=0;i<imagesPre.length;i++){
            // Inflated with a null parent, so the item root's layout params are not applied from
            // the XML.
            View listItem = LayoutInflater.from(this).inflate(R.layout.item_filter_preview_list,null);
            ImageView iv_photo_pre = (ImageView) listItem.findViewById(R.id.iv_pic_pre);
            TextView tv_name_pre = (TextView) listItem.findViewById(R.id.tv_name_pre);
            ImageView iv_select = (ImageView) listItem.findViewById(R.id.iv_select);
            selectList.add(iv_select);
            iv_photo_pre.setImageDrawable(getResources().getDrawable(imagesPre[i]));
            tv_name_pre.setText(getResources().getString(filterString[i]));
            // Each item keeps its own index, which becomes currentFilter when that item is tapped.
            listItem.setOnClickListener(new FilterClickListener(i));
            liner_filter_list.addView(listItem);
        }
        // Marks the plain look as selected at start, matching currentFilter's initial value of 0.
        selectList.get(0).setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData() {

        // Create filters
        filters.addFilter("default", GPUImageFilterTools.FilterType.I_1977);
        // Entries after the "default" placeholder line up with filterString from index 1 on, so
        // this order must track the strip arrays.
        filters.addFilter("1977", GPUImageFilterTools.FilterType.I_1977);
        filters.addFilter("Amaro", GPUImageFilterTools.FilterType.I_AMARO);
        filters.addFilter("Brannan", GPUImageFilterTools.FilterType.I_BRANNAN);
        filters.addFilter("Earlybird", GPUImageFilterTools.FilterType.I_EARLYBIRD);
        filters.addFilter("Hefe", GPUImageFilterTools.FilterType.I_HEFE);
        filters.addFilter("Hudson", GPUImageFilterTools.FilterType.I_HUDSON);
        filters.addFilter("Inkwell", GPUImageFilterTools.FilterType.I_INKWELL);
        filters.addFilter("Lomo", GPUImageFilterTools.FilterType.I_LOMO);
        filters.addFilter("LordKelvin", GPUImageFilterTools.FilterType.I_LORDKELVIN);
        filters.addFilter("Nashville", GPUImageFilterTools.FilterType.I_NASHVILLE);
        filters.addFilter("Rise", GPUImageFilterTools.FilterType.I_RISE);
        filters.addFilter("Sierra", GPUImageFilterTools.FilterType.I_SIERRA);
        filters.addFilter("sutro", GPUImageFilterTools.FilterType.I_SUTRO);
        filters.addFilter("Toaster", GPUImageFilterTools.FilterType.I_TOASTER);
        filters.addFilter("Valencia", GPUImageFilterTools.FilterType.I_VALENCIA);
        filters.addFilter("Walden", GPUImageFilterTools.FilterType.I_WALDEN);
        filters.addFilter("Xproll", GPUImageFilterTools.FilterType.I_XPROII);
        filters.addFilter("Contrast", GPUImageFilterTools.FilterType.CONTRAST);
        filters.addFilter("Brightness", GPUImageFilterTools.FilterType.BRIGHTNESS);
        filters.addFilter("Sepia", GPUImageFilterTools.FilterType.SEPIA);
        filters.addFilter("Vignette", GPUImageFilterTools.FilterType.VIGNETTE);
        filters.addFilter("ToneCurve", GPUImageFilterTools.FilterType.TONE_CURVE );
        filters.addFilter("Lookup (Amatorka)", GPUImageFilterTools.FilterType.LOOKUP_AMATORKA);

        // Shows the label only when it has text; otherwise it is GONE and takes no layout space.
        if(!TextViewUtils.isBlankText(mNumInfo)){
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText(mNumInfo);
        }else{
            tv_num.setVisibility(View.GONE);
        }
        if(!TextViewUtils.isBlankText(mPath) && !TextViewUtils.isBlankText(mKey)){
            // Wraps the path as a file Uri, which handleImage both decodes and hands to the view.
            handleImage(Uri.fromFile(new File(mPath)));
        }
    }

    /**
     * Strip index of the last tapped look; 0 means plain, which makes the done button close
     * without saving.
     */
    private int currentFilter = 0;
    /**
     * Click handler bound to one fixed strip position.
     */
    public class FilterClickListener implements View.OnClickListener {
        int position;

        public FilterClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            currentFilter = position;
            // Position 0 uses the base GPUImageFilter, which leaves the image unchanged, instead
            // of the placeholder entry at index 0 of filters.
            if(position == 0){
                switchFilterTo(new GPUImageFilter());
            }else{
                GPUImageFilter filter = GPUImageFilterTools.createFilterForType(PhotoFilterActivity.this, filters.filters.get(position));
                switchFilterTo(filter);
            }
            // Only the tapped item's tick is VISIBLE; the others become INVISIBLE, which keeps
            // their space so the items do not shift.
            for(int i=0;i<selectList.size();i++){
                if(i == position){
                    selectList.get(i).setVisibility(View.VISIBLE);
                }else{
                    selectList.get(i).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_action_done:
                // There is nothing to save when the plain look is chosen, so the screen just
                // closes and no event is posted.
                if(currentFilter == 0){
                    finish();
                }else{
                    // The progress bar stays up until onPictureSaved hides it.
                    showGoogleProgressBar();
                    saveImage();
                }
                break;
        }
    }

    private void switchFilterTo(final GPUImageFilter filter) {
        // Replaces the filter only when none is set yet or the new one has a different class.
        // Picking a filter of the same class as the current one leaves the view as it is, and a
        // null filter is ignored once one is set.
        if (mFilter == null
                || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            mGPUImageView.setFilter(mFilter);
        }
    }

    private void handleImage(final Uri selectedImage) {
        try {
            // Decodes the full bitmap only to read its size; the view then loads the image again
            // from the Uri.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            // Aspect ratio is width over height, e.g. 1200×800 gives 1.5, so the view takes the
            // photo's shape.
            float ratio = w / h;
            mGPUImageView.setRatio(ratio);
            mGPUImageView.setImage(selectedImage);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Called once saveToPictures finishes. Posts a one-entry map from mKey to the saved file's path
     * together with the orderPosition received at launch, then closes the screen.
     */
    @Override
    public void onPictureSaved(Uri uri) {
        // Hides the progress bar that the done button showed before saving.
        hideGoogleProgressBar();
        HashMap<String,String> map = new HashMap<String,String>();
        // Reports mSavedPath rather than the uri argument.
        map.put(mKey, mSavedPath);
        EventBusHelper.post(new PickPhotoEvent(mOrderPosition,map));
        finish();
    }

    private void saveImage() {
        // The name is bf_ plus the current time in milliseconds, so separate saves get separate
        // names.
        String fileName = "bf_"+System.currentTimeMillis() + ".jpg";
        // GPUImageView writes the picture to Pictures/CylaTor/fileName.
        mSavedPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CylaTor/" + fileName).getPath();
        // Saving runs in the view and reports back through this activity's onPictureSaved.
        mGPUImageView.saveToPictures("CylaTor", fileName, this);
    }

}
