/*
 * Lets the user enter an ID card number and attach front and back photos of the card for an order,
 * then submits them through IdCardPresenter. Intent extras prefill the number and any image URLs
 * already uploaded. Tapping a side flags it, runs a storage-then-camera permission chain and opens
 * a photo popup; the camera or gallery result is loaded as a bitmap and uploaded at once, and the
 * upload's returned name and URL are stored for that side. Submitting passes the typed number plus
 * each side's name, bitmap and URL to the presenter, and onSubmitSuccess closes the screen.
 */
package com.cylator.android.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.application.AppContext;
import com.cylator.android.bean.OrderUpLoadIDCardResult;
import com.cylator.android.bean.UpLoadPicUrlResult;
import com.cylator.android.http.UploadImageRequest;
import com.cylator.android.http.core.RequestManager;
import com.cylator.android.http.core.ResponseCallback;
import com.cylator.android.presenter.IdCardPresenter;
import com.cylator.android.contract.view.IdCardView;
import com.cylator.android.utils.ImageUtils;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.PermissionManager;
import com.cylator.android.utils.StringUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.utils.FileUtils;
import com.cylator.android.utils.ValidationUtils;
import com.cylator.android.widget.LoadingDialog;
import com.cylator.android.widget.PhotoPopupWindow;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;

public class UpLoadIDCardActivity extends AppBaseActivity implements View.OnClickListener, IdCardView {
    private final String tag = "UpLoadIDCardAvtivity";
    /**
     * Shared across the pick flow: onClick points it at a new file before launching the camera or
     * gallery, onActivityResult replaces it with the result file, and the crop helpers repoint it
     * at their output file, so the last writer wins.
     */
    private File photoFile;
    /**
     * Kept after loading so the upload callback can show it in the image view and submit can hand
     * it to the presenter; null until that side is picked in this session.
     */
    private Bitmap frontBitmap;
    private Bitmap backBitmap;
    private PhotoPopupWindow photoPopup;
    /**
     * Each request code is distinct so onActivityResult can tell results apart; camera and gallery
     * both return under REQUEST_PICK_PHOTO.
     */
    private final int REQUEST_PRE_CROP = 2000;
    private final int REQUEST_PICK_PHOTO = 2001;
    private final int REQUEST_CROP_FRONT = 2002;
    private final int REQUEST_CROP_BACK = 2003;
    /**
     * Which side the current pick targets: onClick sets one true and the other false, and a
     * successful upload clears it again.
     */
    private boolean isFront;
    private boolean isBack;
    /**
     * Overwritten in initData by the intent extra, which is null when the extra is absent, so
     * later reads go through null-tolerant checks.
     */
    private String frontUrl = "";
    private String backUrl = "";
    private ImageView ivFront;
    private ImageView ivBack;
    private EditText etIdCardNumber;
    /**
     * Starts as the local file name and is replaced by the name the upload response returns.
     */
    private String frontName;//正面图片名称
    private String backName;//背面图片名称
    private String idCard;
    private String orderNumber = "";

    private TextView tvDone;

    /**
     * Creates a fresh crop output file and stores it in photoFile, so the crop result handler
     * reads the cropped image from that same field.
     */
    private void cropFrontImage(Uri rawImage) {
        Uri saveImage;
        photoFile = FileUtils.createCropFile();
        saveImage = Uri.fromFile(photoFile);
        CropImageActivity.startFrontCrop(this, rawImage, saveImage, REQUEST_CROP_FRONT);
    }

    private void cropBackImage(Uri rawImage) {
        Uri saveImage;
        photoFile = FileUtils.createCropFile();
        saveImage = Uri.fromFile(photoFile);
        CropImageActivity.startBackCrop(this, rawImage, saveImage, REQUEST_CROP_BACK);
    }

