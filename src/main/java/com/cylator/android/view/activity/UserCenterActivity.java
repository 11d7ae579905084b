/*
 * Shows the logged-in user's avatar, nickname, sex, birthday and email, and lets each be edited
 * through popups. The profile lives in the static mUserInfoEntity, set by the launch methods or,
 * when null, fetched through MyPresenter.loadUserInfo and delivered to callbackData. Each edit
 * calls UserInfoPresenter.editUserInfo with the full set of values, reusing stored ones for fields
 * not being changed. The returned entity then replaces the static one and showDate redraws it. For
 * the avatar, the picker popup leads to camera or gallery (REQUEST_AVATAR), then to the crop
 * (CROP_AVATAR), and the compressed bitmap is sent with an edit.
 */
package com.cylator.android.view.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.activity.AppBaseActivity;
import com.cylator.android.application.StateEnum;
import com.cylator.android.application.UserSession;
import com.cylator.android.application.AppHelper;
import com.cylator.android.modle.user.CouponEntity;
import com.cylator.android.modle.user.UserIndex;
import com.cylator.android.presenter.UserInfoPresenter;
import com.cylator.android.presenter.MyPresenter;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.utils.ImageUtils;
import com.cylator.android.utils.DateUtils;
import com.cylator.android.utils.FileUtils;
import com.cylator.android.utils.ImageLoader;
import com.cylator.android.view.IMyView;
import com.cylator.android.view.IUserInfoView;
import com.cylator.android.widget.PopupDialog;
import com.cylator.android.widget.kankan.wheel.widget.OnWheelChangedListener;
import com.cylator.android.widget.kankan.wheel.widget.OnWheelClickedListener;
import com.cylator.android.widget.kankan.wheel.widget.WheelView;
import com.cylator.android.widget.kankan.wheel.widget.adapters.ArrayWheelAdapter;

import java.io.File;
import java.util.Calendar;

public class UserCenterActivity extends AppBaseActivity implements View.OnClickListener, IMyView, IUserInfoView {

    private ImageView img_back;
    private TextView tv_mail;
    private EditText et_email;
    private TextView tv_nickname;
    private TextView tv_sex;
    private TextView tv_birthday;
    private ImageView iv_user_head;

