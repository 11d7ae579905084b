/*
 * Lets a logged-in user fill in and submit a wanted-product request (category, brand, wish price,
 * contact, web site, free-text wish and an optional photo). A photo is picked from the gallery or
 * the camera after a storage and camera permission check, then uploaded right away; only the URL
 * the server returns is kept in photoBackUrl and later sent with the text fields. Submitting
 * checks that contact and wanted info are filled, shows a progress bar and closes the page on
 * success. Back navigation asks for confirmation unless both required fields are blank, and
 * touches outside the focused EditText hide the soft keyboard.
 */
package com.cylator.android.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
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
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.api.CustomizedProductRequest;
import com.cylator.android.api.UploadPicRequest;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.CustomizedProducResult;
import com.cylator.android.bean.UpLoadPicUrlResult;
import com.cylator.android.utils.DialogUtil;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.utils.BitmapHelper;
import com.cylator.android.utils.FileStore;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.PermissionUtils;
import com.cylator.android.widget.BottomDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tbruyelle.rxpermissions2.Permission;

import java.io.File;

//提交求购信息页面
public class SubmitWantedProductInfoActivity extends AppBaseActivity implements View.OnClickListener {
    private TextView tv_submit;
    private TextView tv_text_num;

    private RelativeLayout rela_add_photo, rela_submit_photo;
    private BottomDialog selectPicDialog;
    /**
     * Temp image file, replaced on each take-photo or pick-photo tap; onActivityResult reads from
     * it and overwrites it with the compressed result.
     */
    private File mTempFile;
    private final int REQUEST_AVATAR = 2000;
    private final int REQUEST_BANNER = 2001;
    private final int CROP_AVATAR = 2002;
    private final int CROP_BANNER = 2003;
    private String name_photo;
    private Bitmap bitmap_photo;
    private ImageView iv_photo;
    /**
     * Stays null until an upload succeeds, and is reset to null by the delete button, so a
     * submission without a photo sends null here.
     */
    private String photoBackUrl;//上传图片返回的图片URL
    /**
     * Created in initVariables; openCamera and requestCameraPermission both need it to be
     * non-null.
     */
    private RxPermissions rxPermissions;

    /**
     * Counted on trimmed text; setCommentTextNumber cuts the field back to this many characters.
     */
    private int maxLen = 100; // 最大长度字符

    private EditText et_category, et_brand, et_wish_price, et_contact, et_web_site, et_wanted_info;//品类，品牌，想要价格，联系方式，网址，想买信息

