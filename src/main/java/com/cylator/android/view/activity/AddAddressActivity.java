/*
 * Lets the user add a delivery address or edit an existing one, collecting receiver name, phone,
 * ID-card number, region codes, detail address, postcode and front and back ID photos, then
 * passing all of them to userAddressPresenter in a single call. A caller stores the static
 * mResultEntity through launch or openActivity before the screen starts, and loadData then either
 * fills the form from it or sets up a blank ID input. The province, city and county fields are
 * shared by three writers: the edited entry, the location lookup and the wheel selection read back
 * just before saving. Photos move from camera or gallery to crop to upload, and isFront and
 * isOpposite carry which side is in progress across those asynchronous steps. Results arrive
 * through the IUserAddressView callbacks.
 */
package com.cylator.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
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
import com.cylator.android.a.a.a_2;
import com.cylator.android.a.ao;
import com.cylator.android.a.cl;
import com.cylator.android.a.cw;
import com.cylator.android.activity.AppBaseActivity;
import com.cylator.android.application.StateEnum;
import com.cylator.android.application.a;
import com.cylator.android.bean.CheckIdCardResult;
import com.cylator.android.bean.LocationResult;
import com.cylator.android.bean.LocationResultResult;
import com.cylator.android.bean.UpLoadPicUrlResult;
import com.cylator.android.modle.user.UserAddress;
import com.cylator.android.presenter.aj;
import com.cylator.android.utils.DialogUtil;
import com.cylator.android.utils.LocationUtils;
import com.cylator.android.utils.ab;
import com.cylator.android.utils.ae;
import com.cylator.android.utils.f;
import com.cylator.android.utils.m;
import com.cylator.android.utils.p;
import com.cylator.android.utils.r;
import com.cylator.android.view.IUserAddressView;
import com.cylator.android.widget.b;
import com.cylator.android.widget.kankan.wheel.widget.WheelView;
import com.cylator.android.widget.photocrop.e;
import com.com.highlight.HighLight;

import java.io.File;

public class AddAddressActivity extends AppBaseActivity implements View.OnClickListener, IUserAddressView {

    private RelativeLayout rela_address_country;
    private b mAddressDialog;
    private WheelView mProvince;
    private WheelView mCity;
    private WheelView mArea;
    private Spinner mSpProvince;
    private Spinner mSpCity;
    private Spinner mSpArea;
    private TextView tv_province_city_area;
    /**
     * Copied from the edited entry; in add mode it keeps Java's default 0, which is still sent as
     * the first argument of the save call.
     */
    private int aid;
    private EditText name, phone, address_detail;
    /**
     * Region codes; fillData or the location lookup set them, prepareRequestData overwrites each
     * with a wheel value that is not -1, and a province of 0 or below blocks saving.
     */
    private int province;
    private int city;
    private int county;
    private boolean isDefault;
    private CheckBox cb_default_address;
    private EditText et_post_code;
    private ImageView back;
    private TextView done, tv_upload_error;
    private ImageView frontage, opposite;
    private EditText et_id;
    private aj userAddressPresenter;
    /**
     * Becomes true only when responseCallback receives loading_success; until then tapping the
     * region row shows a loading message instead of the wheel dialog.
     */
    private boolean isAddressLoaded = false;

    private e mCropParams;//拍照和裁剪相关属性

    /**
     * String.matches needs the whole input to fit: a 1 followed by exactly ten digits, so
     * "13800000000" passes while "+8613800000000" or a 10-digit number fails.
     */
    private static final String PHONE_MATCH = "^1\\d{10}";
    private final int REQUEST_AVATAR = 2000;
    /**
     * Camera and gallery both report under REQUEST_BANNER and the cropped image under CROP_BANNER,
     * which is how onActivityResult tells the two stages apart.
     */
    private final int REQUEST_BANNER = 2001;
    private final int CROP_AVATAR = 2002;
    private final int CROP_BANNER = 2003;