    /**
     * A logged-out user is sent to the login screen and nothing is stored. Otherwise the entity is
     * put in the static field rather than the intent, so whichever instance starts next reads it.
     * Passing null makes the screen fetch the info itself.
     */
    public static void launch(Context context, UserIndex.ResultEntity.UserInfoEntity userInfoEntity) {
        if (!UserSession.getInstance().isLogin()) {
            LoginActivity.launch(context);
            return;
        }
        mUserInfoEntity = userInfoEntity;
        Intent intent = new Intent(context, UserCenterActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same as launch, plus FLAG_ACTIVITY_NEW_TASK, which Android needs when starting an activity
     * from a context that is not an Activity.
     */
    public static void launchByNewTask(Context context, UserIndex.ResultEntity.UserInfoEntity userInfoEntity) {
        if (!UserSession.getInstance().isLogin()) {
            LoginActivity.launchByNewTask(context);
            return;
        }
        mUserInfoEntity = userInfoEntity;
        Intent intent = new Intent(context, UserCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转到个人设置界面
     */
    public static void launchForResult(Context context, int requestCode) {
        // The context must be an Activity, or the cast throws ClassCastException. This path clears
        // mUserInfoEntity, so the screen loads the current user's info itself.
        mUserInfoEntity = null;
        Intent intent = new Intent(context, UserCenterActivity.class);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * 性别
     *
     * @return 获取性别
     */
    private int getSex() {
        // Maps the shown sex label to a code: the man label gives 1, the woman label gives 2, and
        // anything else gives 0. It reads mUserInfoEntity, so callers run only after onClick's
        // non-null check.
        String sex = mUserInfoEntity.getSex();
        int sexValue = 0;
        if (sex.equals(AppHelper.getString(R.string.use_sex_man))) {
            sexValue = 1;
        } else if (sex.equals(AppHelper.getString(R.string.use_sex_woman))) {
            sexValue = 2;
        }
        return sexValue;
    }

    /**
     * Parses the stored birthday string as a long. Any parse failure, such as null, empty or
     * non-numeric text, yields 0, which is then passed on to editUserInfo as is.
     */
    private long getBirthday() {
        long time = 0;
        try {
            time = Long.parseLong(mUserInfoEntity.getBirthday());
        } catch (Exception e) {
            // do nothing
        }
        return time;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_user_center;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void loadData() {

    }

    /**
     * Order matters here. initView finds the text and image views, and initData builds the popups
     * and presenters, before showDate writes into them or calls myPresenter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        showDate();
    }

    private LayoutInflater layoutInflater;
    /**
     * Static, so it outlives this activity and is shared by every instance. The launch methods
     * write it before starting the screen.
     */
    private static UserIndex.ResultEntity.UserInfoEntity mUserInfoEntity;


    private PopupDialog inputEmailDialog;
    private PopupDialog selectSexDialog;

    @Override
    public void showProgress() {
    }

    /**
     * 启动裁剪
     */
    private void cropBanner(Uri uri) {
        mTempFile = FileUtils.createCropFile();
        CropImageActivity.cropBanner(this, uri, Uri.fromFile(mTempFile), CROP_BANNER);
    }

    /**
     * 启动裁剪
     */
    private void cropAvatar(Uri uri) {
        // Switches mTempFile to a new crop file, so the CROP_AVATAR branch reads the cropped
        // output.
        mTempFile = FileUtils.createCropFile();
        CropImageActivity.cropAvatar(this, uri, Uri.fromFile(mTempFile), CROP_AVATAR);
    }

    @Override
    public void hideProgress() {

    }

    private PopupDialog selectPicDialog;
    private File mTempFile;
    private final int REQUEST_AVATAR = 2000;
    private final int REQUEST_BANNER = 2001;
    private final int CROP_AVATAR = 2002;
    private final int CROP_BANNER = 2003;

    private void initData() {
        // region 图片选择
        View phoneView = LayoutInflater.from(this).inflate(R.layout.select_pic_layout, null);
        // The popup buttons route back to this activity's onClick, which tells them apart by view
        // id.
        phoneView.findViewById(R.id.btn_take_photo).setOnClickListener(this);
        phoneView.findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        phoneView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        selectPicDialog = new PopupDialog(this, phoneView);
        // endregion

        // region 昵称选择
        View nameView = LayoutInflater.from(this).inflate(R.layout.layout_input_name, null);
        // This editor lives inside the nickname popup. showDate prefills it with the current
        // nickname.
        et_nickname = (EditText) nameView.findViewById(R.id.et_nickname);
        nameView.findViewById(R.id.tv_nickname_cancel).setOnClickListener(this);
        nameView.findViewById(R.id.tv_nickname_ok).setOnClickListener(this);
        inputNameDialog = new PopupDialog(this, nameView);
        // endregion

        // region 邮箱选择
        View mailView = LayoutInflater.from(this).inflate(R.layout.layout_input_email, null);
        et_email = (EditText) mailView.findViewById(R.id.et_email);
        mailView.findViewById(R.id.tv_email_cancel).setOnClickListener(this);
        mailView.findViewById(R.id.tv_email_ok).setOnClickListener(this);
        inputEmailDialog = new PopupDialog(this, mailView);
        // endregion

        // region 性别选择
        View sexView = LayoutInflater.from(this).inflate(R.layout.layout_sex_wheel, null);
        mWlSex = (WheelView) sexView.findViewById(R.id.wl_sex);
        sexView.findViewById(R.id.tv_sex_cancel).setOnClickListener(this);
        sexView.findViewById(R.id.tv_sex_ok).setOnClickListener(this);
        selectSexDialog = new PopupDialog(this, sexView);
        // Index 0 is the man label and index 1 the woman label. So wheel index + 1 gives getSex's
        // code, and getSex() - 1 gives the wheel index.
        String[] sexs = new String[]{AppHelper.getString(R.string.use_sex_man), AppHelper.getString(R.string.use_sex_woman)};
        // 性别选项
        ArrayWheelAdapter<String> arrayWheelAdapter = new ArrayWheelAdapter<>(AppHelper.getContext(), sexs);
        mWlSex.setViewAdapter(arrayWheelAdapter);
        // Both listeners move the wheel's selection to the changed or clicked item.
        mWlSex.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mWlSex.setCurrentItem(newValue);
            }
        });
        mWlSex.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                mWlSex.setCurrentItem(itemIndex);
            }
        });
        arrayWheelAdapter.setItemResource(R.layout.wheel_text_item);
        arrayWheelAdapter.setItemTextResource(R.id.text);
        // 设置背景板
        mWlSex.setWheelBackground(R.drawable.wheel_bg_holo);
        // 设置前景图片：选择框背景
        mWlSex.setWheelForeground(R.drawable.wheel_val_holo);
        mWlSex.setShadowColor(0xFFF2F2F2, 0x7FF2F2F2, 0x00F2F2F2);
        // Three rows are visible, so the selected row sits between one neighbour above and one
        // below.
        mWlSex.setVisibleItems(3);
        // endregion

        myPresenter = new MyPresenter(this, this);
        // MyPresenter handles loading the profile, while UserInfoPresenter sends edits and reports
        // back through editUserInfoSuccess or editUserInfoFailed.
        userInfoPresenter = new UserInfoPresenter(this);
    }

