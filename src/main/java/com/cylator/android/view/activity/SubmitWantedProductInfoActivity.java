/*
 * Collects a wanted-product request and sends it through a_2.a() as a co request. The request
 * holds category, brand, wished price, web site, contact, a description capped at maxLen
 * characters and an optional photo. A photo from the camera or the picker returns through
 * onActivityResult and is uploaded at once as a cu request. The URL that comes back is kept in
 * photoBackUrl for the final submit, and the delete button clears it. Back and the back icon ask
 * for confirmation unless both required fields pass ab.i. A tap outside the focused EditText hides
 * the soft keyboard.
 */
package com.cylator.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.a.a.a_2;
import com.cylator.android.a.co;
import com.cylator.android.a.cu;
import com.cylator.android.activity.AppBaseActivity;
import com.cylator.android.application.a;
import com.cylator.android.application.e;
import com.cylator.android.bean.CustomizedProducResult;
import com.cylator.android.bean.UpLoadPicUrlResult;
import com.cylator.android.utils.DialogUtil;
import com.cylator.android.utils.ab;
import com.cylator.android.utils.ae;
import com.cylator.android.utils.f;
import com.cylator.android.utils.m;
import com.cylator.android.widget.b;

import java.io.File;

public class SubmitWantedProductInfoActivity extends AppBaseActivity implements View.OnClickListener {
    private EditText et_category;
    private EditText et_brand;
    private EditText et_wish_price;
    private EditText et_web_site;
    private EditText et_contact;
    private EditText et_wanted_info;
    private TextView tv_text_num;
    private RelativeLayout rela_add_photo;

    private TextView tv_submit;
    private RelativeLayout rela_submit_photo;
    private ImageView iv_photo;


    /**
     * Dialog built in initViews around the take, pick and cancel buttons. a() is called to open
     * it, and each button's handler calls b() on it first.
     */
    private b selectPicDialog;

    /**
     * File returned by m.e() before either photo request. For the camera it is also passed as
     * EXTRA_OUTPUT, and onActivityResult replaces it with the result of f.a.
     */
    private File mTempFile;
    private String name_photo;
    /**
     * URL from the last successful upload, sent as the photo URL on submit. It stays null when no
     * upload has succeeded or after the delete button is pressed.
     */
    private String photoBackUrl;
    /**
     * Kept as a field because the upload success callback shows this bitmap after the request
     * returns.
     */
    private Bitmap bitmap_photo;
    private final int REQUEST_AVATAR = 2000;
    private final int REQUEST_BANNER = 2001;
    private final int CROP_AVATAR = 2002;
    private final int CROP_BANNER = 2003;

    /**
     * Maximum description length, used both in the counter text and as the cut point in
     * setCommentTextNumber.
     */
    private int maxLen = 100;

    public static void launch(Context context) {
        // When a.a().p() is false, LoginActivity opens instead of this screen.
        if (!a.a().p()) {
            LoginActivity.launchByNewTask(context);
        }else{
            context.startActivity(new Intent(context, SubmitWantedProductInfoActivity.class));
        }

    }