    /**
     * The extra keys written here must match the ones initData reads back.
     */
    public static void start(Context context, String idCard, String photoFront, String photoBack, String orderNumber) {
        Intent starter = new Intent(context, UpLoadIDCardActivity.class);
        starter.putExtra("idCard", idCard);
        starter.putExtra("photoFront", photoFront);
        starter.putExtra("photoBack", photoBack);
        starter.putExtra("orderNumber", orderNumber);
        context.startActivity(starter);
    }

    /*

    * ----------------------------针对6.0以上的权限请求及结果处理-------------------------
    */
    private LoadingDialog cameraDialog;//补充相机权限提示的dialog
    private LoadingDialog storageDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_up_load_idcard_avtivity;
    }

    @Override
    protected void initData() {
        // Created before any click path can reach the permission checks that use it.
        permissions = new RxPermissions(this);
        if (getIntent() != null) {
            idCard = getIntent().getStringExtra("idCard");
            frontUrl = getIntent().getStringExtra("photoFront");
            backUrl = getIntent().getStringExtra("photoBack");
            orderNumber = getIntent().getStringExtra("orderNumber");
        }
    }

    @Override
    protected void initView() {
        // Both prompt dialogs are shown while a permission request is in flight and dismissed in
        // its lambda, so they must exist before any tap on a card image.
        cameraDialog = new LoadingDialog(this, R.string.toast_camera_permission);
        storageDialog = new LoadingDialog(this, R.string.toast_storage_permission);
        presenter = new IdCardPresenter(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        tvDone = (TextView) findViewById(R.id.tv_done);
        tvDone.setOnClickListener(this);
        etIdCardNumber = (EditText) findViewById(R.id.ed_id_card_number);
        ivFront = (ImageView) findViewById(R.id.frontage);
        ivFront.setOnClickListener(this);
        ivBack = (ImageView) findViewById(R.id.opposite);
        ivBack.setOnClickListener(this);

        // The popup's view is inflated without a parent; its three buttons route into this
        // activity's onClick like the other views.
        View view = LayoutInflater.from(this).inflate(
                R.layout.select_pic_layout, null);
        view.findViewById(R.id.btn_take_photo).setOnClickListener(this);
        view.findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        photoPopup = new PhotoPopupWindow(this, view);

        // The bottom bar submits the same way as tv_done.
        findViewById(R.id.rela_bottom).setOnClickListener(this);
    }

    private IdCardPresenter presenter;

    @Override
    protected void fillData() {
        // The text is trimmed before display and the cursor placed at its end, e.g. " 1101 " shows
        // as "1101" with the cursor at 4; with no number, a hint is shown instead.
        if (!StringUtils.isEmpty(idCard) && idCard.length() > 0) {
            String ideId = idCard.trim();
            etIdCardNumber.setText(ideId);
            // Any exception from placing the cursor is swallowed, leaving the text already set.
            try {
                etIdCardNumber.setSelection(ideId.length());
            } catch (Exception e) {

            }
        } else {
            etIdCardNumber.setHint(AppContext.getString(R.string.address_idcard_error));
        }
        // Only a non-empty URL is displayed, so a side never uploaded keeps the layout's default
        // image.
        if (ValidationUtils.isNotEmpty(frontUrl)) {
            presenter.displayImage(ivFront, frontUrl);
        }
        if (ValidationUtils.isNotEmpty(backUrl)) {
            presenter.displayImage(ivBack, backUrl);
        }
    }


    /*
     * ----------------------------针对6.0以上的权限请求及结果处理-------------------------
     */
    private RxPermissions permissions;//6.0以上权限获取类
    private boolean isSubmitting;

    /**
     * Marks the camera as requested so later checkCameraPermission calls read the stored grant
     * instead of asking again; a grant opens the photo popup, and both denial branches show the
     * same toast.
     */
    public void requestCameraPermission() {
        cameraDialog.show();
        permissions.s(Manifest.permission.CAMERA)
                .H5(permission -> {
                    cameraDialog.dismiss();
                    PermissionManager.getInstance().setCameraRequested();
                    LogUtils.debug("requestDefaultPermission", "权限名称:" + permission.name + ",申请结果:" + permission.granted);
                    if (permission.granted) {
                        // `permission.name` is granted !
                        LogUtils.debug("requestDefaultPermission", permission.name + " is granted.");
                        photoPopup.show();
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // Denied permission without ask never again
                        LogUtils.debug("requestDefaultPermission", permission.name + " is denied. More info should be provided.");
                        ToastUtils.show("开启相机权限后，才能上传身份证哦");
                    } else {
                        // Denied permission with ask never again
                        // Need to go to the settings
                        LogUtils.debug("requestDefaultPermission", permission.name + " is denied.");
                        ToastUtils.show("开启相机权限后，才能上传身份证哦");
                    }
                });
    }

    /**
     * First step of the chain: storage is settled before the camera is checked. If storage was
     * asked before, its current grant decides; otherwise it is requested now.
     */
    private void checkStoragePermission() {
        if (PermissionManager.getInstance().isStorageRequested()) {
            if (PermissionManager.getInstance().isStorageGranted(permissions)) {
                checkCameraPermission();
            } else {
                ToastUtils.show("开启读写存储权限后，才能上传身份证哦");
            }
        } else {
            requestStoragePermission();
        }
    }

    /**
     * The number is sent as typed, untrimmed; a side not picked in this session passes a null
     * bitmap, alongside whatever name and URL it holds.
     */
    private void submit() {
        isSubmitting = true;
        String idCardNumber = etIdCardNumber.getText().toString();

        showSubmitLoading();
        presenter.uploadIdCard(orderNumber, idCardNumber, frontName, backName, frontBitmap, backBitmap, frontUrl, backUrl);
    }

    /**
     * Marks storage as requested, and on a grant continues to the camera step, so the popup opens
     * only once both permissions are granted.
     */
    private void requestStoragePermission() {
        storageDialog.show();
        permissions.r(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .H5(permission -> {
                    storageDialog.dismiss();
                    PermissionManager.getInstance().setStorageRequested();
                    LogUtils.debug(tag, "requestStoragePermission 权限名称:" + permission.name + ",申请结果:" + permission.granted);
                    if (permission.granted) {
                        // `permission.name` is granted !
                        LogUtils.debug(tag, "requestStoragePermission 权限名称:" + permission.name + " is granted.");
                        checkCameraPermission();
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // Denied permission without ask never again
                        LogUtils.debug(tag, "requestStoragePermission 权限名称:" + permission.name + " is denied. More info should be provided.");
                        ToastUtils.show("开启读写存储权限后，才能上传身份证哦");
                    } else {
                        // Denied permission with ask never again
                        // Need to go to the settings
                        LogUtils.debug(tag, "requestStoragePermission 权限名称:" + permission.name + " is denied.");
                        ToastUtils.show("开启读写存储权限后，才能上传身份证哦");
                    }
                });
    }

    /**
     * Second step of the chain, reached only after storage is granted; shows the popup directly
     * when the camera is already granted.
     */
    private void checkCameraPermission() {
        if (PermissionManager.getInstance().isCameraRequested()) {
            if (PermissionManager.getInstance().isCameraGranted(permissions)) {
                photoPopup.show();
            } else {
                ToastUtils.show("开启相机权限后，才能上传身份证哦");
            }
        } else {
            requestCameraPermission();
        }
    }
    /*
     * ----------------------------针对6.0以上的权限请求及结果处理-------------------------
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled or failed result returns here and leaves every field, including photoFile,
        // unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PICK_PHOTO:
                // The current photoFile is passed in: for the camera it is the file the image was
                // written to, while a gallery pick carries the chosen image in data.
                photoFile = ImageUtils.getFileFromResult(this, data, photoFile, false);
                if (photoFile != null && photoFile.exists()) {
                    // onClick leaves only one flag true, so only one side is loaded and uploaded
                    // per result.
                    if (isFront) {
                        frontName = photoFile.getName();
                        frontBitmap = ImageUtils.loadBitmap(photoFile, 1000000);
                        uploadImage(frontName, frontBitmap);
                    }
                    if (isBack) {
                        backName = photoFile.getName();
                        backBitmap = ImageUtils.loadBitmap(photoFile, 1000000);
                        uploadImage(backName, backBitmap);
                    }
                }
                break;
            case REQUEST_PRE_CROP:
                photoFile = ImageUtils.getFileFromResult(this, data, photoFile, false);
                if (photoFile != null && photoFile.exists()) {
                    cropFrontImage(Uri.fromFile(photoFile));
                }
                break;
            case REQUEST_CROP_FRONT:
                if (photoFile != null) {
                    photoFile.exists();
                }
                break;
            case REQUEST_CROP_BACK:
                // The cropped image is read from the file the crop helper stored in photoFile; the
                // side is chosen by the flags, not by the request code.
                if (photoFile != null && photoFile.exists()) {
                    if (isFront) {
                        frontName = photoFile.getName();
                        frontBitmap = ImageUtils.loadBitmap(photoFile, 256000);
                        uploadImage(frontName, frontBitmap);
                    }
                    if (isBack) {
                        backName = photoFile.getName();
                        backBitmap = ImageUtils.loadBitmap(photoFile, 256000);
                        uploadImage(backName, backBitmap);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Setting one flag and clearing the other makes both the activity result and the
            // upload callback update only the tapped side.
            case R.id.frontage:
                isFront = true;
                isBack = false;
                checkStoragePermission();
                break;
            case R.id.opposite:
                isBack = true;
                isFront = false;
                checkStoragePermission();
                break;
            case R.id.btn_take_photo:
                if (photoPopup != null) {
                    photoPopup.dismiss();
                }
                // The camera app writes into this file through a FileProvider content URI; the
                // authority string must match the provider declared for the app, and the grant
                // flags let the camera app write to and read that URI.
                photoFile = FileUtils.createImageFile(this);
                Intent camera = new Intent(
                        android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                camera.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.cylator.android.provider", photoFile));
                startActivityForResult(camera,
                        REQUEST_PICK_PHOTO);
                break;
            case R.id.btn_pick_photo:
                if (photoPopup != null) {
                    photoPopup.dismiss();
                }
                // A new file is still created for a gallery pick and handed to getFileFromResult
                // as its existing-file argument.
                photoFile = FileUtils.createImageFile(this);
                Intent intentAlbum = new Intent();
                intentAlbum.setType("image/*");
                intentAlbum.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intentAlbum,
                        REQUEST_PICK_PHOTO);
                break;
            case R.id.btn_cancel:
                if (photoPopup != null) {
                    photoPopup.dismiss();
                }
                break;

            case R.id.rela_bottom:
            case R.id.tv_done:
                submit();
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onSubmitSuccess(OrderUpLoadIDCardResult result) {
        // A null result shows no message and leaves the screen open.
        if (result != null) {
            ToastUtils.show(result.message);
            finish();
        }
    }

    private void uploadImage(String filename, Bitmap bitmap) {
        // The loading shown here is hidden in onFinish.
        showLoading();
        RequestManager.getInstance().execute(new ResponseCallback<UpLoadPicUrlResult>(this,
                new UploadImageRequest(filename, bitmap)) {
            @Override
            public void onSuccess(UpLoadPicUrlResult response) {
                super.onSuccess(response);
                // The side to update is read from the flags when the response arrives; the view is
                // set from the bitmap already stored in the field.
                if (response != null) {
                    if (isFront) {
                        ivFront.setImageBitmap(frontBitmap);
                        // The server's name and URL replace the local values so submit sends the
                        // uploaded image's identifiers, and clearing the flag stops a later
                        // response from overwriting this side.
                        frontName = response.name;
                        frontUrl = response.url;
                        isFront = false;
                    }
                    if (isBack) {
                        ivBack.setImageBitmap(backBitmap);
                        backName = response.name;
                        backUrl = response.url;
                        isBack = false;
                    }
                }
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                // On failure the side's flag stays set and its image view, name and URL are
                // unchanged.
                super.onFailure(volleyError);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }
}
