/*
 * Form for creating or editing an address record (receiver name, phone, ID number, region, street,
 * post code, default flag) plus photos of both sides of an ID card, submitted through
 * UserAddressPresenter.editAddress. An existing record arrives through the static mResultEntity,
 * which openActivity or launch set before starting the screen, and loadData copies it into the
 * views; without one the form starts empty. The region comes either from wheels that the presenter
 * fills once loadRegion reports success, or from a device location fix that LocationLookup turns
 * into region codes and text. Each card photo goes through permission checks, then camera or
 * gallery, compression, cropping and upload; isFront and isOpposite record which side that chain
 * is working on. An ID number typed to 18 characters is checked on the server as soon as it is
 * entered.
 */
package com.cylator.android.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.IdCardCheckRequest;
import com.cylator.android.api.LocationLookup;
import com.cylator.android.api.UploadPrivatePicRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.StateEnum;
import com.cylator.android.bean.CheckIdCardResult;
import com.cylator.android.bean.LocationResult;
import com.cylator.android.bean.LocationResultResult;
import com.cylator.android.bean.UpLoadPicUrlResult;
import com.cylator.android.modle.user.UserAddress;
import com.cylator.android.presenter.UserAddressPresenter;
import com.cylator.android.ui.interfaces.IUserAddressView;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.BitmapHelper;
import com.cylator.android.utils.DialogUtil;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.FileStore;
import com.cylator.android.utils.IdCardUtil;
import com.cylator.android.utils.LocationUtils;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.PermissionUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.BottomDialog;
import com.cylator.android.widget.kankan.wheel.widget.WheelView;
import com.cylator.android.widget.photocrop.CropParams;
import com.com.highlight.HighLight;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;

public class AddAddressActivity extends AppBaseActivity implements View.OnClickListener, IUserAddressView {
    private static final String PHONE_MATCH = "^1\\d{10}";
    /**
     * Static hand-off slot for the record to edit. launch and openActivity set it just before
     * starting the activity, and loadData reads it to choose between filling the form and starting
     * blank.
     */
    private static UserAddress.ResultEntity mResultEntity;
    /**
     * Set only by the loading_success callback. Until then, tapping the region row shows a toast
     * instead of opening the wheels, because the wheels would have no data.
     */
    private boolean isAddressLoaded = false;
    private boolean isDefault;
    /**
     * Id of the record being edited, copied in fillData and passed to editAddress. For a new
     * address it keeps the int default of 0.
     */
    private int aid;

    private BottomDialog mAddressDialog;
    private BottomDialog selectPicDialog;
    private WheelView mProvince;
    private WheelView mCity;
    private WheelView mArea;
    private File mTempFile;
    private CropParams mCropParams;
    private UserAddressPresenter userAddressPresenter;
    private ImageView back;
    private Spinner mSpProvince;
    private Spinner mSpCity;
    private Spinner mSpArea;
    private EditText name;
    private EditText phone;
    private EditText address_detail;
    private TextView done;
    private CheckBox cb_upload_confirm;
    private EditText et_id;
    private EditText et_post_code;
    private ImageView frontage;
    private ImageView opposite;
    private RelativeLayout rela_address_country;
    private TextView tv_province_city_area;
    /**
     * Image names and URLs for each card side. fillData seeds the URLs from the loaded record, and
     * a successful upload replaces both the name and the URL with the server's values.
     */
    private String name_frontage;
    private String name_opposite;
    private String photoFrontUrl;
    private String photoBackUrl;
    /**
     * Scaled bitmaps of the cropped photos. A non-null bitmap counts as a present side in the done
     * check, even when no URL exists yet.
     */
    private Bitmap bitmap_frontage;
    private Bitmap bitmap_opposite;
    private CheckBox cb_default_address;
    private boolean isEditMode;

