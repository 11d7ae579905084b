/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, birthday and email. The
 * profile lives in a static field that the launch helpers fill or clear. When it is null, showDate
 * asks MyPresenter for it, and callbackData stores the answer and redraws. Each row opens a bottom
 * dialog, wheel or date picker, and each confirm sends the full profile through UserInfoPresenter;
 * editUserInfoSuccess then stores the returned entity and redraws. Avatar changes pass through
 * permission checks, a camera or gallery request, compression and cropping, with mTempFile
 * carrying the image between those steps.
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
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.StateEnum;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.modle.user.CouponEntity;
import com.cylator.android.modle.user.UserIndex;
import com.cylator.android.presenter.UserInfoPresenter;
import com.cylator.android.presenter.MyPresenter;
import com.cylator.android.ui.interfaces.IMyView;
import com.cylator.android.ui.interfaces.IUserInfoView;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.utils.BitmapHelper;
import com.cylator.android.utils.TimeFormatter;
import com.cylator.android.utils.FileStore;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.PermissionUtils;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.widget.BottomDialog;
import com.cylator.android.widget.kankan.wheel.widget.OnWheelChangedListener;
import com.cylator.android.widget.kankan.wheel.widget.OnWheelClickedListener;
import com.cylator.android.widget.kankan.wheel.widget.WheelView;
import com.cylator.android.widget.kankan.wheel.widget.adapters.ArrayWheelAdapter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tbruyelle.rxpermissions2.Permission;

import java.io.File;
import java.util.Calendar;

public class UserCenterActivity extends AppBaseActivity implements View.OnClickListener, IMyView, IUserInfoView {
    private ImageView iv_user_head, img_back;
    private TextView tv_nickname, tv_sex, tv_birthday, tv_mail;
    /**
     * Static so the launch helpers can set it before an instance exists, since the Intent carries
     * no user data. It is shared by every instance. Null means the profile is not loaded yet, and
     * onClick ignores taps until it is.
     */
    private static UserIndex.ResultEntity.UserInfoEntity mUserInfoEntity;
    private MyPresenter myPresenter;
    private UserInfoPresenter userInfoPresenter;

    private android.view.LayoutInflater layoutInflater;

    private BottomDialog selectPicDialog;

    /**
     * Path of the image in progress. Capture or pick creates it, compression may replace it, and
     * cropping points it at the crop output, so the CROP_AVATAR branch reads the cropped file.
     */
    private File mTempFile;
    /**
     * Distinct codes let onActivityResult tell a gallery or camera result apart from a crop
     * result.
     */
    private final int REQUEST_AVATAR = 2000;
    private final int REQUEST_BANNER = 2001;
    private final int CROP_AVATAR = 2002;
    private final int CROP_BANNER = 2003;

    private BottomDialog inputNameDialog, inputEmailDialog;
    private EditText et_nickname, et_email;

    private BottomDialog selectSexDialog;
    private WheelView mWlSex;

    private RxPermissions rxPermissions;

    /**
     * When logged in, stores the given entity and opens the screen; a null entity makes showDate
     * fetch it. Otherwise the login screen opens instead.
     */
    public static void launch(Context context, UserIndex.ResultEntity.UserInfoEntity userInfoEntity) {
        if (AppSettings.getInstance().isLoggedIn()) {
            mUserInfoEntity = userInfoEntity;
            Intent intent = new Intent(context, UserCenterActivity.class);
            context.startActivity(intent);
        } else {
            LoginActivity.launch(context);
        }
    }

    public static void launchByNewTask(Context context, UserIndex.ResultEntity.UserInfoEntity userInfoEntity) {
        if (AppSettings.getInstance().isLoggedIn()) {
            mUserInfoEntity = userInfoEntity;
            Intent intent = new Intent(context, UserCenterActivity.class);
            // Android requires a new task when startActivity is called from a context that is not
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            LoginActivity.launchByNewTask(context);
        }
    }