    private WheelView mWlSex;
    private PopupDialog inputNameDialog;
    private EditText et_nickname;
    private MyPresenter myPresenter;

    private UserInfoPresenter userInfoPresenter;

    private void initView() {
        iv_user_head = (ImageView) findViewById(R.id.iv_user_head);
        img_back = (ImageView) findViewById(R.id.img_back);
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
        // The email row becomes clickable only if the entity is known when this runs and allows
        // changes. An entity fetched later does not enable it, since initView runs once.
        if (mUserInfoEntity != null && mUserInfoEntity.isCanChangeEmail()) {
            findViewById(R.id.vg_email).setOnClickListener(this);
        }
    }

    @Override
    public void responseCallback(StateEnum stateEnum) {
        switch (stateEnum) {
            case loading_success:
                hideProgress();
                break;
            default:
                break;
        }
    }

    @Override
    public void responseErrMessage(String error) {
        hideProgressBar();
    }


    @Override
    public void callbackData(CouponEntity couponEntity) {

    }

    @Override
    public void callbackData(UserIndex userIndex) {
        // Replaces the static entity with the fetched user info and redraws through showDate.
        hideProgressBar();
        mUserInfoEntity = userIndex.getResult().getUserInfo();
        showDate();
    }

    /**
     * With an entity, fills the views and puts the nickname editor's cursor at the end. Without
     * one, a logged-out user goes to login, and a logged-in user triggers a load whose result
     * arrives in callbackData.
     */
    private void showDate() {
        if (mUserInfoEntity != null) {
            ImageLoader.display(mUserInfoEntity.getLargeAvatar(), iv_user_head);
            tv_nickname.setText(mUserInfoEntity.getNickname());
            tv_sex.setText(mUserInfoEntity.getSex());
            tv_birthday.setText(DateUtils.format(mUserInfoEntity.getBirthday()));
            et_nickname.setText(mUserInfoEntity.getNickname());
            tv_mail.setText(mUserInfoEntity.getEmail());
            Selection.setSelection(et_nickname.getEditableText(), mUserInfoEntity.getNickname().length());
        } else {
            if (!UserSession.getInstance().isLogin()) {
                LoginActivity.launch(this);
            } else {
                myPresenter.loadUserInfo();
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Every click, including back, is ignored while the entity is still null, for example
        // while the first load is running.
        if (mUserInfoEntity != null) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    if (selectPicDialog != null) {
                        selectPicDialog.dismiss();
                    }
                    break;
                case R.id.vg_head:
                    selectPicDialog.show();
                    break;
                case R.id.img_back:
                    finish();
                    break;
                case R.id.vg_email:
                    inputEmailDialog.show();
                    break;
                case R.id.vg_nikename:
                    inputNameDialog.show();
                    break;
                case R.id.vg_sex:
                    // For a stored woman label, getSex gives 2, so the wheel opens on index 1.
                    mWlSex.setCurrentItem(getSex() - 1);
                    selectSexDialog.show();
                    break;
                case R.id.vg_birthday:
                    // The picker opens on today's date, not on the stored birthday.
                    Calendar c = Calendar.getInstance();
                    new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            showProgressBar();
                            // monthOfYear is zero-based, as Calendar.set expects, and the time is
                            // set to local midnight. Dividing by 1000 gives whole seconds and
                            // drops the milliseconds that set leaves from the current time.
                            Calendar calendar = Calendar.getInstance();
                            /**保存设置的日期信息*/
                            calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                            /**计算时间*/
                            long time = calendar.getTime().getTime();
                            // Non-avatar edits pass an empty name and a null bitmap alongside the
                            // unchanged nickname, email and sex.
                            userInfoPresenter.editUserInfo(mUserInfoEntity.getNickname(), mUserInfoEntity.getEmail(), getSex(), time / 1000, "", null);
                        }
                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                    break;
                case R.id.tv_email_cancel:
                    inputEmailDialog.dismiss();
                    break;
                case R.id.tv_email_ok:
                    // An empty email shows a toast and keeps the popup open. Otherwise the popup
                    // closes before the request is sent.
                    String mail = et_email.getEditableText().toString();
                    if (TextUtils.isEmpty(mail)) {
                        ToastUtils.show(AppHelper.getString(R.string.toast_email_empty));
                    } else {
                        inputEmailDialog.dismiss();
                        showProgressBar();
                        userInfoPresenter.editUserInfo(mUserInfoEntity.getNickname(), mail, getSex(), getBirthday(), "", null);
                    }
                    break;
                case R.id.tv_nickname_cancel:
                    inputNameDialog.dismiss();
                    break;
                case R.id.tv_nickname_ok:
                    // Same rule as the email: empty text is rejected with a toast, and otherwise
                    // the popup closes and the edit is sent.
                    String nickName = et_nickname.getEditableText().toString();
                    if (TextUtils.isEmpty(nickName)) {
                        ToastUtils.show(AppHelper.getString(R.string.toast_name_empty));
                    } else {
                        inputNameDialog.dismiss();
                        if (mUserInfoEntity != null) {
                            showProgressBar();
                            userInfoPresenter.editUserInfo(nickName, mUserInfoEntity.getEmail(), getSex(), getBirthday(), "", null);
                        }
                    }
                    break;
                case R.id.tv_sex_cancel:
                    selectSexDialog.dismiss();
                    break;
                case R.id.tv_sex_ok:
                    selectSexDialog.dismiss();
                    if (mUserInfoEntity != null) {
                        // Wheel index 0 becomes 1 (man) and index 1 becomes 2 (woman), matching
                        // getSex's codes.
                        int sex = mWlSex.getCurrentItem() + 1;
                        showProgressBar();
                        userInfoPresenter.editUserInfo(mUserInfoEntity.getNickname(), mUserInfoEntity.getEmail(), sex, getBirthday(), "", null);
                    }
                    break;
                case R.id.btn_take_photo:
                    if (selectPicDialog != null) {
                        selectPicDialog.dismiss();
                    }
                    // Camera and gallery both use REQUEST_AVATAR, so either source leads to the
                    // avatar crop.
                    mTempFile = FileUtils.createTempFile();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
                    startActivityForResult(intent, REQUEST_AVATAR);
                    break;
                case R.id.btn_pick_photo:
                    if (selectPicDialog != null) {
                        selectPicDialog.dismiss();
                    }
                    mTempFile = FileUtils.createTempFile();
                    Intent intent1 = new Intent();
                    intent1.setType("image/*");
                    intent1.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent1, REQUEST_AVATAR);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_AVATAR://应用内选择头像
                    // ImageUtils.getImageFile turns the returned data, or the camera's temp file,
                    // into a file to crop. If no file exists, nothing further happens.
                    mTempFile = ImageUtils.getImageFile(this, data, mTempFile, false);
                    if (mTempFile != null && mTempFile.exists()) {
                        cropAvatar(Uri.fromFile(mTempFile));
                    }
                    break;
                case REQUEST_BANNER:
                    mTempFile = ImageUtils.getImageFile(this, data, mTempFile, false);
                    if (mTempFile != null && mTempFile.exists()) {
                        cropBanner(Uri.fromFile(mTempFile));
                    }
                    break;
                case CROP_AVATAR:
                    if (mTempFile != null && mTempFile.exists()) {
                        String name = mTempFile.getName();
                        // The bound is 1256 * 1000 = 1,256,000 in ImageUtils' units. The preview
                        // is set at once, and the server's reply later replaces the entity, after
                        // which showDate reloads the avatar from its URL.
                        Bitmap bitmap = ImageUtils.compressToBitmap(mTempFile, (long) (1256 * 1000));
                        iv_user_head.setImageBitmap(bitmap);
                        if (mUserInfoEntity != null) {
                            showProgressBar();
                            userInfoPresenter.editUserInfo(mUserInfoEntity.getNickname(), mUserInfoEntity.getEmail(), getSex(), getBirthday(), name, bitmap);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void editUserInfoSuccess(UserIndex.ResultEntity.UserInfoEntity userInfoResult) {
        hideProgressBar();
        mUserInfoEntity = userInfoResult;
        showDate();
    }

    @Override
    public void editUserInfoFailed(String error) {
        // Only the progress bar is hidden and no message is shown. The entity is unchanged, though
        // an avatar preview set before the request stays on screen.
        hideProgressBar();
    }
}