    /**
     * Starts the screen with an intent the caller built, after storing the record in the static
     * slot so that loadData can find it.
     */
    public static void openActivity(Intent intent, Context context, UserAddress.ResultEntity resultEntity) {
        mResultEntity = resultEntity;
        context.startActivity(intent);
    }


    public static void launch(Context context, UserAddress.ResultEntity resultEntity) {
        Intent intent = new Intent(context, AddAddressActivity.class);
        mResultEntity = resultEntity;
        context.startActivity(intent);
    }

    /**
     * Passes only the edit flag as an extra. The flag makes getDataSuccess post the saved record
     * and close the screen.
     */
    public static void launchEditAddress(Context context, boolean isEdit) {
        Intent intent = new Intent(context, AddAddressActivity.class);
        intent.putExtra("isEditMode", isEdit);
        context.startActivity(intent);
    }

    /**
     * Region codes sent with the address. They start at 0, and prepareRequestData rejects a
     * province that is not greater than 0, so a region must be chosen or located first.
     */
    private int province;
    private int city;
    private int county;
    /**
     * Mark which card side the current photo chain belongs to. The two click cases set them so
     * that only one is true, and the upload response clears it again.
     */
    private boolean isFront;
    private boolean isOpposite;
    private boolean isIdCardRight;

    private final int REQUEST_AVATAR = 2000;
    private final int REQUEST_BANNER = 2001;
    private final int CROP_AVATAR = 2002;
    private final int CROP_BANNER = 2003;
    private HighLight mHightLight;

    @Override
    protected int getContentView() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void initVariables() {
        // Created here because the click handlers and permission helpers below use it, and they
        // can only run after setup.
        rxPermissions = new RxPermissions(this);
        if (getIntent() != null) {
            isEditMode = getIntent().getBooleanExtra("isEditMode", false);
        }
    }

    private RxPermissions rxPermissions;

    public void requestCameraPermission() {
        // requestEach emits one result for the single permission asked. The requested mark is
        // stored first, so later taps go through the direct check in openCamera instead of asking
        // again.
        rxPermissions
                .requestEach(Manifest.permission.CAMERA)
                .subscribe(permission -> {
                    PermissionUtils.markCameraRequested();
                    LogUtils.logTagged("requestDefaultPermission", "权限名称:" + permission.name + ",申请结果:" + permission.granted);
                    // A grant opens the photo source dialog at once. Both denial branches show the
                    // same toast and differ only in what they log.
                    if (permission.granted) {
                        // `permission.name` is granted !
                        LogUtils.logTagged("requestDefaultPermission", permission.name + " is granted.");
                        selectPicDialog.show();
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // Denied permission without ask never again
                        LogUtils.logTagged("requestDefaultPermission", permission.name + " is denied. More info should be provided.");
                        ToastUtils.showToast("开启相机权限后，才能上传身份证哦");
                    } else {
                        // Denied permission with ask never again
                        LogUtils.logTagged("requestDefaultPermission", permission.name + " is denied.");
                        ToastUtils.showToast("开启相机权限后，才能上传身份证哦");
                    }
                });
    }

    public void requestLocationPermission() {
        // Same pattern as the camera request. A grant goes straight into the locating step, so the
        // user does not have to tap again.
        rxPermissions
                .requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(permission -> {
                    PermissionUtils.markLocationRequested();
                    LogUtils.logTagged("requestDefaultPermission", "权限名称:" + permission.name + ",申请结果:" + permission.granted);
                    if (permission.granted) {
                        // `permission.name` is granted !
                        LogUtils.logTagged("requestDefaultPermission", permission.name + " is granted.");
                        toLocation();
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // Denied permission without ask never again
                        LogUtils.logTagged("requestDefaultPermission", permission.name + " is denied. More info should be provided.");
                        ToastUtils.showToast("开启定位权限后，才能自动定位地址哦");
                    } else {
                        // Denied permission with ask never again
                        LogUtils.logTagged("requestDefaultPermission", permission.name + " is denied.");
                        ToastUtils.showToast("开启定位权限后，才能自动定位地址哦");
                    }
                });
    }

