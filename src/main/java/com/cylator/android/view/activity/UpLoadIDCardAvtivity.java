/*
 * Lets the user enter an ID-card number and supply front and back photos for an order, then
 * submits them. The order entry arrives as a serializable intent extra, and loadData fills the
 * number field, loads any stored photo URLs into the two image views, and keeps those URLs and the
 * order number. Tapping an image flags its side and opens a picker popup. The camera or gallery
 * result comes back to onActivityResult, is cropped, compressed and uploaded at once, and the
 * upload callback stores the returned name and URL for the flagged side. Done hands everything to
 * the presenter, whose answer arrives through the two getUpLoadIDCardInfo callbacks.
 */
package com.cylator.android.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.a.a.UploadCallback;
import com.cylator.android.a.a.UploadManager;
import com.cylator.android.a.UploadPicParam;
import com.cylator.android.activity.AppBaseActivity;
import com.cylator.android.application.AppHelper;
import com.cylator.android.bean.OrderUpLoadIDCardResult;
import com.cylator.android.bean.UpLoadPicUrlResult;
import com.cylator.android.modle.order.UserOrder;
import com.cylator.android.presenter.UserAddressPresenter;
import com.cylator.android.utils.StringUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.utils.ImageUtils;
import com.cylator.android.utils.FileUtils;
import com.cylator.android.view.IUpLoadIDCardInfoView;
import com.cylator.android.widget.PopupDialog;

import java.io.File;

