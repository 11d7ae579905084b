/*
 * Lets a logged-in user pick photos from the device gallery or the camera, then hands the picks to
 * a filter screen. The number of picks is capped at three minus the photos the user already has.
 * onCreate works out that remaining quota, builds a grid whose first cell is a camera entry, and
 * loads gallery images on a background task. Picks live in isCheckMap, which is filled and emptied
 * by the adapter's check callbacks, by results from the full-size preview and by camera results.
 * Pressing done posts the map on the event bus and opens one filter screen per pick.
 */
package com.cylator.android.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.PhotoItem;
import com.cylator.android.modle.PhotoGridViewAdapter;
import com.cylator.android.modle.event.PickPhotoEvent;
import com.cylator.android.ui.interfaces.ICheckedPhotoView;
import com.cylator.android.utils.BitmapHelper;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.FileStore;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.PermissionUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TakePhotoActivity extends FragmentActivity implements View.OnClickListener, ICheckedPhotoView {

    private final String TAG = TakePhotoActivity.class.getSimpleName();
    private GridView photo_gridview;
    private LinearLayout list_pick_photo;
    private ImageView iv_add_photo_small;
    private TextView tv_action_done;
    private TextView tv_pick_photo_num;
    /**
     * Photos the user already has; arrives as an Intent extra and defaults to 0.
     */
    private int totalPhotoNum = 0;//已有的晒图数量
    private final int REQUEST_AVATAR = 2000;
    private final int REQUEST_BANNER = 2001;
    private final int CROP_AVATAR = 2002;
    private final int CROP_BANNER = 2003;
    private final int REQUEST_SHOW_BIG_PIC = 2004;
    private ArrayList<PhotoItem> mPhotoData;
    private List<PhotoItem> photoList = new ArrayList<PhotoItem>();
    private int mPosition;//存储请求的Tab Position
    private RxPermissions rxPermissions;
    private static final String[] STORE_IMAGES = {
            MediaStore.Images.Media.DISPLAY_NAME, //显示的名字
            MediaStore.Images.Media.DATA, //全路径
            MediaStore.Images.Media.LONGITUDE,
            MediaStore.Images.Media._ID, //image ID
            MediaStore.Images.Media.BUCKET_ID, //bucket id
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, //bucket name
    };
    private PhotoGridViewAdapter gridViewAdapter;
    private File mTempFile;
    /**
     * How many more photos may be picked, fixed once in onCreate; the adapter, the camera limit
     * check and the bottom counter all read it.
     */
    private int leftNum;
    /**
     * Millisecond timestamp taken in onCreate that begins every isCheckMap key, so all keys from
     * one visit share a prefix.
     */
    private String comeTime;
    private File photoFile;

    /**
     * A logged-out user is sent to login instead; otherwise the existing photo count and the
     * caller's tab position are passed on, and that position comes back inside PickPhotoEvent.
     */
    public static void launch(Context context, int totalPhotoNum, int position) {
        if (!AppSettings.getInstance().isLoggedIn()) {
            LoginActivity.launch(context);
        } else {
            Intent intent = new Intent(context, TakePhotoActivity.class);
            intent.putExtra("totalPhotoNum", totalPhotoNum);
            intent.putExtra("position", position);
            context.startActivity(intent);
        }
    }

    /**
     * Same login check, but the new-task flag lets this start from a non-Activity context; no
     * position is passed, so mPosition becomes -1.
     */
    public static void launchByNewTask(Context context, int totalPhotoNum) {
        if (!AppSettings.getInstance().isLoggedIn()) {
            LoginActivity.launchByNewTask(context);
        } else {
            Intent intent = new Intent(context, TakePhotoActivity.class);
            intent.putExtra("totalPhotoNum", totalPhotoNum);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Precondition: context must be an Activity, since the cast fails otherwise; the result
     * returns to the caller under requestCode, while the login branch starts no result request.
     */
    public static void launchForBrand(Context context, int totalPhotoNum, int requestCode) {
        if (!AppSettings.getInstance().isLoggedIn()) {
            LoginActivity.launch(context);
        } else {
            Intent intent = new Intent(context, TakePhotoActivity.class);
            intent.putExtra("totalPhotoNum", totalPhotoNum);
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);
        // Paired with the unregister call in onDestroy.
        EventBusHelper.register(this);
        comeTime = String.valueOf(System.currentTimeMillis());
        Intent intent = getIntent();
        totalPhotoNum = intent.getIntExtra("totalPhotoNum", 0);
        mPosition = intent.getIntExtra("position", -1);
        LogUtils.logDebug("totalPhotoNum-------" + totalPhotoNum);
        // For example, totalPhotoNum 1 gives a quota of 2, and 0 gives 3.
        leftNum = 3 - totalPhotoNum;
        rxPermissions = new RxPermissions(this);
        initView();
        initData();
    }

    private void requestCameraPermission() {
        // Runs only while the camera has not been asked for yet; marking the request sends later
        // taps through PermissionUtils.requestCamera instead. A grant opens the camera, and either
        // kind of denial shows the same toast.
        rxPermissions.requestEach(Manifest.permission.CAMERA).subscribe(permission -> {
            PermissionUtils.markCameraRequested();
            LogUtils.logTagged("TakePhotoActivity", "requestDefaultPermission " + "权限名称:" + permission.name
                    + ",申请结果:" + permission.granted);
            if (permission.granted) {
                // `permission.granted` is true if the permission is granted
                LogUtils.logTagged("TakePhotoActivity", "requestDefaultPermission " + "权限名称:" + permission.name + " is granted.");
                openCamera();
            } else if (permission.shouldShowRequestPermissionRationale) {
                // Denied permission without ask never again
                LogUtils.logTagged("TakePhotoActivity", "requestDefaultPermission " + "权限名称:" + permission.name + " is denied. More info should be provided.");
                ToastUtils.showToast("打开相机权限，才能继续晒单哦");
            } else {
                // Denied permission with ask never again
                // Need to go to the settings
                LogUtils.logTagged("TakePhotoActivity", "requestDefaultPermission " + "权限名称:" + permission.name + " is denied.");
                ToastUtils.showToast("打开相机权限，才能继续晒单哦");
            }
        });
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
        // Index 0 is the camera cell, so gallery photos appended later sit at grid position equal
        // to list index, which the click handler and the isCheckMap keys rely on.
        photoList.clear();
        PhotoItem photo = new PhotoItem(1);
        photoList.add(photo);
        photo_gridview.setOnItemClickListener(itemClickListener);
        tv_action_done.setText(AppUtils.getString(R.string.button_next_step) + "(0)");
        gridViewAdapter = new PhotoGridViewAdapter(getApplicationContext(), photoList, leftNum, this);
        photo_gridview.setAdapter(gridViewAdapter);

        // The gallery is queried only when storage permission is reported; otherwise the grid
        // holds just the camera cell.
        if (PermissionUtils.requestStorage(rxPermissions)) {
            new LoadPhotosTask().execute();
        } else {
            ToastUtils.showToast("开启存储权限，才可以选择照片哦");
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtils.logDebug("TakePhotoPosition------" + position);
            // view type 1 is the camera entry
            if (gridViewAdapter.getItemViewType(position) == 1) {
                // Blocks a new shot once picks reach the quota; for example, leftNum 2 with two
                // entries already in isCheckMap shows the limit toast.
                if (isCheckMap != null && isCheckMap.size() >= leftNum) {
                    ToastUtils.showToast("最多只能选择" + leftNum + "张照片哦");
                    return;
                }
                if (PermissionUtils.requestStorage(rxPermissions)) {
                    if (PermissionUtils.isCameraRequested()) {
                        // 已询问过动态权限
                        if (PermissionUtils.requestCamera(rxPermissions)) {
                            openCamera();
                        } else {
                            ToastUtils.showToast("打开相机权限，才能晒单哦");
                        }
                    } else {
                        requestCameraPermission();
                    }
                } else {
                    ToastUtils.showToast("开启存储权限，才可以选择照片哦");
                }
            } else {
                // Other cells open a full-size preview, passing the current pick count and this
                // cell's selection flag; the answer comes back in onActivityResult under
                // REQUEST_SHOW_BIG_PIC.
                String path = photoList.get(position).getPath();
                int selectedNum = isCheckMap == null ? 0 : isCheckMap.size();
                Boolean isSelected = gridViewAdapter.getIsSelected().get(position);
                ImageSingleActivity.launchForResult(TakePhotoActivity.this, path, position, REQUEST_SHOW_BIG_PIC, selectedNum, isSelected);
            }
        }
    };

    private void openCamera() {
        // A new time-named file receives the capture. The FileProvider URI, with read and write
        // grants, lets the camera app write into that file, and the authority string must match
        // the app's declared provider.
        mTempFile = FileStore.createNamedTempImageFile(String.valueOf(System.currentTimeMillis()));
        photoFile = mTempFile;
        Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.cylator.android.provider", mTempFile));
        // Camera results come back under REQUEST_BANNER.
        startActivityForResult(mIntent, REQUEST_BANNER);
    }

    private void setPicNum() {
        // The done label shows the pick count; two picks give next step (2).
        if (isCheckMap != null && isCheckMap.size() > 0) {
            int pickNum = isCheckMap.size();
            tv_action_done.setText(AppUtils.getString(R.string.button_next_step) + "(" + pickNum + ")");
        } else {
            tv_action_done.setText(AppUtils.getString(R.string.button_next_step) + "(0)");
        }
    }

    /**
     * Rebuilds the strip of picked thumbnails and the size/leftNum counter from isCheckMap; the
     * small add icon stays visible while fewer than three are picked.
     */
    private void setBottomView() {
        if (list_pick_photo.getChildCount() > 0) {
            list_pick_photo.removeAllViews();
        }
        if (isCheckMap == null || isCheckMap.size() <= 0) {
            iv_add_photo_small.setVisibility(View.VISIBLE);
            tv_pick_photo_num.setText("0/" + leftNum);
        } else {
            int size = isCheckMap.size();
            list_pick_photo.removeAllViews();
            if (size < 3) {
                iv_add_photo_small.setVisibility(View.VISIBLE);
            } else {
                iv_add_photo_small.setVisibility(View.GONE);
            }

            for (Map.Entry<String, String> entry : isCheckMap.entrySet()) {
                String mapKey = entry.getKey();
                String path = entry.getValue();
                View mItemView = View.inflate(getApplicationContext(), R.layout.item_pick_photo_bottom, null);
                ImageView iv_bottom_photo = (ImageView) mItemView.findViewById(R.id.iv_bottom_photo);
                // Each thumbnail comes from BitmapHelper's scaled loader rather than a full-size
                // decode.
                Bitmap bitmap = BitmapHelper.loadScaledBitmap(path, 128000L);
                iv_bottom_photo.setImageBitmap(bitmap);
                list_pick_photo.addView(mItemView);
            }
            tv_pick_photo_num.setText(size + "/" + leftNum);
        }
    }

    /**
     * Queries the gallery off the main thread and appends the results on the main thread in
     * onPostExecute; each AsyncTask hook forwards to a named helper that calls the superclass.
     */
    private class LoadPhotosTask extends AsyncTask<Void, Void, List<PhotoItem>> {

        public LoadPhotosTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<PhotoItem> doInBackground(Void... params) {
            return fetchPhotoList();
        }

        @Override
        protected void onPostExecute(List<PhotoItem> photoItemList) {
            onPhotoListLoaded(photoItemList);
        }

        @Override
        protected void onCancelled(List<PhotoItem> photoItemList) {
            onLoadCancelled(photoItemList);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            reportProgress(values);
        }

        protected List<PhotoItem> fetchPhotoList(Void... params) {
            return getPhotoList();
        }

        /**
         * A null result (storage not mounted) or an empty one leaves the grid with only the camera
         * cell.
         */
        protected void onPhotoListLoaded(List<PhotoItem> photoItemList) {
            super.onPostExecute(photoItemList);
            if (photoItemList != null && photoItemList.size() > 0) {
                photoList.addAll(photoItemList);
                gridViewAdapter.setPhotoList(photoList);
            }
        }

        protected void reportProgress(Void... values) {
            super.onProgressUpdate(values);
        }

        protected void onLoadCancelled(List<PhotoItem> photoItemList) {
            super.onCancelled(photoItemList);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Reads the id, path and size of every external image, newest first by DATE_ADDED, and keeps
     * only those larger than 50 * 1024 = 51200 bytes; rows with a blank size are skipped. Returns
     * null when external storage is not mounted.
     */
    private List<PhotoItem> getPhotoList() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showToast(AppUtils.getString(R.string.empty_storage_sd_card));
            return null;
        }

        mPhotoData = new ArrayList<PhotoItem>();
        Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.SIZE,
        }, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
        // 扫描外部存储卡
        if (cur.moveToFirst()) {
            while (!cur.isAfterLast()) {
                String id = cur.getString(0);
                String path = cur.getString(1);
                String size = cur.getString(2);
                LogUtils.logDebug("path-----" + path);
                //判断大小
                if (!TextViewUtils.isBlankText(size) && Integer.parseInt(size) > 50 * 1024) {
                    PhotoItem item = new PhotoItem(Integer.valueOf(id), path);
                    mPhotoData.add(item);
                }
                cur.moveToNext();
            }
        }
        // Closing the cursor releases the query's resources before the list is returned.
        cur.close();
        return mPhotoData;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_action_done:
                // Subscribers receive the tab position and the whole pick map before any filter
                // screen starts.
                EventBusHelper.post(new PickPhotoEvent(mPosition, isCheckMap));
                int size = isCheckMap.size();
                // size counts down so each screen gets its own label; three picks give 3/3, 2/3
                // and 1/3, in HashMap iteration order.
                for (Map.Entry<String, String> entry : isCheckMap.entrySet()) {
                    String mapKey = entry.getKey();
                    String path = entry.getValue();
                    String count = size + "/" + isCheckMap.size();
                    PhotoFilterActivity.launch(this, mPosition, count, mapKey, path);
                    size = size - 1;
                }
                // The picker closes after launching, leaving the filter screens in the stack.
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
     * Current picks, key to file path. Grid picks use comeTime_position, such as T_5; camera shots
     * use comeTime_N followed by camera, so the two kinds never collide and each grid position
     * maps to a single key.
     */
    private HashMap<String, String> isCheckMap = new HashMap<String, String>();

    /**
     * Counts successful camera captures during this visit, which keeps every camera key unique.
     */
    private int photoCount = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_BANNER:
                    // Compresses the capture. A null or missing file drops the shot and leaves
                    // photoCount unchanged.
                    mTempFile = BitmapHelper.compressImageToFile(this, data, mTempFile, false);
                    if (mTempFile != null && mTempFile.exists()) {
                        photoCount++;
                        String path = mTempFile.getAbsolutePath();
                        isCheckMap.put(comeTime + "_" + photoCount + "camera", path);
                        setPicNum();
                    }
                    break;
                case REQUEST_SHOW_BIG_PIC:
                    // The preview returns the position it was opened for and the final selection;
                    // removing or putting under that same key keeps isCheckMap in line with the
                    // grid.
                    int position = data.getIntExtra("position", 1);
                    boolean isSelected = data.getBooleanExtra("isSelected", false);
                    String path2 = photoList.get(position).getPath();
                    if (!isSelected) {
                        isCheckMap.remove(comeTime + "_" + position);
                    } else {
                        isCheckMap.put(comeTime + "_" + position, path2);
                    }
                    setPicNum();
                    // The adapter's selection map is updated as well, so the grid checkmark
                    // matches, and then the list is redrawn.
                    HashMap<Integer, Boolean> map = gridViewAdapter.getIsSelected();
                    map.put(position, isSelected);
                    gridViewAdapter.setIsSelected(map);
                    gridViewAdapter.updatePhotoList(photoList);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adapter callback for a checked grid cell. It uses the same key format as the preview path,
     * so checking position 5 twice still leaves one entry.
     */
    @Override
    public void haveCheckedPhoto(int position) {
        String thisPosition = String.valueOf(position);
        String path = photoList.get(position).getPath();
        isCheckMap.put(comeTime + "_" + thisPosition, path);
        setPicNum();
    }

    /**
     * Removing a key that is absent does nothing, so a repeated cancel leaves the map unchanged.
     */
    @Override
    public void haveCancelPhoto(int position) {
        String thisPosition = String.valueOf(position);
        PhotoItem photo = photoList.get(position);
        isCheckMap.remove(comeTime + "_" + thisPosition);
        setPicNum();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }
}