    public static void launchByNewTask(Context context) {
        if (!a.a().p()) {
            LoginActivity.launchByNewTask(context);
        }else{
            Intent intent = new Intent(context, SubmitWantedProductInfoActivity.class);
            // Android needs FLAG_ACTIVITY_NEW_TASK when the context passed in is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_submit_wanted_product_info;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        rela_add_photo = (RelativeLayout) findViewById(R.id.rela_add_photo);
        rela_add_photo.setOnClickListener(this);

        rela_submit_photo = (RelativeLayout) findViewById(R.id.rela_submit_photo);
        findViewById(R.id.iv_delete).setOnClickListener(this);

        et_category = (EditText) findViewById(R.id.et_category);
        et_brand = (EditText) findViewById(R.id.et_brand);
        et_wish_price = (EditText) findViewById(R.id.et_wish_price);
        et_contact = (EditText) findViewById(R.id.et_contact);
        et_web_site = (EditText) findViewById(R.id.et_web_site);


        et_wanted_info = (EditText) findViewById(R.id.et_wanted_info);
        et_wanted_info.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence != null) {
                    // Both callbacks report the trimmed length. Leading and trailing spaces are
                    // not counted, but they are kept in the text.
                    setCommentTextNumber(charSequence.toString().trim().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    setCommentTextNumber(editable.toString().trim().length());
                }
            }

        });

        tv_text_num = (TextView) findViewById(R.id.tv_text_num);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);

        iv_photo = (ImageView) findViewById(R.id.iv_photo);

        View v = LayoutInflater.from(this).inflate(R.layout.select_pic_layout, null);
        v.findViewById(R.id.btn_take_photo).setOnClickListener(this);
        v.findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        v.findViewById(R.id.btn_cancel).setOnClickListener(this);
        selectPicDialog = new b(this, v);
    }

    @Override
    protected void loadData() {
        String contact = a.a().l();
        // Pre-fills the contact field from a.a().l() unless ab.i reports true for that value.
        if (!ab.i(contact)) {
            et_contact.setText(contact);
        }
    }

    private void submitWantedInfo(String category, String brand, String wished_info, String photo_url, String am_price, String contacts,String web_site) {
        // The co arguments follow this method's parameter order. prepareRequestData therefore
        // passes the description before the photo URL and the price, not in the order it reads the
        // fields.
        a_2.a().a(new com.cylator.android.a.a.b(this, new co(category, brand, wished_info, photo_url, am_price, contacts,web_site)) {
            @Override
            public void onSuccess(Object result) {
                handleSubmitSuccess((CustomizedProducResult) result);
            }

            public void handleSubmitSuccess(CustomizedProducResult result) {
                super.onSuccess(result);
                ae.a(e.a(R.string.toast_submit_wanted_info_success));
                // The screen closes only after a successful submit. A failure shows a toast and
                // leaves the form filled in so the user can retry.
                SubmitWantedProductInfoActivity.this.finish();

            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                ae.a(e.a(R.string.toast_submit_wanted_info_failed));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Hides the progress bar shown by prepareRequestData, on success and on failure
                // alike.
                SubmitWantedProductInfoActivity.this.hideProgressBar();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                if (checkPagerEmpty()) {
                    finish();
                } else {
                    showCloseDialog();
                }
                break;
            case R.id.rela_add_photo:
                selectPicDialog.a();
                break;
            case R.id.tv_submit:
                prepareRequestData();
                break;
            case R.id.iv_delete:
                rela_add_photo.setVisibility(View.VISIBLE);
                rela_submit_photo.setVisibility(View.GONE);
                // Only hides the preview. Clearing the URL is what keeps the photo out of the next
                // submit.
                photoBackUrl = null;
                break;
            case R.id.btn_cancel:
                if (selectPicDialog != null) {
                    selectPicDialog.b();
                }
                break;
            case R.id.btn_take_photo:
                if (selectPicDialog != null) {
                    selectPicDialog.b();
                }
                // Camera and picker both use REQUEST_BANNER, so onActivityResult handles them in
                // one branch and lets f.a choose the source.
                mTempFile = m.e();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
                startActivityForResult(intent, REQUEST_BANNER);
                break;
            case R.id.btn_pick_photo:
                if (selectPicDialog != null) {
                    selectPicDialog.b();
                }
                mTempFile = m.e();

                Intent intent_pick = new Intent();
                intent_pick.setType("image/*");
                intent_pick.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent_pick, REQUEST_BANNER);
                break;
            default:
                break;
        }
    }

    private void prepareRequestData() {
        boolean canSubmit = true;
        String category = et_category.getText().toString();
        String brand = et_brand.getText().toString();
        String wish_price = et_wish_price.getText().toString();
        String web_site = et_web_site.getText().toString();
        String contact = et_contact.getText().toString();
        // Both required checks run without an early return, so an empty contact and an empty
        // description are flagged together.
        if (ab.i(contact)) {
            et_contact.setError(e.a(R.string.input_error_contact));
            canSubmit = false;
        }
        String wanted_info = et_wanted_info.getText().toString();
        if (ab.i(wanted_info)) {
            et_wanted_info.setError(e.a(R.string.input_error_wanted_info));
            canSubmit = false;
        }

        if (canSubmit) {
            // Category, brand, price and web site are not checked and are sent as typed.
            showProgressBar();
            submitWantedInfo(category, brand, wanted_info, photoBackUrl, wish_price, contact,web_site);
        }
    }

    private void setCommentTextNumber(int textNum) {
        tv_text_num.setText(textNum + "/" + maxLen);
        Editable editable = et_wanted_info.getText();
        int len = textNum;
        // Example: a trimmed length of 105 triggers the toast and cuts the raw text to its first
        // 100 characters. A cursor that was at 105 moves to 100. The cut is always in range,
        // because the raw text is never shorter than its trimmed form.
        if (len > maxLen) {
            ae.a(e.a(R.string.toast_wanted_words_over));
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            //截取新字符串
            String newStr = str.substring(0, maxLen);
            // setText fires the watcher again, which sets the counter for the shortened text. That
            // second pass never cuts, because the new length is at most maxLen.
            et_wanted_info.setText(newStr);
            editable = et_wanted_info.getText();

            //新字符串的长度
            int newLen = editable.length();
            //旧光标位置超过字符串长度
            if (selEndIndex > newLen) {
                selEndIndex = editable.length();
            }
            //设置新光标所在的位置
            Selection.setSelection(editable, selEndIndex);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored, so mTempFile keeps the value set when the request
        // started.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_BANNER:
                    mTempFile = f.a(this, data, mTempFile, false);
                    // An upload starts only when f.a returns a file that exists on disk.
                    if (mTempFile != null && mTempFile.exists()) {
                        name_photo = mTempFile.getName();
                        // The second argument is 256 * 1000 = 256000.
                        bitmap_photo = f.a(mTempFile, 256 * 1000L);

                        uploadPic(name_photo, bitmap_photo);
                    }
                    break;
            }
        }
    }

    private void uploadPic(String name_photo, Bitmap bitmap_photo) {

        // Only onFinish hides this progress bar, so it stays up until the request succeeds or
        // fails.
        showGoogleProgressBar();
        a_2.a().a(new com.cylator.android.a.a.b(this, new cu(name_photo, bitmap_photo)) {
            @Override
            public void onSuccess(Object result) {
                handleUploadSuccess((UpLoadPicUrlResult) result);
            }

            public void handleUploadSuccess(UpLoadPicUrlResult result) {
                super.onSuccess(result);
                // A null result leaves the add-photo area visible and photoBackUrl unchanged.
                if (result != null) {
                    rela_add_photo.setVisibility(View.GONE);
                    rela_submit_photo.setVisibility(View.VISIBLE);
                    iv_photo.setImageBitmap(SubmitWantedProductInfoActivity.this.bitmap_photo);
                    photoBackUrl = result.url;
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                ae.a(e.a(R.string.toast_upload_pic_failed));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                SubmitWantedProductInfoActivity.this.hideGoogleProgressBar();
            }
        });
    }

    private boolean checkPagerEmpty() {
        String contact = et_contact.getText().toString();
        String wanted_info = et_wanted_info.getText().toString();
        // The page counts as empty only when both required fields pass ab.i. The other four fields
        // do not stop a direct exit.
        if (ab.i(contact) && ab.i(wanted_info)) {
            return true;
        } else {
            return false;
        }
    }

    private void showCloseDialog() {
        DialogUtil.a(this, e.a(R.string.dialog_submit_wanted_info_title), e.a(R.string.dialog_give_up), e.a(R.string.dialog_continue), new DialogUtil.ActionCustomCallback() {
            @Override
            public void clickPositiveButton() {
                // Only the positive button closes the screen. The cancel callback does nothing,
                // which leaves the form as it was.
                finish();
            }

            @Override
            public void clickCancelButton() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        if (checkPagerEmpty()) {

            super.onBackPressed();
        } else {
            showCloseDialog();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The keyboard check runs only on ACTION_DOWN, before normal dispatch, so the tap still
        // reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideInputAndShowCommentBottom(v);
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions follow the same route as Activity's default: the window first, then
        // onTouchEvent if nothing handled the event.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    private void hideInputAndShowCommentBottom(View view) {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText can trigger hiding. A null focus or any other view returns
        // false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are exclusive. Example: for a field at left 20, top 300, width 600 and
            // height 80, a tap at (50, 350) returns false, while a tap at (50, 500) or exactly on
            // x = 20 returns true.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
