/*
 * Lets the user edit an ID card number, attach front and back ID photos and submit them through
 * UserAddressPresenter. Tapping either image records which side is being set in
 * isFront/isOpposite, checks storage and camera permissions, then shows a bottom dialog to take a
 * photo or pick one. Either choice returns with REQUEST_BANNER, and the result is compressed into
 * mTempFile and sent to CropImageActivity with CROP_BANNER. The cropped file is scaled to a bitmap
 * and uploaded at once, and on success the server's name and URL replace the local ones for that
 * side. Done sends the number, names, bitmaps and URLs to the presenter, and a non-null success
 * result closes the screen.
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
import com.cylator.android.api.UploadPrivatePicRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.OrderUpLoadIDCardResult;
import com.cylator.android.bean.UpLoadPicUrlResult;
import com.cylator.android.presenter.UserAddressPresenter;
import com.cylator.android.ui.interfaces.IUpLoadIDCardInfoView;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.BitmapHelper;
import com.cylator.android.utils.FileStore;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.PermissionUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.BottomDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;

public class UpLoadIDCardAvtivity extends AppBaseActivity implements View.OnClickListener, IUpLoadIDCardInfoView {
    private TextView tv_done;
    private EditText editIDCard;
    private ImageView frontage, opposite;

    private UserAddressPresenter userAddressPresenter;

    private Bitmap bitmap_frontage;
    private Bitmap bitmap_opposite;

    /**
     * Working image file handed from step to step: created before capture or pick, replaced by the
     * compressed file, then by the crop target, which the CROP_BANNER branch reads.
     */
    private File mTempFile;
    private BottomDialog selectPicDialog;

    /**
     * Request codes that onActivityResult switches on to pick the next step for a returning
     * result.
     */
    private final int REQUEST_AVATAR = 2000;
    private final int REQUEST_BANNER = 2001;
    private final int CROP_AVATAR = 2002;
    private final int CROP_BANNER = 2003;
    private RxPermissions rxPermissions;
    private String mIdCard;
    /**
     * Mark which side the current photo belongs to. onClick sets one and clears the other, and a
     * successful upload clears the matching one.
     */
    private boolean isFront;
    private boolean isOpposite;
    /**
     * Hold the cropped file's name until an upload succeeds, after which they hold the name
     * returned by the server.
     */
    private String name_frontage;
    private String name_opposite;
    /**
     * These start empty but initVariables overwrites them with the extras, which are null when not
     * supplied, so later code checks them with AndroidUtils.isNotEmpty.
     */
    private String photoFrontUrl = "";
    private String photoBackUrl = "";
    private String orderNumber = "";
    private boolean isOk;

    /**
     * The passed values pre-fill the number field and the two image previews, and orderNumber is
     * sent back with the submission.
     */
    public static void launch(Context context,String idCard,String photoFront,String photoBack,String orderNumber) {
        Intent intent = new Intent(context, UpLoadIDCardAvtivity.class);
        intent.putExtra("idCard",idCard);
        intent.putExtra("photoFront",photoFront);
        intent.putExtra("photoBack",photoBack);
        intent.putExtra("orderNumber",orderNumber);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_up_load_idcard_avtivity;
    }

    @Override
    protected void initVariables() {
        rxPermissions = new RxPermissions(this);
        // Extra keys must match those written in launch.
        if (getIntent() != null) {
            this.mIdCard = getIntent().getStringExtra("idCard");
            this.photoFrontUrl = getIntent().getStringExtra("photoFront");
            this.photoBackUrl = getIntent().getStringExtra("photoBack");
            this.orderNumber = getIntent().getStringExtra("orderNumber");
        }
    }

    /**
     * requestEach reports the camera permission result. A grant opens the photo source dialog, and
     * any denial only shows a toast. The request is recorded so openCamera later takes the
     * requestCamera path instead of coming back here.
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
                        LogUtils.logTagged("requestDefaultPermission", permission.name + " is denied. More info should be provided.");
                        ToastUtils.showToast("开启相机权限后，才能上传身份证哦");
                    } else {
                        LogUtils.logTagged("requestDefaultPermission", permission.name + " is denied.");
                        ToastUtils.showToast("开启相机权限后，才能上传身份证哦");
                    }
                });
    }

    @Override
    protected void initViews() {
        userAddressPresenter = new UserAddressPresenter(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_done = (TextView) findViewById(R.id.tv_done);
        tv_done.setOnClickListener(this);
        editIDCard = (EditText) findViewById(R.id.ed_id_card_number);
        frontage = (ImageView) findViewById(R.id.frontage);
        frontage.setOnClickListener(this);
        opposite = (ImageView) findViewById(R.id.opposite);
        opposite.setOnClickListener(this);
        View view = LayoutInflater.from(this).inflate(R.layout.select_pic_layout, null);
        //相机拍摄
        view.findViewById(R.id.btn_take_photo).setOnClickListener(this);
        //选择本地
        view.findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        //取消
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        selectPicDialog = new BottomDialog(this, view);
    }

    @Override
    protected void loadData() {
        // A blank or missing number shows the error hint. Otherwise the trimmed value is filled in
        // with the cursor at its end, and any exception from setSelection is swallowed.
        if (TextViewUtils.isBlankText(mIdCard) || mIdCard.length() <= 0) {
            editIDCard.setHint(AppUtils.getString(R.string.address_idcard_error));
        } else {
            String idCard = mIdCard.trim();
            editIDCard.setText(idCard);
            try {
                editIDCard.setSelection(idCard.length());
            } catch (Exception e) {
            }
        }
        // Photos already on file are shown from their URLs, and their URLs are kept so the
        // submission works without new uploads.
        if (AndroidUtils.isNotEmpty(photoFrontUrl)) {
            userAddressPresenter.loadImage(frontage, photoFrontUrl);
        }
        if (AndroidUtils.isNotEmpty(photoBackUrl)) {
            userAddressPresenter.loadImage(opposite, photoBackUrl);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //取消
            case R.id.btn_cancel:
                if (selectPicDialog != null) {
                    selectPicDialog.dismiss();
                }

                break;
            //从相册选择
            case R.id.btn_pick_photo:
                if (selectPicDialog != null) {
                    selectPicDialog.dismiss();
                }
                // A fresh temp file is made for this pick and later passed with the returned data
                // to compressImageToFile.
                mTempFile = FileStore.createTempImageFile();
                Intent intent2 = new Intent();
                /* 开启Pictures画面Type设定为image */
                intent2.setType("image/*");
                /* 使用Intent.ACTION_GET_CONTENT这个Action */
                intent2.setAction(Intent.ACTION_GET_CONTENT);
                /* 取得相片后返回本画面 */
                startActivityForResult(intent2, REQUEST_BANNER);

                break;
            //拍照
            case R.id.btn_take_photo:
                if (selectPicDialog != null) {
                    selectPicDialog.dismiss();
                }
                mTempFile = FileStore.createTempImageFile();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The camera writes straight into mTempFile through a FileProvider content URI.
                // The authority string must match a FileProvider the app declares, and the grant
                // flags let the camera app write to it.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.cylator.android.provider", mTempFile));
                // Camera and gallery share REQUEST_BANNER, so both go through the same
                // compress-then-crop path.
                startActivityForResult(intent, REQUEST_BANNER);

                break;
            case R.id.frontage:
                // The side flag is set before the dialog opens because the later crop result
                // relies on it to know which image it fills.
                isFront = true;
                isOpposite = false;
                openCamera();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.opposite:
                isOpposite = true;
                isFront = false;
                openCamera();
                break;
            case R.id.tv_done:
                prepareRequestData();
                break;
        }
    }

    /**
     * Storage permission is checked first. If the camera was asked for before, requestCamera
     * decides directly; otherwise requestCameraPermission asks and opens the dialog later, once
     * the grant arrives.
     */
    private void openCamera() {
        //申请动态权限
        if (PermissionUtils.requestStorage(rxPermissions)) {
            if (PermissionUtils.isCameraRequested()) {
                if (PermissionUtils.requestCamera(rxPermissions)) {
                    selectPicDialog.show();
                } else {
                    ToastUtils.showToast("开启相机权限后，才能上传身份证哦");
                }
            } else {
                requestCameraPermission();
            }
        } else {
            ToastUtils.showToast("开启读写存储权限后，才能上传身份证哦");
        }
    }

    private void prepareRequestData() {
        isOk = true;
        String idCard = editIDCard.getText().toString();
        showProgressBar();
        // Sends both the local names and bitmaps and the stored URLs, so a side can be submitted
        // from an earlier upload or from the passed-in URL without a new photo.
        userAddressPresenter.uploadIDCard(orderNumber, idCard, name_frontage, name_opposite, bitmap_frontage, bitmap_opposite,photoFrontUrl,photoBackUrl);
    }

    private void cropBanner(Uri data) {
        // Crop output replaces mTempFile, so the CROP_BANNER branch reads the cropped image and
        // not the uncompressed one.
        mTempFile = FileStore.getTempCropImageFile();
        CropImageActivity.cropBanner(this, data, Uri.fromFile(mTempFile), CROP_BANNER);
    }

    private void cropAvatar(Uri data) {
        mTempFile = FileStore.getTempCropImageFile();
        CropImageActivity.cropAvatar(this, data, Uri.fromFile(mTempFile), CROP_AVATAR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and mTempFile keeps whatever it last pointed
        // at.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_AVATAR:
                    mTempFile = BitmapHelper.compressImageToFile(this, data, mTempFile, false);
                    if (mTempFile != null && mTempFile.exists()) {
                        cropAvatar(Uri.fromFile(mTempFile));
                    }
                    break;

                case REQUEST_BANNER:
                    // compressImageToFile's return value replaces mTempFile. A null or missing
                    // file stops the chain before cropping.
                    mTempFile = BitmapHelper.compressImageToFile(this, data, mTempFile, false);
                    if (mTempFile != null && mTempFile.exists()) {
                        cropBanner(Uri.fromFile(mTempFile));
                    }
                    break;
                case CROP_AVATAR:
                    if (mTempFile != null && mTempFile.exists()) {

                    }
                    break;

                case CROP_BANNER:
                    if (mTempFile != null && mTempFile.exists()) {

                        // The side flags decide which name and bitmap are filled; the bitmap is
                        // loaded with the 256000L argument and uploaded straight away.
                        if (isFront) {
                            name_frontage = mTempFile.getName();
                            bitmap_frontage = BitmapHelper.loadScaledBitmap(mTempFile, 256000L);
                            uploadPrivatePic(name_frontage, bitmap_frontage);
                        }
                        if (isOpposite) {
                            name_opposite = mTempFile.getName();
                            bitmap_opposite = BitmapHelper.loadScaledBitmap(mTempFile, 256000L);
                            uploadPrivatePic(name_opposite, bitmap_opposite);
                        }

                    }
                    break;
            }
        }
    }

    @Override
    public void getUpLoadIDCardInfoSuccess(OrderUpLoadIDCardResult result) {
        // A null result keeps the screen open without a message.
        if (result != null) {
            ToastUtils.showToast(result.message);
            finish();
        }
    }

    @Override
    public void getUpLoadIDCardInfoFailed(String errorMsg) {
        ToastUtils.showToast(errorMsg);
    }

    private void uploadPrivatePic(String name, Bitmap bitmap) {
        showGoogleProgressBar();
        // The side flags are copied now because the user may start the other side before this
        // response arrives, and handleResult must update the side that was uploaded.
        final boolean uploadFront = isFront;
        final boolean uploadOpposite = isOpposite;
        UploadPrivatePicRequest request = new UploadPrivatePicRequest(name, bitmap);
        ApiRequestManager.getInstance().add(new ApiRequest<UpLoadPicUrlResult>(UpLoadIDCardAvtivity.this, request) {

            @Override
            public void onSuccess(UpLoadPicUrlResult result) {
                handleResult(result);
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideGoogleProgressBar();
            }

            public void handleResult(UpLoadPicUrlResult result) {
                super.onSuccess(result);
                // Only after the server answers is the preview replaced and the name and URL
                // updated for that side. A failure keeps the earlier preview and URL, and the side
                // flag stays set.
                if (result != null) {
                    if (uploadFront) {
                        frontage.setImageBitmap(bitmap_frontage);
                        name_frontage = result.name;
                        photoFrontUrl = result.url;
                        isFront = false;
                    }
                    if (uploadOpposite) {
                        opposite.setImageBitmap(bitmap_opposite);
                        name_opposite = result.name;
                        photoBackUrl = result.url;
                        isOpposite = false;
                    }
                }
            }
        });
    }
}
