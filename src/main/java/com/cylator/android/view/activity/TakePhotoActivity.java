/*
 * Lets the user pick photos from the device's images or from new camera shots, up to a limit, and
 * passes the picks on to PhotoFilterActivity. The launch helpers open LoginActivity instead when
 * loginState is false. onCreate reads the extras and works out the limit, initView binds the
 * widgets, and initData seeds photoList with one leading PhotoItem(1) before LoadPhotosTask
 * queries the media store off the main thread and builds the grid adapter. Picks arrive by three
 * paths: haveCheckedPhoto/haveCancelPhoto, the full-size viewer's result and camera results. All
 * of them land in isCheckMap, and setPicNum shows its size on the done button.
 */
package com.cylator.android.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.e;
import com.cylator.android.bean.PhotoItem;
import com.cylator.android.modle.PhotoGridViewAdapter;
import com.cylator.android.modle.event.PickPhotoEvent;
import com.cylator.android.utils.ab;
import com.cylator.android.utils.ae;
import com.cylator.android.utils.f;
import com.cylator.android.utils.g;
import com.cylator.android.utils.m;
import com.cylator.android.utils.r;
import com.cylator.android.view.ICheckedPhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TakePhotoActivity extends Activity implements View.OnClickListener, ICheckedPhotoView {
    private static final String[] STORE_IMAGES = {"_display_name", "_data", "longitude", "_id", "bucket_id",
            "bucket_display_name"};

    private int totalPhotoNum = 0;
    private int leftNum; // 照片还可选数

    private File mTempFile;
    private File photoFile;

    private GridView photo_gridview;

    private List<PhotoItem> photoList = new ArrayList<>();

    private PhotoGridViewAdapter gridViewAdapter;
    private TextView tv_action_done;

    private TextView tv_pick_photo_num;

    private LinearLayout list_pick_photo;

    /**
     * Rebuilt as a new list on every getPhotoList call that finds mounted storage.
     */
    private ArrayList<PhotoItem> mPhotoData;

    private ImageView iv_add_photo_small;

    /**
     * 请求相机
     */
    private final int REQUEST_AVATAR = 2000;
    private final int REQUEST_BANNER = 2001;
    /*
		 * 剪切图片的请求code
		 */
    private final int CROP_AVATAR = 2002;
    private final int CROP_BANNER = 2003;
    private final int REQUEST_SHOW_BIG_PIC = 2004;

    /**
     * Time of onCreate as a string, used as the shared prefix of every isCheckMap key so the three
     * selection paths build the same keys.
     */
    private String comeTime;

    /**
     * Stays -1 when the Intent has no position extra, as with launchByNewTask and launchForBrand;
     * it is passed on unchanged to PickPhotoEvent and PhotoFilterActivity.
     */
    private int mPosition;

    /**
     * Sends totalPhotoNum and position as extras; onCreate turns totalPhotoNum into leftNum and
     * position into mPosition.
     */
    public static void launch(Context context, int totalPhotoNum, int position) {
        // 判断是否登录
        boolean loginState = com.cylator.android.application.a.a().p();
        if (!loginState) {
            LoginActivity.launch(context);
        } else {
            Intent intent = new Intent(context, TakePhotoActivity.class);
            intent.putExtra("totalPhotoNum", totalPhotoNum);
            intent.putExtra("position", position);
            context.startActivity(intent);
        }
    }

    public static void launchByNewTask(Context context, int totalPhotoNum) {
        // 判断是否登录
        boolean loginState = com.cylator.android.application.a.a().p();
        if (!loginState) {
            LoginActivity.launch(context);
        } else {
            Intent intent = new Intent(context, TakePhotoActivity.class);
            intent.putExtra("totalPhotoNum", totalPhotoNum);
            // FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity start this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 不带position的返回
     */
    public static void launchForBrand(Context context, int totalPhotoNum, int requestCode) {
        // 判断是否登录
        boolean loginState = com.cylator.android.application.a.a().p();
        if (!loginState) {
            LoginActivity.launch(context);
        } else {
            // The context is cast to Activity for startActivityForResult, so callers must pass an
            // Activity or the cast throws; the result comes back under requestCode.
            Intent intent = new Intent(context, TakePhotoActivity.class);
            intent.putExtra("totalPhotoNum", totalPhotoNum);
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);
        comeTime = String.valueOf(System.currentTimeMillis());
        Intent intent = getIntent();
        totalPhotoNum = intent.getIntExtra("totalPhotoNum", 0);
        // Defaults to -1 when no position extra was sent.
        mPosition = intent.getIntExtra("position", -1);
        r.b("totalPhotoNum-------" + totalPhotoNum);
        // For example, totalPhotoNum 1 gives leftNum 2, and totalPhotoNum 0 gives 3.
        leftNum = 3 - totalPhotoNum;
        g.a(this);
        // initView must run first, because initData uses photo_gridview and tv_action_done.
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        photo_gridview = (GridView) findViewById(R.id.photo_gridview);
        tv_action_done = (TextView) findViewById(R.id.tv_action_done);
        tv_action_done.setOnClickListener(this);
        list_pick_photo = (LinearLayout) findViewById(R.id.list_pick_photo);
        tv_pick_photo_num = (TextView) findViewById(R.id.tv_pick_photo_num);
        iv_add_photo_small = (ImageView) findViewById(R.id.iv_add_photo_small);
    }

    private void initData() {
        photoList.clear();
        PhotoItem ps;
        // This leading item makes real photos start at index 1, and grid positions index photoList
        // directly.
        ps = new PhotoItem(1);
        photoList.add(ps);
        photo_gridview.setOnItemClickListener(itemClickListener);
        tv_action_done.setText(e.a(R.string.button_next_step) + "(0)");
        // The task fills photoList and only then creates gridViewAdapter, so the grid stays empty
        // until it finishes.
        new LoadPhotosTask().execute();
    }

    /**
     * 点击单个照片显示事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
            String timeStamp = String.valueOf(System.currentTimeMillis());
            r.b("TakePhotoPosition------" + position);
            // A view type of 1 starts a camera capture; any other item opens the full-size viewer.
            if (gridViewAdapter.getItemViewType(position) == 1) {
                // Blocks a new shot once the selection count reaches leftNum: with leftNum 2 and
                // two photos picked, the limit toast shows and no camera starts.
                if (isCheckMap != null && isCheckMap.size() >= leftNum) {
                    ae.a(e.a(R.string.toast_select_comment_pic_limit));
                    return;
                }
                mTempFile = m.d(timeStamp);
                // photoFile keeps the planned output file, because onActivityResult replaces
                // mTempFile with the result of f.a.
                photoFile = mTempFile;
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera app write into mTempFile; the result returns as
                // REQUEST_BANNER.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
                startActivityForResult(intent, REQUEST_BANNER);
            } else {
                String imagePath = photoList.get(position).getPath();
                int checkedNum = (isCheckMap == null) ? 0 : isCheckMap.size();
                // If the adapter's map has no entry for this position, get returns null and the
                // viewer receives null for isChecked.
                Boolean isChecked = (Boolean) gridViewAdapter.getIsSelected().get(position);
                // The viewer gets the checked count and the current flag, and its reply is handled
                // under REQUEST_SHOW_BIG_PIC in onActivityResult.
                ImageSingleActivity.launchForResult(TakePhotoActivity.this, imagePath, position, REQUEST_SHOW_BIG_PIC, checkedNum, isChecked);
            }
        }
    };

    /**
     * Called after every change to isCheckMap, so the done label always shows the current count,
     * for example "(2)" after two picks.
     */
    private void setPicNum() {
        if (isCheckMap != null && isCheckMap.size() > 0) {
            int nums = isCheckMap.size();
            tv_action_done.setText(e.a(R.string.button_next_step) + "(" + nums + ")");
        } else {
            tv_action_done.setText(e.a(R.string.button_next_step) + "(0)");
        }
    }

    private void setBottomView() {
        if (list_pick_photo.getChildCount() > 0) {
            list_pick_photo.removeAllViews();
        }
        if (isCheckMap == null || isCheckMap.size() <= 0) {
            iv_add_photo_small.setVisibility(View.VISIBLE);
            tv_pick_photo_num.setText("0/" + leftNum);
        } else {
            int nums = isCheckMap.size();
            list_pick_photo.removeAllViews();
            if (nums < 3) {
                iv_add_photo_small.setVisibility(View.VISIBLE);
            } else {
                iv_add_photo_small.setVisibility(View.GONE);
            }
            for (Map.Entry<String, String> entry : isCheckMap.entrySet()) {
                String value = entry.getValue();
                View inflate = View.inflate(getApplicationContext(), R.layout.item_pick_photo_bottom, null);
                ImageView iv_bottom_photo = (ImageView) inflate.findViewById(R.id.iv_bottom_photo);
                iv_bottom_photo.setImageBitmap(f.a(value, 1024L * 125));
                list_pick_photo.addView(inflate);
            }

            tv_pick_photo_num.setText(nums + "/" + leftNum);
        }
    }

    /**
     * 查询手机内所有的照片
     */
    private List<PhotoItem> getPhotoList() {
        // Runs on the AsyncTask worker thread and returns null when external storage is not
        // mounted.
        String state = android.os.Environment.getExternalStorageState();
        if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {
            ae.a(e.a(R.string.empty_storage_sd_card));
            return null;
        }
        mPhotoData = new ArrayList<PhotoItem>();
        // The projection order (_ID, DATA, SIZE) matches getString(0), (1) and (2) below; rows
        // come newest first by DATE_ADDED.
        Cursor mImageCursor = this.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[]{Media._ID, Media.DATA, Media.SIZE}, null, null, Media.DATE_ADDED + " desc");
        // On an empty cursor moveToFirst leaves isAfterLast true, so the loop is skipped and an
        // empty list is returned.
        mImageCursor.moveToFirst();
        PhotoItem photoItem;
        while (!mImageCursor.isAfterLast()) {
            String id = mImageCursor.getString(0);
            String path = mImageCursor.getString(1);
            String size = mImageCursor.getString(2);
            r.b("path-----" + path);
            if (!ab.i(size)) {
                // Keeps only images strictly larger than 50 * 1024 = 51200 bytes; a size of
                // exactly 51200 is dropped.
                if (Integer.parseInt(size) > 50 * 1024) {
                    photoItem = new PhotoItem(Integer.valueOf(id), path);
                    mPhotoData.add(photoItem);
                }
            }
            mImageCursor.moveToNext();
        }
        mImageCursor.close();
        return mPhotoData;
    }

    /**
     * doInBackground runs getPhotoList on a worker thread, and onPostExecute touches photoList and
     * the views on the main thread.
     */
    private class LoadPhotosTask extends AsyncTask<Void, Void, List<PhotoItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<PhotoItem> doInBackground(Void... params) {
            return getPhotoList();
        }

        @Override
        protected void onPostExecute(List<PhotoItem> result) {
            super.onPostExecute(result);
            // With no qualifying photo the adapter is still set, so the grid shows the leading
            // entry.
            if (result != null && result.size() > 0) {
                // Appended after the leading entry, so photo i of the query ends up at grid
                // position i + 1.
                photoList.addAll(result);
            }
            // gridViewAdapter is null until this line, and the handlers that use it are reached
            // only through grid items, which exist only once it is set.
            gridViewAdapter = new PhotoGridViewAdapter(getApplicationContext(), photoList, leftNum, TakePhotoActivity.this);
            photo_gridview.setAdapter(gridViewAdapter);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(List<PhotoItem> result) {
            super.onCancelled(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_action_done:
                // Carries mPosition and isCheckMap as they stand when done is pressed.
                PickPhotoEvent pickPhotoEvent = new PickPhotoEvent(mPosition, isCheckMap);
                g.c(pickPhotoEvent);
                // One PhotoFilterActivity starts per entry, each with a countdown rate: three
                // picks give "3/3", "2/3" and "1/3", in HashMap iteration order.
                int photoTotal = isCheckMap.size();
                for (Map.Entry<String, String> entry : isCheckMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    String rate = photoTotal + "/" + isCheckMap.size();
                    PhotoFilterActivity.launch(TakePhotoActivity.this, mPosition, rate, key, value);
                    photoTotal--;
                }
                // Closes the picker after all filter screens have been started.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Counts camera shots that were kept, so each shot gets its own key.
     */
    private int photoCount = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored and leave isCheckMap unchanged.
        if (resultCode == Activity.RESULT_OK) {
            String path;
            switch (requestCode) {
                case REQUEST_BANNER:
                    // mTempFile is replaced by the value f.a returns; only a non-null file that
                    // exists counts as a shot.
                    mTempFile = f.a(this, data, mTempFile, false);
                    if (mTempFile != null && mTempFile.exists()) {
                        photoCount++;
                        path = mTempFile.getAbsolutePath();
                        // With comeTime T, the second kept shot gets the key "T_2camera", which
                        // cannot clash with grid keys such as "T_2".
                        isCheckMap.put(comeTime + "_" + photoCount + "camera", path);
                        setPicNum();
                    }
                    break;
                case REQUEST_SHOW_BIG_PIC:
                    // Falls back to 1, the first real photo after the leading entry, when the
                    // extra is missing.
                    int position = data.getIntExtra("position", 1);
                    boolean isChecked = data.getBooleanExtra("isSelected", false);
                    // Built with the char '_', which still appends as "_" because comeTime is a
                    // String, so these keys match the ones from haveCheckedPhoto.
                    path = photoList.get(position).getPath();
                    if (!isChecked) {
                        isCheckMap.remove(comeTime + '_' + position);
                    } else {
                        isCheckMap.put(comeTime + '_' + position, path);
                    }
                    setPicNum();
                    // Writes the viewer's choice back into the adapter's selection map and list,
                    // so the grid's checked state matches isCheckMap.
                    HashMap<Integer, Boolean> isSelected = gridViewAdapter.getIsSelected();
                    isSelected.put(position, isChecked);
                    gridViewAdapter.setIsSelected(isSelected);
                    gridViewAdapter.setPhotoList(photoList);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Single store of the current selection, mapping each key to a file path; putting an existing
     * key overwrites it, and removing a missing key changes nothing.
     */
    private HashMap<String, String> isCheckMap = new HashMap<String, String>();

    /**
     * Uses the same key format, comeTime_position, as the viewer path, so checking the same photo
     * twice keeps one entry.
     */
    @Override
    public void haveCheckedPhoto(int position) {
        int checkedPosition = position;
        String key = String.valueOf(checkedPosition);
        String value = photoList.get(checkedPosition).getPath();
        isCheckMap.put(comeTime + "_" + key, value);
        setPicNum();
    }

    /**
     * Removes the entry keyed comeTime_position; if the photo was never checked, the map stays as
     * it is.
     */
    @Override
    public void haveCancelPhoto(int position) {
        String key = String.valueOf(position);
        PhotoItem removePath = photoList.get(position);
        isCheckMap.remove(comeTime + "_" + key);
        setPicNum();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        g.b(this);
    }

}