    /**
     * 提交求购信息 的 时候 必须 是已登录的
     */
    public static void launch(Context context) {
        // Both launchers send a logged-out user to the login page instead of opening this one.
        if (!AppSettings.getInstance().isLoggedIn()) {
            LoginActivity.launchByNewTask(context);
        } else {
            Intent intent = new Intent(context, SubmitWantedProductInfoActivity.class);
            context.startActivity(intent);
        }
    }
    public static void launchByNewTask(Context context) {
        if (!AppSettings.getInstance().isLoggedIn()) {
            LoginActivity.launchByNewTask(context);
        } else {
            Intent intent = new Intent(context, SubmitWantedProductInfoActivity.class);
            // NEW_TASK lets a non-Activity context, such as a service or the application, start
            // this page.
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
        rxPermissions = new RxPermissions(this);
    }

    public void requestCameraPermission() {
        // Marks the camera as asked before branching, so the next openCamera call takes the
        // requestCamera path instead of asking again.
        rxPermissions.requestEach(Manifest.permission.CAMERA)//参数是dangerous permission
                .subscribe((Permission permission) -> {

                    PermissionUtils.markCameraRequested();
                    LogUtils.logTagged("requestDefaultPermission", "权限名称:" + permission.name + ",申请结果:" + permission.granted);

                    if (permission.granted) {
                        LogUtils.logTagged("requestDefaultPermission", permission.name + " is granted.");//已经申请到权限了
                        // The picture-source dialog opens only on a grant; both kinds of denial
                        // just show the same toast.
                        selectPicDialog.show();

                    } else if (permission.shouldShowRequestPermissionRationale) {
                        LogUtils.logTagged("requestDefaultPermission", permission.name + " is denied. More info should be provided.");
                        ToastUtils.showToast("开启相机权限后，才能上传照片哦");
                    } else {
                        LogUtils.logTagged("requestDefaultPermission", permission.name + " is denied.");
                        ToastUtils.showToast("开启相机权限后，才能上传照片哦");
                    }
                });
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    // The count uses the trimmed length, so leading and trailing spaces do not
                    // count toward the limit.
                    setCommentTextNumber(s.toString().trim().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    setCommentTextNumber(s.toString().trim().length());
                }
            }
        });
        tv_text_num = (TextView) findViewById(R.id.tv_text_num);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);

        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        View view = LayoutInflater.from(this).inflate(R.layout.select_pic_layout, null);
        view.findViewById(R.id.btn_take_photo).setOnClickListener(this);
        view.findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        // The picture-source sheet is built once here and reused; its three buttons are routed to
        // this activity's onClick.
        selectPicDialog = new BottomDialog(this, view);
    }

    @Override
    protected void loadData() {
        String phone = AppSettings.getInstance().getPhone();
        // Prefilling the contact with the saved phone means checkPagerEmpty is false from the
        // start for such users, so leaving shows the confirmation dialog unless they clear the
        // field.
        if (!TextViewUtils.isBlankText(phone)) {
            et_contact.setText(phone);
        }
    }

    /**
     * 提交定制信息
     */
    private void submitWantedInfo(String category, String brand, String wanted_info, String photo_url, String wish_times, String contact, String webUrl) {
        // The wish price is passed in the wish_times slot of the request.
        CustomizedProductRequest request =
                new CustomizedProductRequest(category, brand, wanted_info, photo_url, wish_times, contact, webUrl);
        ApiRequestManager.getInstance().add(new ApiRequest<CustomizedProducResult>(this, request) {
            @Override
            public void onSuccess(CustomizedProducResult result) {
                super.onSuccess(result);
                ToastUtils.showToast(AppUtils.getString(R.string.toast_submit_wanted_info_success));
                // Only a successful submit closes the page; on failure the user keeps the typed
                // data and can retry.
                finish();
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                ToastUtils.showToast(AppUtils.getString(R.string.toast_submit_wanted_info_failed));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success and after failure, so the progress bar shown in
                // prepareRequestData is always hidden.
                hideProgressBar();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (checkPagerEmpty()) {
                    finish();
                } else {
                    showCloseDialog();
                }
                break;
            case R.id.rela_add_photo:
                openCamera();
                break;
            case R.id.btn_cancel://取消
                if (selectPicDialog != null) {
                    selectPicDialog.dismiss();
                }
                break;
            case R.id.btn_pick_photo://从相册选择
                if (selectPicDialog != null) {
                    selectPicDialog.dismiss();
                }
                // The file is created before the gallery opens so onActivityResult has a target to
                // compress the chosen image into.
                mTempFile = FileStore.createTempImageFile();
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, REQUEST_BANNER);
                break;
            case R.id.btn_take_photo://拍照
                if (selectPicDialog != null) {
                    selectPicDialog.dismiss();
                }
                mTempFile = FileStore.createTempImageFile();
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera app gets read and write access to the content URI so it can save the
                // shot into mTempFile.
                cameraIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cameraIntent.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(this, "com.cylator.android.provider", mTempFile));
                // Camera and gallery share one request code, so onActivityResult handles both
                // results the same way.
                startActivityForResult(cameraIntent, REQUEST_BANNER);
                break;
            case R.id.iv_delete:
                rela_add_photo.setVisibility(View.VISIBLE);
                // Showing the add-photo area again and clearing the URL means the next submit
                // carries no photo.
                rela_submit_photo.setVisibility(View.GONE);
                photoBackUrl = null;
                break;
            case R.id.tv_submit:
                prepareRequestData();
                break;
            default:
                break;
        }
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // Storage permission is checked first; without it the camera is never considered.
        if (PermissionUtils.requestStorage(rxPermissions)) {
            // On a first attempt the camera permission is requested through
            // requestCameraPermission, which opens the dialog itself when granted; later attempts
            // rely on PermissionUtils.requestCamera's result.
            if (PermissionUtils.isCameraRequested()) {
                if (PermissionUtils.requestCamera(rxPermissions)) {
                    selectPicDialog.show();
                } else {
                    ToastUtils.showToast("开启相机权限后，才能上传照片哦");
                }
            } else {
                requestCameraPermission();
            }
        } else {
            ToastUtils.showToast("开启读写存储权限后，才能上传照片哦");
        }
    }

    /**
     * 构建向服务器请求数据
     */
    private void prepareRequestData() {
        boolean isSubmit = true;
        final String category = et_category.getText().toString();
        final String brand = et_brand.getText().toString();
        final String wish_price = et_wish_price.getText().toString();
        final String web_site = et_web_site.getText().toString();
        final String contact = et_contact.getText().toString();
        // Both required fields are checked before returning, so a user who left both blank sees
        // both errors at once. Category, brand, price and web site may be empty.
        if (TextViewUtils.isBlankText(contact)) {
            isSubmit = false;
            et_contact.setError(AppUtils.getString(R.string.input_error_contact));
        }
        final String wanted_info = et_wanted_info.getText().toString();
        if (TextViewUtils.isBlankText(wanted_info)) {
            isSubmit = false;
            et_wanted_info.setError(AppUtils.getString(R.string.input_error_wanted_info));
        }
        if (isSubmit) {
            // The progress bar is hidden in submitWantedInfo's onFinish callback.
            showProgressBar();
            submitWantedInfo(category, brand, wanted_info, photoBackUrl, wish_price, contact, web_site);
        }
    }

    /**
     * 文字长度改变监听
     */
    private void setCommentTextNumber(int size) {
        // The counter shows a literal 100, the same value maxLen holds.
        tv_text_num.setText(size + "/" + "100");
        // 限制EditText的输入字符个数;
        Editable e = et_wanted_info.getText();
        // Example: pasting text that trims to 105 characters with the cursor at 105 truncates the
        // raw text to its first 100 characters and moves the cursor to 100. A trimmed length above
        // maxLen implies a raw length above it too, so substring stays in range.
        if (size > maxLen) { //如果输入的字符大于最大限制 就设置最大值
            ToastUtils.showToast(AppUtils.getString(R.string.toast_wanted_words_over));
            int selNum = Selection.getSelectionEnd(e);//记录光标的位置
            String newStr = e.toString().substring(0, maxLen);//截取新字符串
            // setText fires the TextWatcher again, but the new trimmed length is at most maxLen,
            // so the nested call only updates the counter.
            et_wanted_info.setText(newStr);//新字符串赋值
            e = et_wanted_info.getText();
            //新字符串的长度
            int newLen = e.length();
            // Clamps the saved cursor so setSelection never points past the shortened text.
            if (selNum > newLen) { //如果光标的位置大于新的数据源长度，则设置光标位于所在的长度
                selNum = e.length();
            }
            Selection.setSelection(e, selNum); //设置EditText的光标位置
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_BANNER:
                    // Both the returned intent and the temp file are passed, because a gallery
                    // pick reports the image through the intent while the camera writes it into
                    // mTempFile.
                    mTempFile = BitmapHelper.compressImageToFile(this, data, mTempFile, false);
                    // A failed compression ends silently: nothing is uploaded and the add-photo
                    // area stays visible.
                    if (mTempFile == null || !mTempFile.exists()) {
                        return;
                    }
                    name_photo = mTempFile.getName();
                    bitmap_photo = BitmapHelper.loadScaledBitmap(mTempFile, 256000L);
                    // The upload starts as soon as a picture is chosen, before the user submits
                    // the form.
                    uploadPic(name_photo, bitmap_photo);
                    break;
            }
        }
    }

    /**
     * 上传图片
     */
    private void uploadPic(String name, Bitmap bitmap) {
        showGoogleProgressBar();
        UploadPicRequest request = new UploadPicRequest(name, bitmap);
        ApiRequestManager.getInstance().add(new ApiRequest<UpLoadPicUrlResult>(this, request) {
            @Override
            public void onSuccess(UpLoadPicUrlResult result) {
                super.onSuccess(result);
                if (result != null) {
                    rela_add_photo.setVisibility(View.GONE);
                    rela_submit_photo.setVisibility(View.VISIBLE);
                    // The preview shows the local bitmap, not the uploaded image, and only after
                    // the server answers with a non-null result.
                    iv_photo.setImageBitmap(bitmap_photo);
                    photoBackUrl = result.url;
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                // On failure photoBackUrl keeps its previous value, which is null unless an
                // earlier upload succeeded.
                ToastUtils.showToast(AppUtils.getString(R.string.toast_upload_pic_failed));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideGoogleProgressBar();
            }
        });
    }

    /**
     * 判断页面没有任何内容
     */
    private boolean checkPagerEmpty() {
        String contact = et_contact.getText().toString();
        String wantedInfo = et_wanted_info.getText().toString();
        // Only the two required fields count; text typed only in category, brand, price or web
        // site still counts as an empty page.
        boolean isPagerEmpty = TextViewUtils.isBlankText(contact) && TextViewUtils.isBlankText(wantedInfo);
        return isPagerEmpty;
    }

    /**
     * 显示退出弹窗
     */
    private void showCloseDialog() {
        DialogUtil.showCustomDialog(this, AppUtils.getString(R.string.dialog_submit_wanted_info_title), AppUtils.getString(R.string.dialog_give_up), AppUtils.getString(R.string.dialog_continue), new DialogUtil.ActionCustomCallback() {
            @Override
            public void clickPositiveButton() {
                // The cancel button does nothing, so the dialog just closes and the user stays on
                // the page.
                finish();
            }

            @Override
            public void clickCancelButton() {
            }
        });
    }

    /**
     * 监听返回按钮
     */
    @Override
    public void onBackPressed() {
        // The back key and the top-bar back button use the same check, so both need confirmation
        // once a required field has text.
        if (checkPagerEmpty()) {
            super.onBackPressed();
        } else {
            showCloseDialog();
        }
    }

    /**
     * 用于点击软键盘之外的其他任何地方时隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            // Only ACTION_DOWN is checked, so the keyboard hides once at the start of a gesture,
            // and the touch is still dispatched normally.
            if (isShouldHideInput(v, ev)) {
                hideInputAndShowCommentBottom(v);
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 隐藏软键盘
     */
    private void hideInputAndShowCommentBottom(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null here, and the hide call is skipped in that case.
        if (manager != null)
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 是否应该隐藏键盘
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Only an EditText holding focus can trigger hiding; any other view, or no focus, returns
        // false.
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            // Example: an EditText at window position (20, 100) sized 300 by 50 spans x 20 to 320
            // and y 100 to 150; a touch at (10, 120) is outside and returns true. The checks are
            // strict, so a touch exactly on an edge also counts as outside.
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }


}
