/*
 * Collects a profile after sign-up (nickname, sex, birthday and optionally a new avatar) and
 * submits it through editUserInfo. Listeners fill the nickname, sex, birdayNum and avatar fields.
 * setFinishButton and the finish click both read these fields to decide whether the form is
 * complete. The avatar flow runs in sequence: the picture dialog starts the camera or the gallery
 * with REQUEST_AVATAR, onActivityResult sends that image to cropAvatar, and the CROP_AVATAR result
 * loads the cropped file as the bitmap to upload. The pass button skips the form and sends empty
 * values instead.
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
import com.cylator.android.a.a.a_2;
import com.cylator.android.a.u;
import com.cylator.android.activity.BaseActivity;
import com.cylator.android.application.a;
import com.cylator.android.application.e;
import com.cylator.android.bean.UserInfoResult;
import com.cylator.android.utils.ae;
import com.cylator.android.utils.f;
import com.cylator.android.utils.k;
import com.cylator.android.utils.m;
import com.cylator.android.utils.q;
import com.cylator.android.widget.CircleImageView;
import com.cylator.android.widget.b;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.io.File;
import java.util.Calendar;

public class FinishUserInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * onActivityResult matches these request codes to tell the capture or pick result apart from
     * the crop result.
     */
    private final int REQUEST_AVATAR = 2000;
    private final int REQUEST_BANNER = 2001;
    private final int CROP_AVATAR = 2002;
    private final int CROP_BANNER = 2003;     //剪切背景图片

    /**
     * Holds the file for the current avatar step: it is set before capture or pick, replaced with
     * the resolved source in onActivityResult, and replaced again with the crop output in
     * cropAvatar.
     */
    private File mTempFile;

    private b selectPicDialog;
    private CircleImageView iv_user_head;
    private ImageView iv_pick_head;
    private TextView tv_change_tips, tv_finish, tv_birth_day;
    private EditText et_user_name;
    private RelativeLayout group_take_photo;

    private UserInfoResult mUserInfo;

    private String nickname;
    /**
     * 1 is man and 2 is woman; the default 2 matches the tab layout starting on tab 1, the woman
     * tab.
     */
    private int sex = 2;
    private String avatarName;
    private Bitmap avatarBitmap;

    /**
     * When true, the form counts as complete only after a new avatar bitmap has been cropped.
     */
    private boolean avatarIsDefault;

    /**
     * Birthday in seconds since the epoch; 0 means not chosen yet, which the checks catch with <
     * 1.
     */
    private long birdayNum;
    public static void launch(Context context, boolean avatarIsDefault){
        Intent i = new Intent(context, FinishUserInfoActivity.class);
        i.putExtra("avatarIsDefault", avatarIsDefault);
        context.startActivity(i);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start the screen from a context that is not an activity.
     */
    public static void launchByNewTask(Context context, boolean avatarIsDefault){
        Intent i = new Intent(context, FinishUserInfoActivity.class);
        i.putExtra("avatarIsDefault", avatarIsDefault);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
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
        avatarIsDefault = getIntent().getBooleanExtra("avatarIsDefault", false);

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
                // Text that is empty or only whitespace is stored as "", so TextUtils.isEmpty
                // rejects it; anything else is stored trimmed, so "  Ann " becomes "Ann".
                if(s == null || s.toString().trim().length() <= 0) nickname = "";
                else nickname = s.toString().trim();
                setFinishButton();
            }
        });

        tv_birth_day = (TextView) findViewById(R.id.tv_birth_day);
        tv_birth_day.setOnClickListener(this);

        tv_change_tips = (TextView) findViewById(R.id.tv_change_tips);

        final SegmentTabLayout tabLayout = (SegmentTabLayout) findViewById(R.id.tl_1);
        tabLayout.setTabData(new String[]{e.a(R.string.use_sex_man),e.a(R.string.use_sex_woman)});
        tabLayout.setCurrentTab(1);
        tabLayout.setIndicatorColor(e.b(R.color.color_pink));
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab 0 maps to sex 1 with a blue indicator; any other tab maps to sex 2 with the
                // pink indicator.
                if(position == 0) {
                    sex = 1;
                    tabLayout.setIndicatorColor(e.b(R.color.blue_transl));
                } else {
                    sex = 2;
                    tabLayout.setIndicatorColor(e.b(R.color.color_pink));
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // The picture dialog's view is inflated once here, and its take, pick and cancel buttons
        // are all routed to this activity's onClick.
        View view = LayoutInflater.from(this).inflate(R.layout.select_pic_layout, null);
        view.findViewById(R.id.btn_take_photo).setOnClickListener(this);
        view.findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        selectPicDialog = new b(this, view);
    }

    @Override
    protected void loadData() {

        // Both branches show iv_pick_head and hide iv_user_head: a default avatar gets the camera
        // icon and no change tip, while a real one loads a.a().k() into the view through q.f.
        if(avatarIsDefault){
            iv_user_head.setVisibility(View.GONE);
            iv_pick_head.setVisibility(View.VISIBLE);
            iv_pick_head.setImageResource(R.drawable.icon_take_photo);
            tv_change_tips.setVisibility(View.GONE);
        }else{
            iv_user_head.setVisibility(View.GONE);
            iv_pick_head.setVisibility(View.VISIBLE);
            q.f(a.a().k(), iv_pick_head);
            tv_change_tips.setVisibility(View.VISIBLE);
        }
        // Sets the button's first look; nickname is still null here, so the inactive background is
        // chosen.
        setFinishButton();
    }

    private void setFinishButton() {
        // Only the background changes; the button stays clickable and onClick repeats the same
        // three checks with a toast for each. For example, nickname "Ann" with no date picked
        // leaves birdayNum at 0, so the inactive background stays.
        if(TextUtils.isEmpty(nickname) || birdayNum < 1 || (avatarIsDefault && avatarBitmap == null))
            tv_finish.setBackgroundResource(R.drawable.bg_corner_60px_red_login50);
        else tv_finish.setBackgroundResource(R.drawable.bg_corner_60px_red_shop);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_pass:
                // Skipping sends empty nickname, info and avatar name, birthday 0, the current sex
                // and no bitmap, then closes at once without waiting for the response.
                editUserInfo("", "", sex, 0l, "", null);
                finish();
                break;
            case R.id.tv_finish:
                // The checks run in the same order as in setFinishButton, and only the first one
                // that fails shows its toast.
                if(TextUtils.isEmpty(nickname)) {
                    ae.a(e.a(R.string.toast_name_empty));
                    break;
                }
                if(birdayNum < 1) {
                    ae.a(e.a(R.string.toast_empty_birthday));
                    break;
                }
                if(avatarIsDefault && avatarBitmap == null) {
                    ae.a(e.a(R.string.toast_empty_head_pic));
                    break;
                }
                // onFinish in the request callback hides this progress bar again, whether the
                // request succeeds or fails.
                showProgressBar();
                editUserInfo(nickname, "", sex, birdayNum, avatarName, avatarBitmap);
                break;
            case R.id.tv_birth_day:
                // The picker opens on today's date.
                Calendar ca =  Calendar.getInstance();//得到系统当前时间
                new DatePickerDialog(this,  new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Calendar ca = Calendar.getInstance();
                        // Month is zero-based, so 15 Jan 2000 arrives as (2000, 0, 15) and is set
                        // to local midnight; set leaves the millisecond field as it was, but
                        // dividing by 1000 drops it.
                        ca.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                        birdayNum = ca.getTime().getTime()/1000;
                        // The label shows k.a applied to the seconds value as a string.
                        tv_birth_day.setText(k.a(""+ birdayNum));
                        setFinishButton();
                    }
                }, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH),ca.get(ca.DAY_OF_MONTH)).show();
                break;
            case R.id.btn_take_photo:
                if (selectPicDialog != null) {
                    selectPicDialog.b();
                }
                // The camera writes straight into this file through EXTRA_OUTPUT; for the gallery
                // the image comes back in data, and onActivityResult passes both data and
                // mTempFile to f.a.
                mTempFile = m.e();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
                startActivityForResult(intent, REQUEST_AVATAR);
                break;
            case R.id.btn_pick_photo:
                if (selectPicDialog != null) {
                    selectPicDialog.b();
                }
                mTempFile = m.e();
                Intent intent2 = new Intent();
                intent2.setType("image/*");
                intent2.setAction(Intent.ACTION_GET_CONTENT);
                // Camera and gallery share REQUEST_AVATAR, so a single branch in onActivityResult
                // handles both.
                startActivityForResult(intent2, REQUEST_AVATAR);
                break;
            case R.id.btn_cancel:
                if (selectPicDialog != null) {
                    selectPicDialog.b();
                }
                break;
            case R.id.group_take_photo:
                selectPicDialog.a();
                break;
        }
    }


    private void editUserInfo(String nickname, String info, int sex, long birthday, String avatarName, Bitmap bitmap) {
        // The u request carries every field and the bitmap, and the anonymous callback handles
        // success, failure and completion.
        a_2.a().a(new com.cylator.android.a.a.b<UserInfoResult>(FinishUserInfoActivity.this, new u(nickname, info, sex, birthday, avatarName, bitmap)) {
            @Override
            public void onSuccess(UserInfoResult result) {
                handleResult(result);
            }

            // Calls the base onSuccess first, then closes the screen only when a non-null result
            // arrives.
            public void handleResult(final UserInfoResult result) {
                super.onSuccess(result);
                if (result != null) {
                    finish();

                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                // On failure the error message is shown as a toast and the screen stays open, so
                // the user can retry.
                ae.a(error.getMessage());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressBar();
                hideGoogleProgressBar();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and mTempFile keeps its last value.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_AVATAR:
                    // If f.a returns null or a file that does not exist, the crop is not started.
                    mTempFile = f.a(this, data, mTempFile, false);
                    if (mTempFile != null && mTempFile.exists()) {
                        cropAvatar(Uri.fromFile(mTempFile));
                    }
                    break;
                case CROP_AVATAR:
                    if (mTempFile != null && mTempFile.exists()) {
                        // The file name of the crop output is sent along with the bitmap as the
                        // avatar name.
                        avatarName = mTempFile.getName();
                        avatarBitmap = f.a(mTempFile, 1256000L); //1.2M;
                        group_take_photo.setBackgroundResource(R.drawable.bg_circle_white);
                        iv_user_head.setVisibility(View.VISIBLE);
                        iv_pick_head.setVisibility(View.GONE);
                        // Called after avatarBitmap is set, so the avatar requirement now counts
                        // as met in the button check.
                        setFinishButton();
                        iv_user_head.setImageBitmap(avatarBitmap);
                        tv_change_tips.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    /**
     * Compares the stored sex text against the localized man and woman labels and returns 1 or 2,
     * or 0 when neither matches.
     */
    private int getSex() {
        String sex = mUserInfo.sex; //0 没有性别; 1男；2女

         if (sex.equals(e.a(R.string.use_sex_man))) {
            return 1;
        } else if (sex.equals(e.a(R.string.use_sex_woman))) {
            return 2;
        }
        return 0;
    }

    /**
     * Parses the stored birthday as a number; text that cannot be parsed falls back to 0 through
     * the catch.
     */
    private long getBirthday() {
        long date = 0;
        try {
            date = Long.parseLong(this.mUserInfo.birthday);
        } catch (Exception e) {

        }
        return date;
    }
    private void cropAvatar(Uri uri) {
        // Points mTempFile at a new file from m.h() that will receive the crop, so the CROP_AVATAR
        // branch reads the cropped image through mTempFile.
        mTempFile = m.h();
        CropImageActivity.cropAvatar(this, uri, Uri.fromFile(mTempFile), CROP_AVATAR);
    }
}