    /**
     * Reused across stages: first the camera target, then whatever f.a returns for the picked
     * image, then the crop output created in cropBanner.
     */
    private File mTempFile;//拍照和裁剪的临时文件
    private b selectPicDialog;
    /**
     * Holds the cropped file's name until an upload succeeds, after which it holds the name
     * returned by the upload result.
     */
    private String name_frontage, name_opposite;
    private String photoFrontUrl, photoBackUrl;
    /**
     * A photo tap sets exactly one of these; the upload success handler clears the one that was
     * set.
     */
    private boolean isFront, isOpposite;
    private Bitmap bitmap_frontage, bitmap_opposite;
    private TextView tv_id;
    private ViewGroup vg_id_text;
    /**
     * Empty means prepareRequestData reads the number from et_id instead.
     */
    private String mId = "";
    /**
     * Starts from the entry's isCorrectIdCard and is then replaced by each server check;
     * prepareRequestData refuses to save while it is false.
     */
    private boolean isIdCardRight;
    /**
     * Static so the value set by launch or openActivity is visible to the new instance; null
     * selects add mode in loadData.
     */
    private static UserAddress.ResultEntity mResultEntity;
    private TextView addressLocation;
    private HighLight mHightLight;
    private RelativeLayout rela_upload_confirm;
    private CheckBox cb_upload_confirm;
    /**
     * Recomputed on each done tap: true only when both sides have either a new bitmap or a stored
     * URL.
     */
    private boolean mIsVerifyIdCard;