    @Override
    protected void initViews() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        mSpProvince = (Spinner) findViewById(R.id.spProvince);
        mSpCity = (Spinner) findViewById(R.id.spCity);
        mSpArea = (Spinner) findViewById(R.id.spArea);
        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);
        address_detail = (EditText) findViewById(R.id.address_detail);
        done = (TextView) findViewById(R.id.done);
        done.setOnClickListener(this);
        et_id = (EditText) findViewById(R.id.et_id);
        // Watches the ID input so a full-length number is checked while it is typed, not at submit
        // time.
        et_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only an 18-character, non-blank entry triggers the server check. Any other
                // length hides the error label, so a stale error does not stay visible while the
                // user edits.
                if (editable != null
                        && !TextViewUtils.isBlankText(editable.toString())
                        && editable.length() == 18) {
                    String id = editable.toString();
                    checkIdCard(id);
                } else {
                    tv_upload_error.setVisibility(View.GONE);
                }
            }
        });
        frontage = (ImageView) findViewById(R.id.frontage);
        frontage.setOnClickListener(this);
        opposite = (ImageView) findViewById(R.id.opposite);
        opposite.setOnClickListener(this);
        findViewById(R.id.linear_address_base).setOnClickListener(this);
        rela_address_country = (RelativeLayout) findViewById(R.id.rela_address_country);
        // The country row is hidden, and its click handler only shows a placeholder toast.
        rela_address_country.setVisibility(View.GONE);
        rela_address_country.setOnClickListener(this);
        // The region wheels live in an inflated layout held by a bottom dialog; they are never
        // part of the activity's own view tree. Cancel and OK both route back to onClick.
        View selectAddress = LayoutInflater.from(this).inflate(R.layout.layout_address_wheel, null);
        mProvince = (WheelView) selectAddress.findViewById(R.id.id_province);
        mCity = (WheelView) selectAddress.findViewById(R.id.id_city);
        mArea = (WheelView) selectAddress.findViewById(R.id.id_area);
        mAddressDialog = new BottomDialog(this, selectAddress);
        selectAddress.findViewById(R.id.tv_cancel).setOnClickListener(this);
        selectAddress.findViewById(R.id.tv_ok).setOnClickListener(this);
        tv_province_city_area = (TextView) findViewById(R.id.tv_province_city_area);
        cb_default_address = (CheckBox) findViewById(R.id.cb_default_address);
        et_post_code = (EditText) findViewById(R.id.et_post_code);
        findViewById(R.id.vg_default_address).setOnClickListener(this);
        mCropParams = new CropParams(this);
        // Creating the presenter and then calling loadRegion starts the region data load. Its
        // completion arrives later in responseCallback as loading_success.
        userAddressPresenter = new UserAddressPresenter(this, null);
        userAddressPresenter.loadRegion();
        View selectPic = LayoutInflater.from(this).inflate(R.layout.select_pic_layout, null);
        selectPic.findViewById(R.id.btn_take_photo).setOnClickListener(this);
        selectPic.findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        selectPic.findViewById(R.id.btn_cancel).setOnClickListener(this);
        selectPicDialog = new BottomDialog(this, selectPic);
        findViewById(R.id.iv_close_id).setOnClickListener(this);
        tv_id = (TextView) findViewById(R.id.tv_id);
        vg_id_text = (ViewGroup) findViewById(R.id.vg_id_text);
        addressLocation = (TextView) findViewById(R.id.iv_add_address_location);
        addressLocation.setOnClickListener(this);
        // The location guide overlay is shown once. The setting is cleared right after, so later
        // visits skip it.
        if (AppSettings.getInstance().isAutoAddressGuide()) {
            showGuideAddAddressActivityMask();
            AppSettings.getInstance().dismissAutoAddressGuide();
        }
        rela_upload_confirm = (RelativeLayout) findViewById(R.id.rela_upload_confirm);
        cb_upload_confirm = (CheckBox) findViewById(R.id.cb_upload_confirm);
        tv_upload_error = (TextView) findViewById(R.id.tv_upload_error);
    }

    @Override
    protected void loadData() {
        // A record present means edit mode with prefilled fields. Otherwise the ID input is shown
        // empty and the upload confirmation row is made visible.
        if (mResultEntity != null) {
            fillData();
        } else {
            showIdText(false);
            rela_upload_confirm.setVisibility(View.VISIBLE);
        }

    }

    private void fillData() {
        isIdCardRight = mResultEntity.isCorrectIdCard;
        isDefault = mResultEntity.getIsDefault();
        // The checkbox is only ever set to true here. An unset default leaves it in its layout
        // state.
        if (isDefault) {
            cb_default_address.setChecked(isDefault);
        }
        aid = mResultEntity.getAid();
        name.setText(mResultEntity.getName());
        phone.setText(mResultEntity.getPhone());
        // mId keeps the stored ID number so that submission can use it while the input is hidden.
        // The close button clears it, which forces a typed value.
        mId = mResultEntity.getIdcard();
        String id = mResultEntity.getIdcard();
        // An empty stored ID shows the input field. A stored one is shown masked in the read-only
        // group instead.
        if (TextUtils.isEmpty(id)) {
            tv_id.setText(AppUtils.getString(R.string.id_card_null));
            showIdText(false);
        } else {
            tv_id.setText(IdCardUtil.maskIdCard(id));
            showIdText(true);
        }
        address_detail.setText(mResultEntity.getAddress());
        // Concatenating with an empty string turns the numeric post code into display text.
        et_post_code.setText("" + mResultEntity.getPost());
        province = mResultEntity.getProvince();
        city = mResultEntity.getCity();
        county = mResultEntity.getCounty();
        tv_province_city_area.setText(mResultEntity.getProvinceName() + " " + mResultEntity.getCityName() + " " + mResultEntity.getCountyName());
        userAddressPresenter.loadImage(frontage, mResultEntity.getPhotoFront());
        userAddressPresenter.loadImage(opposite, mResultEntity.getPhotoBack());
        // URLs are copied only when present. The done check can then count an already uploaded
        // side without a new photo.
        if (mResultEntity.getPhotoFront() != null) {
            photoFrontUrl = mResultEntity.getPhotoFront();
        }
        if (mResultEntity.getPhotoBack() != null) {
            photoBackUrl = mResultEntity.getPhotoBack();
        }
        // A record already marked as verified hides the confirmation checkbox row.
        if (mResultEntity.isVerifyIdCard) {
            rela_upload_confirm.setVisibility(View.GONE);
        } else {
            rela_upload_confirm.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void responseCallback(StateEnum anEnum) {
        hideProgressBar();
        switch (anEnum) {
            case loading_success:
                isAddressLoaded = true;
                break;
            case addSuccess:
                finish();
                break;
            case setDefault_success:
                ToastUtils.showToast(AppUtils.getString(R.string.toast_set_default_address_success));
                break;
        }
    }

    @Override
    public void changeBottomInfo(double money, int num, boolean isDefault) {

    }

    @Override
    public void updateAddressMessage(String province, String city, String area) {
        LogUtils.logDebug("province:" + province + " city:" + city + " area:" + area);
        // The presenter returns -1 for a level that has no selection. That level keeps its current
        // code: with province -1 and city 120, only city and county are replaced.
        if (userAddressPresenter.getProvinceCode() != -1) {
            this.province = userAddressPresenter.getProvinceCode();
        }
        if (userAddressPresenter.getCityCode() != -1) {
            this.city = userAddressPresenter.getCityCode();
        }
        if (userAddressPresenter.getAreaCode() != -1) {
            this.county = userAddressPresenter.getAreaCode();
        }
        tv_province_city_area.setText(userAddressPresenter.getProvince() + " " + userAddressPresenter.getCity() + " " + userAddressPresenter.getArea());
        // The post code field follows the selected area and overwrites whatever the user typed
        // there.
        et_post_code.setText(userAddressPresenter.getAreaPost());
    }

    @Override
    public void getDataSuccess(UserAddress.ResultEntity addressEntity) {
        // Only edit mode reacts here. It broadcasts the saved record on the event bus and closes;
        // otherwise this callback is ignored.
        if (isEditMode) {
            EventBusHelper.post(addressEntity);
            finish();
        }
    }

    @Override
    public void responseErrMessage(String msg) {
        hideProgressBar();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.linear_address_base:
                // The wheels are positioned on the current codes before the dialog opens, so a
                // loaded or located region appears preselected.
                if (isAddressLoaded) {
                    userAddressPresenter.fillRegionWheelsWithIndex(mProvince, mCity, mArea, province, city, county);
                    mAddressDialog.show();
                } else {
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_address_loading));
                }
                break;
            case R.id.rela_address_country:
                ToastUtils.showToast("选择国家--");
                break;
            // Both buttons only close the dialog in this handler.
            case R.id.tv_cancel:
            case R.id.tv_ok:
                if (mAddressDialog != null) {
                    mAddressDialog.dismiss();
                }
                break;
            case R.id.done:
                // Each side counts as present when it has a bitmap or a non-blank URL, and both
                // sides are needed. For example, a front bitmap with a blank back URL and no back
                // bitmap gives false, so submission waits for the dialog unless the confirm box is
                // checked.
                mIsVerifyIdCard = (bitmap_frontage != null || !TextViewUtils.isBlankText(photoFrontUrl))
                        && (bitmap_opposite != null || !TextViewUtils.isBlankText(photoBackUrl));
                boolean isUploadConfirm = cb_upload_confirm.isChecked();
                if (mIsVerifyIdCard || isUploadConfirm) {
                    prepareRequestData();
                } else {
                    upLoadConfirmDialog();
                }
                break;
            case R.id.frontage:
                // The side flags are set before the permission chain starts, because the crop and
                // upload results later read them to choose the slot.
                isFront = true;
                isOpposite = false;
                openCamera();
                break;
            case R.id.opposite:
                isOpposite = true;
                isFront = false;
                openCamera();
                break;
            case R.id.btn_take_photo:
                if (selectPicDialog != null) {
                    selectPicDialog.dismiss();
                }
                // The camera writes its full image into this temp file, exposed through a
                // FileProvider URI with read and write grants. Onward it follows the same result
                // path as a gallery pick.
                mTempFile = FileStore.createTempImageFile();
                //启动相机程序
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.cylator.android.provider", mTempFile));
                startActivityForResult(intent, REQUEST_BANNER);
                break;
            case R.id.btn_pick_photo:
                if (selectPicDialog != null) {
                    selectPicDialog.dismiss();
                }
                // Gallery picks also get a fresh temp file and the same request code, so
                // onActivityResult handles both sources in one branch.
                mTempFile = FileStore.createTempImageFile();
                Intent intentFromGallery = new Intent();
                intentFromGallery.setType("image/*"); // 设置文件类型
                intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intentFromGallery, REQUEST_BANNER);
                break;
            case R.id.btn_cancel:
                if (selectPicDialog != null) {
                    selectPicDialog.dismiss();
                }
                break;
            case R.id.vg_default_address:
                // The whole row toggles the checkbox, and its state is read only when the address
                // is submitted.
                cb_default_address.setChecked(!cb_default_address.isChecked());
                break;
            case R.id.iv_close_id:
                // Dropping the stored ID makes prepareRequestData take the typed value, and the
                // input field is shown again.
                mId = "";
                showIdText(false);
                break;
            case R.id.iv_add_address_location:
                // Once the permission has been asked, the direct check decides whether to locate
                // or show a toast. On first use, the Rx request is made, and a grant there starts
                // locating.
                if (PermissionUtils.isLocationRequested()) {
                    if (PermissionUtils.requestLocation(rxPermissions)) {
                        toLocation();
                    } else {
                        ToastUtils.showToast("开启定位权限后，才能自动定位地址哦");
                    }
                } else {
                    requestLocationPermission();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shows progress and a locating label before the asynchronous fix. Every way out of the fix or
     * the lookup hides the progress bar again.
     */
    private void toLocation() {
        showGoogleProgressBar();
        addressLocation.setText(AppUtils.getString(R.string.button_address_locating));
        autoLocationAddress();
    }

    private void openCamera() {
        // Storage is checked first and then camera. The dialog opens only when both are allowed; a
        // camera permission never asked before goes through the Rx request.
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

    /**
     * The server result decides isIdCardRight and the error label. A null response leaves both as
     * they were, and a network failure sets the flag to false without showing the label.
     */
    private void checkIdCard(String id) {
        ApiRequestManager
                .getInstance()
                .addToQueue(new ApiRequest
                        (AddAddressActivity.this, new IdCardCheckRequest(id)) {

                    @Override
                    public void onSuccess(Object response) {
                        handleCheckResult((CheckIdCardResult) response);
                    }

                    public void handleCheckResult(CheckIdCardResult response) {
                        // The base class's onSuccess runs here, in the typed handler, after the
                        // cast in onSuccess, so it still runs once for each response.
                        super.onSuccess(response);
                        if (response != null) {
                            if (response.result) {
                                isIdCardRight = true;
                                tv_upload_error.setVisibility(View.GONE);
                            } else {
                                tv_upload_error.setVisibility(View.VISIBLE);
                                isIdCardRight = false;
                            }
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        super.onFailure(error);
                        isIdCardRight = false;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    private void autoLocationAddress() {
        LocationUtils.requestLocation(new LocationUtils.OnGetLocation() {
            @Override
            public void getLocationListener(double lon, double lat) {
                // The coordinate pair (500, 500) is handled as a failed fix: a failure toast is
                // shown and the progress bar is hidden without an address lookup.
                if (lon == 500 && lat == 500) {
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_address_location_failed));
                    hideGoogleProgressBar();
                } else {
                    // The listener gives longitude then latitude, while the lookup takes latitude
                    // first, so the order is swapped here.
                    getWholeLocation(lat + "", lon + "");
                }

            }
        });
    }


    private void getWholeLocation(String latitude, String longitude) {
        ApiRequestManager
                .getInstance()
                .addToQueue(new ApiRequest
                        (AddAddressActivity.this, new LocationLookup(latitude, longitude)) {

                    @Override
                    public void onSuccess(Object response) {
                        handleLocationResult((LocationResultResult) response);
                    }

                    public void handleLocationResult(LocationResultResult response) {
                        // The lookup result fills the region text, street, post code and all three
                        // codes, replacing any earlier wheel choice. Integer.parseInt throws if a
                        // code string is not a plain integer.
                        super.onSuccess(response);
                        LocationResult response1 = response.result;
                        addressLocation.setText(AppUtils.getString(R.string.button_address_located));
                        tv_province_city_area.setText(response1.provinceName + " " + response1.cityName + " " + response1.countyName);
                        address_detail.setText(response1.address);
                        et_post_code.setText(response1.post);
                        province = Integer.parseInt(response1.province);
                        city = Integer.parseInt(response1.city);
                        county = Integer.parseInt(response1.county);
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        super.onFailure(error);
                        ToastUtils.showToast(AppUtils.getString(R.string.toast_address_location_failed));
                    }

                    @Override
                    public void onFinish() {
                        // The progress bar is hidden on success and on failure alike, so the
                        // locating state always ends.
                        super.onFinish();
                        hideGoogleProgressBar();
                    }
                });
    }

    private String mId = "";

    /**
     * true shows the masked ID group and hides both the input and its error label; false shows
     * only the input.
     */
    private void showIdText(boolean isShow) {
        if (isShow) {
            vg_id_text.setVisibility(View.VISIBLE);
            tv_upload_error.setVisibility(View.GONE);
            et_id.setVisibility(View.GONE);
        } else {
            vg_id_text.setVisibility(View.GONE);
            et_id.setVisibility(View.VISIBLE);
        }
    }

    private ViewGroup vg_id_text;
    private TextView tv_id;
    private TextView addressLocation;
    private RelativeLayout rela_upload_confirm;
    private TextView tv_upload_error;
    private boolean mIsVerifyIdCard;

    private void prepareRequestData() {
        // Every field is checked without returning early, so all invalid inputs show their errors
        // at once. Only a fully valid form reaches the submit step.
        boolean isAllRight = true;
        String getName = name.getText().toString();
        if (AndroidUtils.isNotEmpty(getName)) {

        } else {
            name.setError(AppUtils.getString(R.string.address_receiver_error));
            isAllRight = false;
        }

        String getPhone = phone.getText().toString();
        if (AndroidUtils.isNotEmpty(getPhone)) {
        } else {
            phone.setError(AppUtils.getString(R.string.address_phone_error));
            isAllRight = false;
        }
        //身份证
        String getId;
        // A stored ID from the loaded record wins over the input, which is hidden in that case.
        // After the close button clears mId, the typed text is used.
        if (!TextUtils.isEmpty(mId)) {
            getId = mId;
        } else {
            getId = et_id.getText().toString();
        }
        if (AndroidUtils.isNotEmpty(getId)) {
        } else {
            et_id.setError(AppUtils.getString(R.string.address_idcard_error));
            isAllRight = false;
        }
        //地址+省+市+区
        if (province > 0) {
        } else {
            ToastUtils.showToast(AppUtils.getString(R.string.toast_address_where_empty));
            isAllRight = false;
        }
        String getAddress = address_detail.getText().toString();
        if (AndroidUtils.isNotEmpty(getAddress)) {
        } else {
            address_detail.setError(AppUtils.getString(R.string.address_detail_error));
            isAllRight = false;
        }
        //邮政编码
        String getEtPostCode = et_post_code.getEditableText().toString();
        if (!AndroidUtils.isNotEmpty(getEtPostCode)) {
            et_post_code.setError(AppUtils.getString(R.string.address_post_error));
            isAllRight = false;
        }
        if (getEtPostCode.length() < 6) {
            et_post_code.setError(AppUtils.getString(R.string.address_post_format_error));
        }
        if (isAllRight) {//提交
            // The presenter receives the default flag as 1 when checked and 0 otherwise. The post
            // code goes through parseIntSafe rather than Integer.parseInt.
            int isDefault = 0;
            if (cb_default_address.isChecked()) {
                isDefault = 1;
            }
            showProgressBar();
            // The call carries both the local bitmaps and the uploaded URLs and names, so a side
            // can be sent however it was obtained.
            userAddressPresenter.editAddress(aid, getName, getPhone, getId, province, city, county,
                    getAddress, TextViewUtils.parseIntSafe(getEtPostCode), isDefault, name_frontage, name_opposite,
                    bitmap_frontage, bitmap_opposite, photoFrontUrl, photoBackUrl);
        }
    }

    /**
     * 裁剪banner
     *
     * @param uri
     */
    private void cropBanner(Uri uri) {
        // The crop output goes to a new temp file that replaces mTempFile. The CROP_BANNER result
        // then reads the cropped image from it.
        mTempFile = FileStore.getTempCropImageFile();
        CropImageActivity.cropBanner(this, uri, Uri.fromFile(mTempFile), CROP_BANNER);
    }

    /**
     * 裁剪avatar
     *
     * @param uri
     */
    private void cropAvatar(Uri uri) {
        mTempFile = FileStore.getTempCropImageFile();
        CropImageActivity.cropAvatar(this, uri, Uri.fromFile(mTempFile), CROP_AVATAR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the temp file and the side flags stay as
        // they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_BANNER:
                    // The helper gets the result intent and the current temp file, which covers
                    // both camera and gallery results. Its returned file, which may be null,
                    // replaces mTempFile before the crop step.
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
                        // The side flag chooses which name and bitmap slot the cropped file fills
                        // before it is uploaded. If both flags are false, the crop result is
                        // dropped.
                        if (isFront) {
                            name_frontage = mTempFile.getName();
                            // The bitmap is kept in the field so that the upload response can show
                            // it in the matching image view.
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
                default:
                    break;
            }
        }
    }

    private void showGuideAddAddressActivityMask() {
        try {
            // The overlay points at the locate button. The callback grows the highlight rectangle
            // by one pixel on three edges and places the tip 90dp above its top edge, keeping the
            // given right margin.
            mHightLight = new HighLight(this)
                    .addHighLight(R.id.iv_add_address_location, R.layout.info_guild_add_address_activity
                            , new HighLight.OnPosCallback() {
                                @Override
                                public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                                    rectF.right = rectF.right + 1;
                                    rectF.top = rectF.top + 1;
                                    rectF.bottom = rectF.bottom + 1;
                                    marginInfo.rightMargin = rightMargin;
                                    marginInfo.topMargin = rectF.top - AndroidUtils.dpToPx(90.0F, AppUtils.getContext());
                                }
                            });
            mHightLight.show();
        } catch (Exception e) {
        }
    }


    private void upLoadConfirmDialog() {
        // Shown when photos are missing and the confirm box is unchecked. The positive button
        // submits anyway, and cancel leaves the form open so photos can be added.
        DialogUtil.showCustomDialog(this,
                AppUtils.getString(R.string.dialog_upload_idcard_continue_title),
                AppUtils.getString(R.string.dialog_continue),
                AppUtils.getString(R.string.dialog_upload),
                new DialogUtil.ActionCustomCallback() {
                    @Override
                    public void clickPositiveButton() {
                        prepareRequestData();
                    }

                    @Override
                    public void clickCancelButton() {
                    }
                });
    }

    private void uploadPrivatePic(String picName, Bitmap picBitmap) {
        // Progress stays visible until onFinish, which runs after success and failure alike.
        showGoogleProgressBar();
        ApiRequestManager
                .getInstance()
                .addToQueue(new ApiRequest
                        (AddAddressActivity.this, new UploadPrivatePicRequest(picName, picBitmap)) {

                    @Override
                    public void onSuccess(Object response) {
                        handleUploadResult((UpLoadPicUrlResult) response);
                    }

                    public void handleUploadResult(UpLoadPicUrlResult response) {
                        super.onSuccess(response);
                        if (response != null) {
                            // The flag still set at response time chooses the slot. The view gets
                            // the local bitmap, and the server's name and URL replace the local
                            // ones. Clearing the flag stops a later response from writing to this
                            // side again.
                            if (isFront) {
                                frontage.setImageBitmap(bitmap_frontage);
                                name_frontage = response.name;
                                photoFrontUrl = response.url;
                                isFront = false;
                            }
                            if (isOpposite) {
                                opposite.setImageBitmap(bitmap_opposite);
                                name_opposite = response.name;
                                photoBackUrl = response.url;
                                isOpposite = false;
                            }
                        }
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
                });
    }

    @Override
    protected void onDestroy() {
        // Location updates are removed before the base teardown, so a late fix does not reach a
        // destroyed screen.
        LocationUtils.removeUpdates();
        super.onDestroy();
    }
}
