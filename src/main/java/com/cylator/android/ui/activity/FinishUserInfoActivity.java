/*
 * Lets a user complete a profile: nickname, sex from a two-tab switch, birthday from a date
 * picker, and an avatar taken with the camera or picked from the gallery and then cropped. Each
 * input is stored in a field, and setFinishButton restyles the finish button whenever one changes.
 * The finish tap checks the same conditions, then sends EditUserInfoRequest and closes the screen
 * on a non-null result. The skip tap sends empty values and closes at once. An avatar goes through
 * permission checks, a bottom dialog, a camera or gallery result, compression into mTempFile, and
 * a crop screen before it is loaded as the bitmap to upload.
 */
package com.cylator.android.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.EditUserInfoRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.UserInfoResult;
import com.cylator.android.utils.BitmapHelper;
import com.cylator.android.utils.FileStore;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.PermissionUtils;
import com.cylator.android.utils.TimeFormatter;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.CircleImageView;
import com.cylator.android.widget.BottomDialog;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.Calendar;

/**
 * 完善信息界面
 */
public class FinishUserInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for both the camera and the gallery result; onActivityResult handles them the
     * same way.
     */
    private final int REQUEST_AVATAR = 2000;
    private final int CROP_AVATAR = 2002;
    /**
     * One file reused through the avatar flow: first the camera target or picked-image
     * destination, then the compressed copy, then the crop output.
     */
    private File mTempFile;
    /**
     * 1 is man and 2 is woman; the default 2 matches tab 1 being selected in initViews.
     */
    private int sex = 2;
    private UserInfoResult mUserInfo;
    private String nickname;
    /**
     * Birthday in seconds since the epoch; 0 means none chosen, and both checks require at least
     * 1.
     */
    private long birdayNum;
    private String avatarName;
    private TextView tv_finish;
    /**
     * Null until a crop result arrives; it is required only when avatarIsDefault is true.
     */
    private Bitmap avatarBitmap;
    private RelativeLayout group_take_photo;
    private CircleImageView iv_user_head;
    private ImageView iv_pick_head;
    private EditText et_user_name;
    private TextView tv_birth_day;
    private TextView tv_change_tips;
    private BottomDialog selectPicDialog;
    private RxPermissions rxPermissions;
    /**
     * Read from the launch intent; it decides which placeholder is shown and whether a new picture
     * is mandatory before finishing.
     */
    private boolean avatarIsDefault;

    public static void launch(Context context, boolean isDefaultAvatar) {
        Intent intent = new Intent(context, FinishUserInfoActivity.class);
        intent.putExtra("avatarIsDefault", isDefaultAvatar);
        context.startActivity(intent);
    }

    //非activity启动另起task
    public static void launchByNewTask(Context context, boolean isDefaultAvatar) {
        Intent intent = new Intent(context, FinishUserInfoActivity.class);
        intent.putExtra("avatarIsDefault", isDefaultAvatar);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_finish_user_info;
    }

    @Override
    protected void initVariables() {
        Intent intent = getIntent();
        // A missing extra counts as false, so the stored avatar is shown and no new picture is
        // required.
        avatarIsDefault = intent.getBooleanExtra("avatarIsDefault", false);
        rxPermissions = new RxPermissions(this);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.tv_pass).setOnClickListener(this);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(this);
        group_take_photo = (RelativeLayout) findViewById(R.id.group_take_photo);
        group_take_photo.setOnClickListener(this);
        iv_user_head = (CircleImageView) findViewById(R.id.iv_user_head);
        iv_pick_head = (ImageView) findViewById(R.id.iv_pick_head);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_user_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input is stored as "", which TextUtils.isEmpty treats as no
                // nickname.
                if (s != null && s.toString().trim().length() > 0) {
                    FinishUserInfoActivity.this.nickname = s.toString().trim();
                } else {
                    FinishUserInfoActivity.this.nickname = "";
                }
                setFinishButton();
            }
        });
        tv_birth_day = (TextView) findViewById(R.id.tv_birth_day);
        tv_birth_day.setOnClickListener(this);
        tv_change_tips = (TextView) findViewById(R.id.tv_change_tips);

        final SegmentTabLayout tl_1 = (SegmentTabLayout) findViewById(R.id.tl_1);
        tl_1.setTabData(new String[]{AppUtils.getString(R.string.use_sex_man), AppUtils.getString(R.string.use_sex_woman)});
        // Tab 1 is the woman tab, which matches the default sex of 2 and the pink indicator.
        tl_1.setCurrentTab(1);
        tl_1.setIndicatorColor(AppUtils.getColor(R.color.color_pink));
        tl_1.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab 0 sets sex to 1 with a blue indicator; any other tab sets 2 with pink.
                if (position == 0) {
                    FinishUserInfoActivity.this.sex = 1;
                    tl_1.setIndicatorColor(AppUtils.getColor(R.color.blue_transl));
                } else {
                    FinishUserInfoActivity.this.sex = 2;
                    tl_1.setIndicatorColor(AppUtils.getColor(R.color.color_pink));
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // The picture dialog is built once; its three buttons share this activity's onClick.
        View view = LayoutInflater.from(this).inflate(R.layout.select_pic_layout, null);
        view.findViewById(R.id.btn_take_photo).setOnClickListener(this);
        view.findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        selectPicDialog = new BottomDialog(this, view);
    }

    /**
     * Asks for the camera permission and records that it has been asked, so later taps on the
     * photo area take the requestCamera path. A grant opens the picture dialog. Both denial
     * branches show the same toast and differ only in the log line.
     */
    public void requestCameraPermission() {
        rxPermissions.requestEach(Manifest.permission.CAMERA)
                .subscribe(permission -> {
                    PermissionUtils.markCameraRequested();
                    LogUtils.logTagged("requestDefaultPermission", "权限名称:" + permission.name + ",申请结果:" + permission.granted);
                    if (permission.granted) {
                        LogUtils.logTagged("requestDefaultPermission", permission.name + " is granted.");
                        selectPicDialog.show();
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // Denied permission without ask never again
                        LogUtils.logTagged("requestDefaultPermission", permission.name + " is denied. More info should be provided.");
                        ToastUtils.showToast("开启相机权限后，才能上传头像哦");
                    } else {
                        // Denied permission with ask never again
                        // Need to go to the settings
                        LogUtils.logTagged("requestDefaultPermission", permission.name + " is denied.");
                        ToastUtils.showToast("开启相机权限后，才能上传头像哦");
                    }
                });
    }

    @Override
    protected void loadData() {
        // Both branches hide the circular view and show iv_pick_head: a take-photo icon with an
        // upload prompt when the avatar is default, otherwise the stored avatar with a change
        // prompt. A cropped picture later moves to iv_user_head.
        if (avatarIsDefault) {
            iv_user_head.setVisibility(View.GONE);
            iv_pick_head.setVisibility(View.VISIBLE);
            iv_pick_head.setImageResource(R.drawable.icon_take_photo);
            tv_change_tips.setVisibility(View.VISIBLE);
            tv_change_tips.setText(AppUtils.getString(R.string.button_upload_head_pic));
        } else {
            iv_user_head.setVisibility(View.GONE);
            iv_pick_head.setVisibility(View.VISIBLE);
            ImageDisplayUtils.displayHeadImage(AppSettings.getInstance().getAvatar(), iv_pick_head);
            tv_change_tips.setVisibility(View.VISIBLE);
            tv_change_tips.setText(AppUtils.getString(R.string.button_change_pic));
        }
        // At start the nickname is empty and birdayNum is 0, so the button gets the dimmed style.
        setFinishButton();
    }

    private void setFinishButton() {
        // All three must hold: a nickname, a birthday, and either a non-default avatar or a picked
        // bitmap. Only the background changes here, so the click handler repeats the checks.
        if (!TextUtils.isEmpty(nickname) && birdayNum >= 1 && (!avatarIsDefault || avatarBitmap != null)) {
            tv_finish.setBackgroundResource(R.drawable.bg_corner_60px_red_shop);
        } else {
            tv_finish.setBackgroundResource(R.drawable.bg_corner_60px_red_login50);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pass:
                // Skip sends empty nickname, name and avatar name, birthday 0 and no bitmap, but
                // keeps the selected sex, and finishes without waiting for the response.
                editUserInfo("", "", sex, 0, "", null);
                finish();
                break;
            case R.id.tv_finish:
                // Checks run in the same order as setFinishButton, and only the first failing one
                // shows a toast.
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_name_empty));
                } else if (birdayNum < 1) {
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_empty_birthday));
                } else if (avatarIsDefault && avatarBitmap == null) {
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_empty_head_pic));
                } else {
                    // The progress bar shown here is hidden in the request's onFinish, on success
                    // and on failure.
                    showProgressBar();
                    editUserInfo(nickname, "", sex, birdayNum, avatarName, avatarBitmap);
                }
                break;
            case R.id.group_take_photo:
                // Storage must be granted before the camera is considered. If the camera was never
                // asked for, requestCameraPermission asks asynchronously and opens the dialog
                // itself on a grant.
                if (PermissionUtils.requestStorage(rxPermissions)) {//已经获得存储权限
                    if (PermissionUtils.isCameraRequested()) {//已申请过照相机权限
                        if (PermissionUtils.requestCamera(rxPermissions)) {
                            selectPicDialog.show();
                        } else {//权限已经被拒
                            ToastUtils.showToast("开启相机权限后，才能上传头像哦");
                        }
                    } else {//尚未申请过照相机权限
                        requestCameraPermission();
                    }
                } else {
                    ToastUtils.showToast("开启读写存储权限后，才能上传头像哦");
                }
                break;
            case R.id.btn_take_photo:
                if (selectPicDialog != null) {
                    selectPicDialog.dismiss();
                }
                // The camera writes the full photo into this file through a FileProvider content
                // URI; the grant flags let the camera app write to it.
                mTempFile = FileStore.createTempImageFile();
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                i.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.cylator.android.provider", mTempFile));
                startActivityForResult(i, REQUEST_AVATAR);
                break;
            case R.id.btn_pick_photo:
                if (selectPicDialog != null) {
                    selectPicDialog.dismiss();
                }
                // A fresh file is made for the gallery path too, so compressImageToFile has
                // somewhere to write the image returned in the result intent.
                mTempFile = FileStore.createTempImageFile();
                Intent i2 = new Intent();
                i2.setType("image/*");
                i2.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(i2, REQUEST_AVATAR);
                break;
            case R.id.btn_cancel:
                if (selectPicDialog != null) {
                    selectPicDialog.dismiss();
                }
                break;
            case R.id.tv_birth_day:
                final Calendar c = Calendar.getInstance();
                // The picker opens at the last chosen date, which starts as 1990-01-01 because
                // months are zero-based.
                DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        mYear = year;
                        mMonth = month;
                        mDay = dayOfMonth;
                        Calendar calendar = Calendar.getInstance();
                        // Calendar.set leaves the milliseconds from getInstance, and dividing by
                        // 1000 drops them. For example, 1990-01-01 at local midnight in UTC+8
                        // gives 631123200 seconds.
                        calendar.set(year, month, dayOfMonth, 0, 0, 0);
                        birdayNum = calendar.getTime().getTime() / 1000;
                        // The seconds value is passed to the formatter as a string.
                        tv_birth_day.setText(TimeFormatter.formatTimestamp("" + birdayNum));
                        setFinishButton();
                    }
                }, mYear, mMonth, mDay);
                dpd.show();
                break;
            default:
                break;
        }
    }

    /**
     * The date last picked, kept so the next picker opens on it; mMonth is zero-based.
     */
    private int mYear = 1990;
    private int mMonth = 0;
    private int mDay = 1;

    /**
     * Wraps EditUserInfoRequest in an ApiRequest and queues it on ApiRequestManager. Success casts
     * the result to UserInfoResult and closes the screen only when it is non-null. Failure shows
     * the error message as a toast. onFinish hides both progress bars in either case.
     */
    private void editUserInfo(String nickname, String name, int sex, long birdayNum, String avatarName, Bitmap avatarBitmap) {
        ApiRequestManager.getInstance().add(new ApiRequest(this, new EditUserInfoRequest(nickname, name, sex, birdayNum, avatarName, avatarBitmap)) {
            @Override
            public void onSuccess(Object result) {
                handleSuccess((UserInfoResult) result);
            }

            public void handleSuccess(UserInfoResult result) {
                super.onSuccess(result);

                if (result != null) {
                    FinishUserInfoActivity.this.finish();
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                ToastUtils.showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                FinishUserInfoActivity.this.hideProgressBar();
                FinishUserInfoActivity.this.hideGoogleProgressBar();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the last avatar and mTempFile stay as they
        // were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_AVATAR://选择图片返回
                    // The returned file replaces mTempFile; a null or missing file ends the flow
                    // with no crop and no message.
                    mTempFile = BitmapHelper.compressImageToFile(this, data, mTempFile, false);
                    if (mTempFile != null && mTempFile.exists()) {//裁剪图片
                        cropAvatar(Uri.fromFile(mTempFile));
                    }
                    break;
                case CROP_AVATAR:
                    // At this point mTempFile is the crop output file that cropAvatar set.
                    if (mTempFile != null && mTempFile.exists()) {
                        // The file name is sent along with the scaled bitmap when finishing.
                        avatarName = mTempFile.getName();
                        avatarBitmap = BitmapHelper.loadScaledBitmap(mTempFile, 1256000L);//缩放图片
                        // The photo area gets a thin outlined circle, and the circular view now
                        // shows the picture in place of the placeholder.
                        group_take_photo.setBackgroundResource(R.drawable.bg_circle_white_1px_999);
                        iv_user_head.setVisibility(View.VISIBLE);
                        iv_pick_head.setVisibility(View.GONE);
                        setFinishButton();
                        iv_user_head.setImageBitmap(avatarBitmap);
                        tv_change_tips.setVisibility(View.VISIBLE);
                        tv_change_tips.setText(AppUtils.getString(R.string.button_change_pic));
                    }
                    break;
            }
        }
    }

    private int getSex() {
        String sex = mUserInfo.sex;
        if (sex.equals(AppUtils.getString(R.string.use_sex_man))) {
            return 1;
        } else if (sex.equals(AppUtils.getString(R.string.use_sex_woman))) {
            return 2;
        }
        return 0;
    }

    private long getBirthday() {
        long birthday = 0;
        try {
            birthday = Long.parseLong(mUserInfo.birthday);
        } catch (Exception ex) {
        }
        return birthday;
    }

    //裁剪头像
    private void cropAvatar(Uri uri) {
        // mTempFile is pointed at the crop output before launching, so the CROP_AVATAR branch
        // reads the cropped image and not the compressed source.
        mTempFile = FileStore.getTempCropImageFile();
        CropImageActivity.cropAvatar(this, uri, Uri.fromFile(mTempFile), CROP_AVATAR);
    }
}