    /**
     * Lets the caller supply its own Intent; the entry must be stored before startActivity so the
     * new screen's loadData can read it.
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


    @Override
    protected int getContentView() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void initVariables() {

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
        et_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an 18-character entry that passes the ab.i test is sent for a server check,
                // so typing the 18th digit fires one request; any other length just hides the
                // error label and leaves isIdCardRight at its last value.
                if (s != null && !ab.i(s.toString()) && s.length() == 18) {
                    String idCard = s.toString();
                    checkIdCard(idCard);
                } else {
                    tv_upload_error.setVisibility(View.GONE);
                }
            }
        });
        frontage = (ImageView) findViewById(R.id.frontage);
        frontage.setOnClickListener(this);
        opposite = (ImageView) findViewById(R.id.opposite);
        opposite.setOnClickListener(this);
        // The region row opens the wheel dialog, but only after the region data has loaded.
        findViewById(R.id.linear_address_base).setOnClickListener(this);

        //隐藏选择国家的地址
        rela_address_country = (RelativeLayout) findViewById(R.id.rela_address_country);
        // The country row is hidden; its click case only shows a fixed message.
        rela_address_country.setVisibility(View.GONE);
        rela_address_country.setOnClickListener(this);

        // The wheel layout is inflated once and wrapped in mAddressDialog; its three wheels are
        // handed to userAddressPresenter each time the dialog opens.
        View wheelDialogView = LayoutInflater.from(this).inflate(R.layout.layout_address_wheel, null);
        mProvince = (WheelView) wheelDialogView.findViewById(R.id.id_province);
        mCity = (WheelView) wheelDialogView.findViewById(R.id.id_city);
        mArea = (WheelView) wheelDialogView.findViewById(R.id.id_area);

        mAddressDialog = new b(this, wheelDialogView);
        wheelDialogView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        wheelDialogView.findViewById(R.id.tv_ok).setOnClickListener(this);
        tv_province_city_area = (TextView) findViewById(R.id.tv_province_city_area);

        cb_default_address = (CheckBox) findViewById(R.id.cb_default_address);
        et_post_code = (EditText) findViewById(R.id.et_post_code);
        findViewById(R.id.vg_default_address).setOnClickListener(this);

        mCropParams = new e(this);
        userAddressPresenter = new aj(this, null);
        userAddressPresenter.c();
        View selectPicView = LayoutInflater.from(this).inflate(R.layout.select_pic_layout, null);
        selectPicView.findViewById(R.id.btn_take_photo).setOnClickListener(this);
        selectPicView.findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        selectPicView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        selectPicDialog = new b(this, selectPicView);
        findViewById(R.id.iv_close_id).setOnClickListener(this);

        tv_id = ((TextView) findViewById(R.id.tv_id));
        vg_id_text = ((ViewGroup) findViewById(R.id.vg_id_text));

        addressLocation = (TextView) findViewById(R.id.iv_add_address_location);
        addressLocation.setOnClickListener(this);

        if (a.a().X()) {
            showGuideAddAddressActivityMask();
            a.a().Y();
        }

        rela_upload_confirm = (RelativeLayout) findViewById(R.id.rela_upload_confirm);
        cb_upload_confirm = (CheckBox) findViewById(R.id.cb_upload_confirm);
        tv_upload_error = (TextView) findViewById(R.id.tv_upload_error);
    }

    /**
     * 显示新手引导蒙版
     */
    private void showGuideAddAddressActivityMask() {
        // Any exception while building the highlight is swallowed, so the screen still opens
        // without the guide mask.
        try {
            mHightLight = new HighLight(this)//
                    .a(R.id.iv_add_address_location, R.layout.info_guild_add_address_activity, new HighLight.OnPosCallback() {
                        @Override
                        public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.a marginInfo) {
                            // Only right, top and bottom are moved by one, so the rectangle is
                            // shifted down by one and widened to the right; the guide view's
                            // vertical margin is set from the rectangle's top minus the value b.a
                            // returns for 90.
                            rectF.right += 1;
                            rectF.top += 1;
                            rectF.bottom += 1;
                            marginInfo.c = rightMargin;
                            marginInfo.a = rectF.top - com.cylator.android.utils.b.a(90f, com.cylator.android.application.e.a());
                        }
                    });

            mHightLight.b();
        } catch (Exception e) {
        }
    }


    @Override
    protected void loadData() {
        // A stored entry means edit mode; without one the ID input and the upload-confirm row are
        // shown.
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
        // The checkbox is only touched when the entry is the default, so a false value leaves the
        // layout's initial state.
        if (isDefault) {
            cb_default_address.setChecked(isDefault);
        }
        aid = mResultEntity.getAid();
        name.setText(mResultEntity.getName());
        phone.setText(mResultEntity.getPhone());
        // mId holds a usable stored number, and prepareRequestData sends it instead of the input
        // field until iv_close_id clears it.
        mId = mResultEntity.getIdcard();
        String idcard = mResultEntity.getIdcard();
        // When p.a returns non-empty text for the stored number, it is discarded: mId is cleared,
        // a placeholder is shown and the ID input appears; otherwise p.c's result is shown in the
        // read-only row.
        if (!TextUtils.isEmpty(p.a(idcard))) {
            mId = "";
            tv_id.setText(com.cylator.android.application.e.a(R.string.id_card_null));
            showIdText(false);

        } else {
            tv_id.setText(p.c(idcard));
            showIdText(true);
        }
        address_detail.setText(mResultEntity.getAddress());
        // Concatenation turns whatever getPost returns into text for the field.
        et_post_code.setText(mResultEntity.getPost() + "");
        province = mResultEntity.getProvince();
        city = mResultEntity.getCity();
        county = mResultEntity.getCounty();
        tv_province_city_area.setText(mResultEntity.getProvinceName() + " " + mResultEntity.getCityName() + " " + mResultEntity.getCountyName());
        // Existing photo URLs are kept so the done check counts both sides as present even without
        // new bitmaps.
        userAddressPresenter.a(frontage, mResultEntity.getPhotoFront());
        userAddressPresenter.a(opposite, mResultEntity.getPhotoBack());
        if (mResultEntity.getPhotoFront() != null) {
            photoFrontUrl = mResultEntity.getPhotoFront();
        }
        if (mResultEntity.getPhotoBack() != null) {
            photoBackUrl = mResultEntity.getPhotoBack();
        }

        // The confirm row is hidden once the entry is verified, so the user is not asked to
        // confirm again.
        if (mResultEntity.isVerifyIdCard) {
            rela_upload_confirm.setVisibility(View.GONE);
        } else {
            rela_upload_confirm.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void responseCallback(StateEnum stateEnum) {
        // The progress bar is hidden for every state, including ones no case handles.
        hideProgressBar();
        switch (stateEnum) {
            case loading_success:
                isAddressLoaded = true;
                break;
            case addSuccess:
                finish();
                break;
            case setDefault_success:
                ae.a(com.cylator.android.application.e.a(R.string.toast_set_default_address_success));
                break;
        }

    }

    @Override
    public void changeBottomInfo(double totalPrice, int totalCount, boolean selectAll) {
    }

    @Override
    public void updateAddressMessage(String province, String city, String area) {
        r.b("province:" + province + " city:" + city + " area:" + area);
        // The displayed names come from the presenter's d, f and h getters; the method's own
        // arguments are only logged.
        tv_province_city_area.setText(userAddressPresenter.d() + " " + userAddressPresenter.f() + " " + userAddressPresenter.h());
    }

    @Override
    public void responseErrMessage(String errMsg) {
        hideProgressBar();
        Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.done:
                // Example: a new front bitmap but no back bitmap or back URL gives false; then an
                // unchecked confirm box opens the dialog, whose positive button still calls
                // prepareRequestData.
                mIsVerifyIdCard = true;
                if (bitmap_frontage == null && ab.i(photoFrontUrl)) {
                    mIsVerifyIdCard = false;
                } else if (bitmap_opposite == null && ab.i(photoBackUrl)) {
                    mIsVerifyIdCard = false;
                }
                boolean isConfirm = cb_upload_confirm.isChecked();
                if (mIsVerifyIdCard || isConfirm) {
                    prepareRequestData();
                } else {
                    upLoadConfirmDialog();
                }
                break;
            case R.id.rela_address_country:
                ae.a("选择国家-------------");
                break;
            case R.id.linear_address_base:
                if (isAddressLoaded) {
                    userAddressPresenter.a(mProvince, mCity, mArea);
                    mAddressDialog.a();
                } else {
                    ae.a(com.cylator.android.application.e.a(R.string.toast_address_loading));
                }
                break;
            case R.id.iv_add_address_location:
                // The progress bar is hidden later, either on a location failure in
                // autoLocationAddress or in getWholeLocation's onFinish.
                showProgressBar();
                addressLocation.setText(com.cylator.android.application.e.a(R.string.button_address_locating));
                autoLocationAddress();
                break;
            case R.id.vg_default_address:
                cb_default_address.setChecked(cb_default_address.isChecked() ? false : true);
                break;
            case R.id.frontage:
                // The side flag is set before the picture dialog opens and is read again after the
                // crop returns, possibly many steps later.
                isFront = true;
                isOpposite = false;
                selectPicDialog.a();
                break;
            case R.id.opposite:
                isOpposite = true;
                isFront = false;
                selectPicDialog.a();
                break;
            case R.id.btn_cancel:
                if (selectPicDialog != null) {
                    selectPicDialog.b();
                }
                break;
            case R.id.tv_cancel:
            case R.id.tv_ok:
                if (mAddressDialog != null) {
                    mAddressDialog.b();
                }
                break;
            case R.id.btn_take_photo:
                if (selectPicDialog != null) {
                    selectPicDialog.b();
                }
                // The camera writes its picture to mTempFile through EXTRA_OUTPUT, and the result
                // is handled under REQUEST_BANNER just like a gallery pick.
                mTempFile = m.e();
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
                startActivityForResult(cameraIntent, REQUEST_BANNER);
                break;
            case R.id.btn_pick_photo:
                if (selectPicDialog != null) {
                    selectPicDialog.b();
                }
                mTempFile = m.e();
                // The gallery returns its choice in data; mTempFile is set here too, and both are
                // passed to f.a in onActivityResult.
                Intent i = new Intent();
                i.setType("image/*");
                i.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(i, REQUEST_BANNER);
                break;
            case R.id.iv_close_id:
                // Clearing mId makes prepareRequestData read et_id, and the input field is shown
                // again for a new number.
                mId = "";
                showIdText(false);
                break;
        }

    }

    /**
     * 校验是否是有效身份证
     */
    private void checkIdCard(String idCard) {
        // A result of true sets the flag and hides the error label, false sets it clear and shows
        // the label; a null result leaves the flag unchanged, and a network failure clears the
        // flag without showing the label.
        a_2.a().a(new com.cylator.android.a.a.b<CheckIdCardResult>(this, new cl(idCard)) {
            @Override
            public void onSuccess(CheckIdCardResult checkIdCardResult) {
                super.onSuccess(checkIdCardResult);
                if (checkIdCardResult != null) {
                    if (checkIdCardResult.result) {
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
        LocationUtils.a(new LocationUtils.OnGetLocation() {
            @Override
            public void getLocationListener(double latitude, double longitude) {
                // The code treats both coordinates equal to 500 as a failed fix and ends the
                // progress bar here, because no lookup follows.
                if (latitude == 500 && longitude == 500) {
                    ae.a(com.cylator.android.application.e.a(R.string.toast_address_location_failed));
                    hideProgressBar();
                } else {
                    getWholeLocation(latitude + "", longitude + "");
                }
            }
        });
    }

    private void getWholeLocation(String latitude, String longitude) {
        a_2.a().a(new com.cylator.android.a.a.b<LocationResultResult>(this, new ao(latitude, longitude)) {
            @Override
            public void onSuccess(LocationResultResult locationResultResult) {
                super.onSuccess(locationResultResult);
                // The region codes must be decimal integer strings, since Integer.parseInt throws
                // NumberFormatException otherwise; any wheel selection that is not -1 still
                // overrides them when saving.
                LocationResult results = locationResultResult.result;
                addressLocation.setText(com.cylator.android.application.e.a(R.string.button_address_located));
                tv_province_city_area.setText(results.provinceName + " " + results.cityName + " " + results.countyName);
                address_detail.setText(results.address);
                et_post_code.setText(results.post);
                province = Integer.parseInt(results.province);
                city = Integer.parseInt(results.city);
                county = Integer.parseInt(results.county);
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                ae.a(com.cylator.android.application.e.a(R.string.toast_address_location_failed));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after either outcome, so the progress bar started by the location tap is
                // always hidden once the lookup ends.
                hideProgressBar();
            }
        });
    }

    /**
     * true shows the read-only stored ID row, hides the input and clears the error label; false
     * shows the input and leaves the label as it is.
     */
    private void showIdText(boolean show) {
        if (show) {
            vg_id_text.setVisibility(View.VISIBLE);
            tv_upload_error.setVisibility(View.GONE);
            et_id.setVisibility(View.GONE);
        } else {
            vg_id_text.setVisibility(View.GONE);
            et_id.setVisibility(View.VISIBLE);
        }
    }

    private void prepareRequestData() {
        // Every check runs even after a failure, so all bad fields show their errors at once; the
        // save call happens only when none cleared isAvailable.
        boolean isAvailable = true;
        String receiver = name.getText().toString();
        if (!com.cylator.android.utils.b.b(receiver)) {
            name.setError(com.cylator.android.application.e.a(R.string.address_receiver_error));
            isAvailable = false;
        }
        String phoneNumber = phone.getText().toString();
        if (!com.cylator.android.utils.b.b(phoneNumber)) {
            phone.setError(com.cylator.android.application.e.a(R.string.address_phone_error));
            isAvailable = false;
        }
        if (!phoneNumber.matches(PHONE_MATCH)) {
            phone.setError(com.cylator.android.application.e.a(R.string.address_phone_format_error));
            isAvailable = false;
        }

        String idNumber;
        // A kept stored number takes priority, so text typed into the hidden input is ignored
        // until iv_close_id clears mId.
        if (!TextUtils.isEmpty(mId)) {
            idNumber = mId;
        } else {
            idNumber = et_id.getText().toString();
        }
        if (!com.cylator.android.utils.b.b(idNumber)) {
            et_id.setError(com.cylator.android.application.e.a(R.string.address_idcard_error));
            isAvailable = false;
        }
        // A stored number from an entry marked isCorrectIdCard passes without a new server check;
        // a typed number passes only after checkIdCard returned true.
        if (!TextUtils.isEmpty(p.a(idNumber)) || !isIdCardRight) {
            et_id.setError(com.cylator.android.application.e.a(R.string.address_idcard_format_error));
            isAvailable = false;
        }
        // -1 means no wheel selection for that level, so editing an entry with province 11 and no
        // wheel change keeps 11.
        if (userAddressPresenter.e() != -1) {
            province = userAddressPresenter.e();
        }
        if (userAddressPresenter.g() != -1) {
            city = userAddressPresenter.g();
        }
        if (userAddressPresenter.i() != -1) {
            county = userAddressPresenter.i();
        }

        // Only the province code is required here; city and county are not checked.
        if (province <= 0) {
            ae.a(com.cylator.android.application.e.a(R.string.toast_address_where_empty));
            isAvailable = false;
        }

        String detailAddress = address_detail.getText().toString();
        if (!com.cylator.android.utils.b.b(detailAddress)) {
            address_detail.setError(com.cylator.android.application.e.a(R.string.address_detail_error));
            isAvailable = false;
        }
        String postCode = et_post_code.getEditableText().toString();
        if (!com.cylator.android.utils.b.b(postCode)) {
            et_post_code.setError(com.cylator.android.application.e.a(R.string.address_post_error));
            isAvailable = false;
        }
        // A postcode shorter than six characters shows an error but does not clear isAvailable, so
        // for example "1234" still saves when everything else passes.
        if (postCode.length() < 6) {
            et_post_code.setError(com.cylator.android.application.e.a(R.string.address_post_format_error));
        }

        if (isAvailable) {
            // The checkbox state is sent as 1 or 0.
            int isDefault = cb_default_address.isChecked() ? 1 : 0;
            showProgressBar();
            // New bitmaps and names are sent together with any existing photo URLs, so sides not
            // changed in this session keep their stored URLs.
            userAddressPresenter.a(aid, receiver, phoneNumber, idNumber, province,
                    city, county, detailAddress, ab.c(postCode), isDefault, name_frontage, name_opposite, bitmap_frontage, bitmap_opposite, photoFrontUrl, photoBackUrl);
        }
    }

    /**
     * 裁剪 banner
     */
    private void cropBanner(Uri orgUri) {
        // A new output file replaces mTempFile, and CROP_BANNER routes the cropped result to the
        // upload branch.
        mTempFile = m.h();
        CropImageActivity.cropBanner(this, orgUri, Uri.fromFile(mTempFile), CROP_BANNER);
    }

    /**
     * 裁剪头像
     */
    private void cropAvatar(Uri orgUri) {
        // Same pattern as cropBanner, but under CROP_AVATAR, whose result case does nothing.
        mTempFile = m.h();
        CropImageActivity.cropAvatar(this, orgUri, Uri.fromFile(mTempFile), CROP_AVATAR);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, leaving mTempFile and the side flags as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_BANNER:
                    // mTempFile is replaced by f.a's result, and the crop starts only if that file
                    // exists.
                    mTempFile = f.a(this, data, mTempFile, false);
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
                        // The side flags, not the request code, decide which side gets the image;
                        // the bitmap is stored before uploading so the success handler can display
                        // it.
                        if (isFront) {
                            name_frontage = mTempFile.getName();
                            bitmap_frontage = f.a(mTempFile, 256000L);
                            uploadPrivatePic(name_frontage, bitmap_frontage);
                        }
                        if (isOpposite) {
                            name_opposite = mTempFile.getName();
                            bitmap_opposite = f.a(mTempFile, 256000L);
                            uploadPrivatePic(name_opposite, bitmap_opposite);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // LocationUtils.removeUpdates is called before the superclass teardown, matching the
        // request started from the location button.
        LocationUtils.removeUpdates();
        super.onDestroy();
    }

    private void upLoadConfirmDialog() {
        // The positive button saves without the missing photos; the cancel button does nothing,
        // leaving the user on the form to upload them.
        DialogUtil.a(this, com.cylator.android.application.e.a(R.string.dialog_upload_idcard_continue_title), com.cylator.android.application.e.a(R.string.dialog_continue), com.cylator.android.application.e.a(R.string.dialog_upload), new DialogUtil.ActionCustomCallback() {
            @Override
            public void clickPositiveButton() {
                prepareRequestData();
            }

            @Override
            public void clickCancelButton() {

            }
        });
    }

    /**
     * On success the stored bitmap is shown and the side's name and URL are replaced by the
     * server's values; on failure nothing changes, but the bitmap stays set, so the done check
     * still counts that side as present.
     */
    private void uploadPrivatePic(String name, Bitmap bitmap) {
        showGoogleProgressBar();
        a_2.a().a(new com.cylator.android.a.a.b<UpLoadPicUrlResult>(this, new cw(name, bitmap)) {
            @Override
            public void onSuccess(UpLoadPicUrlResult upLoadPicUrlResult) {
                super.onSuccess(upLoadPicUrlResult);
                if (upLoadPicUrlResult != null) {
                    if (isFront) {
                        frontage.setImageBitmap(bitmap_frontage);
                        name_frontage = upLoadPicUrlResult.name;
                        photoFrontUrl = upLoadPicUrlResult.url;
                        isFront = false;
                    }
                    if (isOpposite) {
                        opposite.setImageBitmap(bitmap_opposite);
                        name_opposite = upLoadPicUrlResult.name;
                        photoBackUrl = upLoadPicUrlResult.url;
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
                // Runs after either outcome and hides the progress bar started at the top of this
                // method.
                hideGoogleProgressBar();
            }
        });
    }


}