public class UpLoadIDCardAvtivity extends AppBaseActivity implements
        View.OnClickListener , IUpLoadIDCardInfoView{
    private UserAddressPresenter userAddressPresenter;
    private EditText editIDCard;
    private TextView tv_done;
    private ImageView frontage;
    private ImageView opposite;
    private boolean isOk;
    /**
     * Tapping an image sets exactly one of these two flags and clears the other. Both the crop
     * result and the upload callback read them to decide which side a picture belongs to.
     */
    private boolean isOpposite;// 是否是反面
    private boolean isFront;// 是否是正面
    /**
     * Set to the cropped file's name when a picture is chosen. A successful upload then replaces
     * it with the name the server returns.
     */
    private String name_frontage;
    private String name_opposite;
    /**
     * The compressed bitmaps are kept both to show in the image views after upload and to be
     * passed to the final submission.
     */
    private Bitmap bitmap_frontage;
    private Bitmap bitmap_opposite;

    /**
     * The entry travels as a Serializable extra under "userOrderResult", the key initVariables
     * reads back.
     */
    public static void launch(Context context,UserOrder.ResultEntity userOrderResult) {
        Intent intent = new Intent(context, UpLoadIDCardAvtivity.class);
        intent.putExtra("userOrderResult",userOrderResult);
        context.startActivity(intent);

    }

    /**
     * loadData copies mUserOrderResult into result, so both refer to the same entry.
     */
    private UserOrder.ResultEntity result;
    private UserOrder.ResultEntity mUserOrderResult;
    @Override
    protected int getContentView() {
        return R.layout.activity_up_load_idcard_avtivity;
    }

    @Override
    protected void initVariables() {
        // A missing extra gives null, in which case loadData does nothing and the URL and
        // order-number fields keep their empty-string defaults.
        mUserOrderResult = (UserOrder.ResultEntity) getIntent().getSerializableExtra("userOrderResult");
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
        View phoneView = LayoutInflater.from(this).inflate(R.layout.select_pic_layout, null);
        phoneView.findViewById(R.id.btn_take_photo).setOnClickListener(this);
        phoneView.findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        phoneView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        selectPicDialog = new PopupDialog(this, phoneView);

    }

    @Override
    protected void loadData() {
        if (mUserOrderResult != null) {
            result = mUserOrderResult;
            // The number is shown only when its string form is non-empty. Otherwise the field
            // shows an error hint instead.
            if (result.getIdcard() != null
                    && result.getIdcard().toString().length() > 0) {
                String s = result.getIdcard().toString().trim();
                editIDCard.setText(s);
                // Moves the cursor to the end of the prefilled number. Any exception from this is
                // swallowed so loading continues.
                try {
                    editIDCard.setSelection(s.length());
                } catch (Exception e) {
                }
            } else {
                editIDCard.setHint(AppHelper.getString(R.string.address_idcard_error));
            }
            // Each side is loaded only when its stored URL is non-empty.
            if(StringUtils.isNotEmpty(result.getPhotoFront())){
                userAddressPresenter.loadImage(frontage,result.getPhotoFront());
            }
            if (StringUtils.isNotEmpty(result.getPhotoBack())){
                userAddressPresenter.loadImage(opposite,result.getPhotoBack());
            }
            // These are kept even when empty. They are sent with the submission unless a new
            // upload for that side replaces them first.
            photoFrontUrl = result.getPhotoFront();
            photoBackUrl = result.getPhotoBack();
            orderNumber = result.getOrderNumber();
        }
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_done:
                prepareRequestData();
                break;
            case R.id.frontage:
                isFront = true;
                isOpposite = false;
                selectPicDialog.show();
                break;
            case R.id.opposite:
                isOpposite = true;
                isFront = false;
                selectPicDialog.show();
                break;
            case  R.id.btn_cancel:
                if (selectPicDialog != null) {
                    selectPicDialog.dismiss();
                }
                break;
            // The camera writes its full image into mTempFile via EXTRA_OUTPUT. Both camera and
            // gallery use REQUEST_BANNER, so every picture goes through the banner crop.
            case R.id.btn_take_photo:
                if (selectPicDialog != null) {
                    selectPicDialog.dismiss();
                }
                mTempFile = FileUtils.createTempFile();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
                startActivityForResult(intent, REQUEST_BANNER);
                break;
            case R.id.btn_pick_photo:
                if (selectPicDialog != null) {
                    selectPicDialog.dismiss();
                }
                // A fresh temp file is also made for gallery picks, since ImageUtils.getImageFile
                // receives it together with the returned data.
                mTempFile = FileUtils.createTempFile();
                Intent intent1 = new Intent();
                intent1.setType("image/*");
                intent1.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent1, REQUEST_BANNER);
                break;
            default:break;
        }
    }

    /**
     * Submits the field text without local checks. Names, bitmaps and URLs may still be null or
     * empty for a side that was never changed.
     */
    private void prepareRequestData() {
        isOk = true;
        String idCard = editIDCard.getText().toString();
        showProgressBar();
        userAddressPresenter.uploadIdCard(orderNumber,idCard,name_frontage,name_opposite,bitmap_frontage,bitmap_opposite,photoFrontUrl,photoBackUrl);
    }


    /**
     * Only REQUEST_BANNER and CROP_BANNER are started from this screen. The avatar codes are only
     * matched in onActivityResult.
     */
    private final int REQUEST_AVATAR = 2000;
    private final int REQUEST_BANNER = 2001;
    private final int CROP_AVATAR = 2002;
    private final int CROP_BANNER = 2003;
    private PopupDialog selectPicDialog;
    private File mTempFile;
    private String photoFrontUrl = "";//订单返回的原始正面url(用作更新时的参数)
    private String photoBackUrl = "";//订单返回的原始背面url(用作更新时的参数)
    private String orderNumber = "";//订单number

    /**
     * 启动裁剪
     */
    private void cropBanner(Uri uri) {
        // Replaces mTempFile with a new crop file, so the CROP_BANNER branch reads the cropped
        // output rather than the source picture.
        mTempFile = FileUtils.createCropFile();
        CropImageActivity.cropBanner(this, uri, Uri.fromFile(mTempFile), CROP_BANNER);
    }

    /**
     * 启动裁剪
     */
    private void cropAvatar(Uri uri) {
        mTempFile = FileUtils.createCropFile();
        CropImageActivity.cropAvatar(this, uri, Uri.fromFile(mTempFile), CROP_AVATAR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results leave every field untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_AVATAR:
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
                case CROP_BANNER:
                    // Compresses to a bound of 256 * 1000 = 256,000 in ImageUtils' units. Because
                    // onClick sets one flag and clears the other, at most one of the two blocks
                    // below runs.
                    if (mTempFile != null && mTempFile.exists()) {
                        if(isFront){
                            name_frontage = mTempFile.getName();
                            bitmap_frontage = ImageUtils.compressToBitmap(mTempFile, (long) (256 * 1000));
                            uploadPrivatePic(name_frontage, bitmap_frontage);
                        }
                        if(isOpposite){
                            name_opposite = mTempFile.getName();
                            bitmap_opposite = ImageUtils.compressToBitmap(mTempFile, (long) (256 * 1000));
                            uploadPrivatePic(name_opposite, bitmap_opposite);
                        }

                    }
                    break;
                case CROP_AVATAR:
                    if (mTempFile != null && mTempFile.exists()) {
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void getUpLoadIDCardInfoSuccess(OrderUpLoadIDCardResult result) {
        hideProgressBar();
        if(result != null){
            ToastUtils.show(result.message);
            finish();
        }
    }

    @Override
    public void getUpLoadIDCardInfoFailed(String error) {
        hideProgressBar();
        ToastUtils.show(error);
    }

    /**
     * Wraps the name and bitmap in UploadPicParam and sends it through the UploadManager
     * singleton, with its own progress bar that onFinish hides. The flags are read when the
     * response arrives, not when the call is made.
     */
    private void uploadPrivatePic(final String name, final Bitmap bitmap) {
        showGoogleProgressBar();
        UploadPicParam uploadPicParam = new UploadPicParam(name, bitmap);
        UploadManager.getInstance().upload(new UploadCallback<UpLoadPicUrlResult>(UpLoadIDCardAvtivity.this, uploadPicParam) {

            @Override
            public void onSuccess(UpLoadPicUrlResult message) {
                super.onSuccess(message);
                // On a non-null reply, the flagged side shows its compressed bitmap and takes the
                // server's name and URL. Its flag is then cleared, so a later reply will not touch
                // that side.
                if (message != null) {
                    if(isFront){
                        frontage.setImageBitmap(bitmap_frontage);
                        name_frontage = message.name;
                        photoFrontUrl = message.url;
                        isFront = false;
                    }
                    if(isOpposite){
                        opposite.setImageBitmap(bitmap_opposite);
                        name_opposite = message.name;
                        photoBackUrl = message.url;
                        isOpposite = false;
                    }
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                // On failure, the name and bitmap already set from the crop stay in place while
                // that side's URL keeps its previous value.
                super.onFailure(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideGoogleProgressBar();
            }
        });
    }
}