    /**
     * The context must be an Activity or this cast throws; no login check is made and the shared
     * entity is cleared, so showDate fetches the current user's info.
     */
    public static void launchForResult(Context context, int requestCode) {
        mUserInfoEntity = null;
        Intent intent = new Intent(context, UserCenterActivity.class);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. initView binds the text views, and initData builds the dialogs,
        // et_nickname and the presenters. showDate uses both, so it runs last.
        super.onCreate(savedInstanceState);
        rxPermissions = new RxPermissions(this);
        initView();
        initData();
        showDate();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_user_center;
    }

    @Override
    protected void initVariables() {
        EventTracker.getInstance().trackEvent(AppUtils.getContext(), "click_user_center");
    }

    public void requestCameraPermission() {
        // requestEach emits one Permission per name, here one for CAMERA. Marking the camera as
        // requested sends later avatar taps through PermissionUtils.requestCamera instead of this
        // prompt. Both denial branches show the same toast; only the log line differs, depending
        // on whether Android would still show a rationale.
        rxPermissions.requestEach(Manifest.permission.CAMERA).subscribe((Permission permission) -> {
            PermissionUtils.markCameraRequested();
            LogUtils.logTagged("requestDefaultPermission", "权限名称:" + permission.name + ",申请结果:" + permission.granted);
            if (permission.granted) {
                LogUtils.logTagged("requestDefaultPermission", permission.name + " is granted.");
                selectPicDialog.show();
            } else if (permission.shouldShowRequestPermissionRationale) {
                LogUtils.logTagged("requestDefaultPermission", permission.name + " is denied. More info should be provided.");
                ToastUtils.showToast("开启相机权限后，才能更换头像哦");
            } else {
                LogUtils.logTagged("requestDefaultPermission", permission.name + " is denied.");
                ToastUtils.showToast("开启相机权限后，才能更换头像哦");
            }
        });
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    private void initData() {
        // Each dialog view is inflated without a parent and wrapped in a BottomDialog, and all
        // their buttons route to onClick.
        View pickPhotoView = LayoutInflater.from(this).inflate(R.layout.select_pic_layout, null);
        pickPhotoView.findViewById(R.id.btn_take_photo).setOnClickListener(this);
        pickPhotoView.findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        pickPhotoView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        selectPicDialog = new BottomDialog(this, pickPhotoView);

        View nickNameView = LayoutInflater.from(this).inflate(R.layout.layout_input_name, null);
        et_nickname = (EditText) nickNameView.findViewById(R.id.et_nickname);
        nickNameView.findViewById(R.id.tv_nickname_cancel).setOnClickListener(this);
        nickNameView.findViewById(R.id.tv_nickname_ok).setOnClickListener(this);
        inputNameDialog = new BottomDialog(this, nickNameView);

        View emailView = LayoutInflater.from(this).inflate(R.layout.layout_input_email, null);
        et_email = (EditText) emailView.findViewById(R.id.et_email);
        emailView.findViewById(R.id.tv_email_cancel).setOnClickListener(this);
        emailView.findViewById(R.id.tv_email_ok).setOnClickListener(this);
        inputEmailDialog = new BottomDialog(this, emailView);

        View sexView = LayoutInflater.from(this).inflate(R.layout.layout_sex_wheel, null);
        mWlSex = (WheelView) sexView.findViewById(R.id.wl_sex);
        sexView.findViewById(R.id.tv_sex_cancel).setOnClickListener(this);
        sexView.findViewById(R.id.tv_sex_ok).setOnClickListener(this);
        selectSexDialog = new BottomDialog(this, sexView);

        // Wheel index 0 is man and 1 is woman, one less than the codes getSex returns. That is why
        // tv_sex_ok adds 1 and vg_sex subtracts 1.
        String[] sex = {AppUtils.getString(R.string.use_sex_man), AppUtils.getString(R.string.use_sex_woman)};
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(AppUtils.getContext(), sex);
        mWlSex.setViewAdapter(adapter);
        mWlSex.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Both listeners write the index back, so getCurrentItem reflects the last scroll
                // or tap when OK is pressed.
                mWlSex.setCurrentItem(newValue);
            }
        });
        mWlSex.addClickingListener(new OnWheelClickedListener() {


            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                mWlSex.setCurrentItem(itemIndex);
            }
        });
        adapter.setItemResource(R.layout.wheel_text_item);
        adapter.setItemTextResource(R.id.text);
        mWlSex.setWheelBackground(R.drawable.wheel_bg_holo);
        mWlSex.setWheelForeground(R.drawable.wheel_val_holo);
        mWlSex.setShadowColor(0xFFF2F2F2, 0x7FF2F2F2, 0xF2F2F2);
        mWlSex.setVisibleItems(3);

        myPresenter = new MyPresenter(this, this);
        userInfoPresenter = new UserInfoPresenter(this);
    }

    private void initView() {

        iv_user_head = (ImageView) this.findViewById(R.id.iv_user_head);
        img_back = (ImageView) this.findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        tv_mail = (TextView) findViewById(R.id.tv_mail);
        tv_mail.setText("");
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        findViewById(R.id.vg_head).setOnClickListener(this);
        findViewById(R.id.vg_nikename).setOnClickListener(this);
        findViewById(R.id.vg_sex).setOnClickListener(this);
        findViewById(R.id.vg_birthday).setOnClickListener(this);
        // The email row gets a listener only if the entity is present at this point and allows
        // email changes. After launchForResult the entity is null here, so the row stays without a
        // listener for that instance, even once the fetch fills the entity.
        if (mUserInfoEntity != null) {
            if (mUserInfoEntity.isCanChangeEmail()) {
                findViewById(R.id.vg_email).setOnClickListener(this);
            }
        }
    }

    @Override
    public void responseCallback(StateEnum state) {
        switch (state) {
            case loading_success:
                hideProgress();
                break;
            default:
                break;
        }

    }

    @Override
    public void responseErrMessage(String errorMsg) {
        // Hides the progress bar after a failed request so it does not stay on screen.
        hideProgressBar();
    }

    @Override
    public void callbackData(CouponEntity result) {

    }

    @Override
    public void callbackData(UserIndex result) {
        hideProgressBar();
        // Second half of the fetch started by showDate: the fetched user info replaces the static
        // entity, and showDate runs again, now taking the display branch.
        mUserInfoEntity = result.getResult().getUserInfo();
        showDate();
    }

    private void showDate() {
        if (mUserInfoEntity != null) {
            ImageDisplayUtils.displayEmptyGoodsImage(mUserInfoEntity.getLargeAvatar(), iv_user_head);
            tv_nickname.setText(mUserInfoEntity.getNickname());
            tv_sex.setText(mUserInfoEntity.getSex());
            tv_birthday.setText(TimeFormatter.formatTimestamp(mUserInfoEntity.getBirthday()));
            et_nickname.setText(mUserInfoEntity.getNickname());
            tv_mail.setText(mUserInfoEntity.getEmail());
            // Puts the cursor at the end of the prefilled nickname; for a 5-character name the
            // offset is 5.
            Selection.setSelection(et_nickname.getEditableText(), mUserInfoEntity.getNickname().length());
        } else {
            // Fetches only when logged in; the result returns through callbackData(UserIndex).
            if (AppSettings.getInstance().isLoggedIn()) {
                myPresenter.listIndex();
            } else {
                LoginActivity.launch(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every tap, including back, is ignored until a profile is loaded.
        if (mUserInfoEntity == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (selectPicDialog != null) {
                    selectPicDialog.dismiss();
                }
                break;
            case R.id.btn_pick_photo:
                if (selectPicDialog != null) {
                    selectPicDialog.dismiss();
                }
                // A fresh temp file for each attempt. compressImageToFile receives it together
                // with the returned data.
                mTempFile = FileStore.createTempImageFile();
                Intent getFromFileIntent = new Intent();
                getFromFileIntent.setType("image/*");
                getFromFileIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(getFromFileIntent, REQUEST_AVATAR);
                break;
            case R.id.btn_take_photo:
                if (selectPicDialog != null) {
                    selectPicDialog.dismiss();
                }
                mTempFile = FileStore.createTempImageFile();
                Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The grant flags and a FileProvider content URI let the camera app write the
                // photo into mTempFile. The authority string must match the provider declared in
                // the manifest.
                takePhotoIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.cylator.android.provider", mTempFile));
                startActivityForResult(takePhotoIntent, REQUEST_AVATAR);
                break;
            case R.id.img_back:
                this.finish();
                break;
            case R.id.tv_nickname_cancel:
                inputNameDialog.dismiss();
                break;
            case R.id.tv_nickname_ok:
                // Empty input shows a toast and returns before the dismiss, so the dialog stays
                // open.
                String nickname = et_nickname.getEditableText().toString();
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_name_empty));
                    return;
                }
                inputNameDialog.dismiss();
                if (mUserInfoEntity != null) {
                    showProgressBar();
                    // Each edit call resends the whole profile, reusing stored values for
                    // unchanged fields. The empty name and null bitmap carry no new avatar.
                    userInfoPresenter.editUserInfo(nickname, mUserInfoEntity.getEmail(), getSex(), getBirthday(), "", null);
                }
                break;
            case R.id.tv_email_cancel:
                inputEmailDialog.dismiss();
                break;
            case R.id.tv_email_ok:
                String email = et_email.getEditableText().toString();
                if (TextUtils.isEmpty(email)) {
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_email_empty));
                    return;
                }
                inputEmailDialog.dismiss();
                showProgressBar();
                userInfoPresenter.editUserInfo(mUserInfoEntity.getNickname(), email, getSex(), getBirthday(), "", null);
                break;
            case R.id.tv_sex_cancel:
                selectSexDialog.dismiss();
                break;
            case R.id.tv_sex_ok:
                selectSexDialog.dismiss();
                if (mUserInfoEntity != null) {
                    // The wheel index plus one gives the sex code: 0 becomes 1 (man), and 1
                    // becomes 2 (woman).
                    int sex = mWlSex.getCurrentItem() + 1;
                    showProgressBar();
                    userInfoPresenter.editUserInfo(mUserInfoEntity.getNickname(), mUserInfoEntity.getEmail(), sex, getBirthday(), "", null);
                }
                break;
            case R.id.vg_email:
                inputEmailDialog.show();
                break;
            case R.id.vg_head:
                // storage permission first, then camera permission
                if (PermissionUtils.requestStorage(rxPermissions)) {
                    // If the camera was requested before, requestCamera's result decides. On the
                    // first tap, requestCameraPermission prompts and shows the dialog itself if
                    // access is granted.
                    if (PermissionUtils.isCameraRequested()) {
                        if (PermissionUtils.requestCamera(rxPermissions)) {
                            selectPicDialog.show();
                        } else {
                            ToastUtils.showToast("开启相机权限，才能更换头像哦");
                        }
                    } else {
                        requestCameraPermission();
                    }
                } else {
                    ToastUtils.showToast("开启读写存储权限后，才能更换头像哦");
                }
                break;
            case R.id.vg_nikename:
                inputNameDialog.show();
                break;
            case R.id.vg_sex:
                mWlSex.setCurrentItem(getSex() - 1);
                selectSexDialog.show();
                break;
            case R.id.vg_birthday:
                // The picker opens on the current date.
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        showProgressBar();
                        Calendar calendar = Calendar.getInstance();
                        // Sets local midnight, but set leaves the milliseconds of the current time
                        // in place. The division by 1000 drops them; for example, 946684800123 ms
                        // becomes 946684800 seconds.
                        calendar.set(year, month, day, 0, 0, 0);
                        userInfoPresenter.editUserInfo(mUserInfoEntity.getNickname(), mUserInfoEntity.getEmail(), getSex(), calendar.getTime().getTime() / 1000, "", null);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                dialog.show();
                break;
        }
    }

    /**
     * Maps the stored display string back to a code by comparing it with the same string resources
     * the wheel shows: man is 1, woman is 2, anything else is 0.
     */
    private int getSex() {
        String mSex = mUserInfoEntity.getSex();
        int sex = 0;
        if (mSex.equals(AppUtils.getString(R.string.use_sex_man))) {
            sex = 1;
        } else if (mSex.equals(AppUtils.getString(R.string.use_sex_woman))) {
            sex = 2;
        }
        return sex;
    }

    /**
     * Returns 0 when the stored birthday is not a plain integer, because the parse exception is
     * swallowed.
     */
    private long getBirthday() {
        long birthday = 0;
        try {
            birthday = Long.parseLong(mUserInfoEntity.getBirthday());
        } catch (Exception e) {

        }
        return birthday;
    }

    /**
     * Both crop helpers point mTempFile at a fresh crop target before starting, so the crop result
     * is read from there. The compressed input is no longer referenced afterwards.
     */
    private void cropBanner(Uri uri) {
        mTempFile = FileStore.getTempCropImageFile();
        CropImageActivity.cropBanner(this, uri, Uri.fromFile(mTempFile), CROP_BANNER);
    }

    private void cropAvatar(Uri uri) {
        mTempFile = FileStore.getTempCropImageFile();
        CropImageActivity.cropAvatar(this, uri, Uri.fromFile(mTempFile), CROP_AVATAR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results are dropped, and mTempFile is left as it was.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri;
            String avatar;
            switch (requestCode) {
                case REQUEST_BANNER:
                    mTempFile = BitmapHelper.compressImageToFile(this, data, mTempFile, false);
                    if (mTempFile != null && mTempFile.exists()) {
                        uri = Uri.fromFile(mTempFile);
                        cropBanner(uri);
                    }
                    break;
                case REQUEST_AVATAR:
                    // compressImageToFile may return null, so only an existing file is passed on
                    // to cropping.
                    mTempFile = BitmapHelper.compressImageToFile(this, data, mTempFile, false);
                    if (mTempFile != null && mTempFile.exists()) {
                        uri = Uri.fromFile(mTempFile);
                        cropAvatar(uri);
                    }
                    break;
                case CROP_BANNER:

                    break;
                case CROP_AVATAR:
                    // Nothing is shown or uploaded if the crop output is absent.
                    if (mTempFile == null || !mTempFile.exists()) {
                        return;
                    }
                    // Only the file name is sent as the avatar value, along with the loaded
                    // bitmap. The bitmap appears at once, before the server answers.
                    avatar = mTempFile.getName();
                    Bitmap avaterBitmap = BitmapHelper.loadScaledBitmap(mTempFile, 1256000);
                    iv_user_head.setImageBitmap(avaterBitmap);
                    if (mUserInfoEntity != null) {
                        showProgressBar();
                        userInfoPresenter.editUserInfo(mUserInfoEntity.getNickname(), mUserInfoEntity.getEmail(), getSex(), getBirthday(), avatar, avaterBitmap);
                    }
                    break;
            }
        }
    }

    @Override
    public void editUserInfoSuccess(UserIndex.ResultEntity.UserInfoEntity userInfoEntity) {
        hideProgressBar();
        // The entity returned by the server replaces the local copy, and showDate redraws every
        // field from it.
        mUserInfoEntity = userInfoEntity;
        showDate();
    }

    @Override
    public void editUserInfoFailed(String error) {
        // Only the progress bar is hidden; the stored entity keeps its previous values.
        hideProgressBar();
    }
}
