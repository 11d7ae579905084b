/*
 * Backs the address screens and the ID-card upload screen. It loads, edits, deletes and sets
 * default user addresses, loads the region tree for province, city and area pickers, and uploads
 * ID-card photos for an order. Address and region requests go through UserAddressInteractor. Its
 * replies reach one shared callback, which stores userAddress or regionJson and signals
 * addressView with a StateEnum. The binding and region-filling methods read that stored state, so
 * they need the matching load to have succeeded first. The ID-card upload builds its own request
 * and handlers and queues them on ApiRequestManager.
 */
package com.cylator.android.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.EditOrderIdCardRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.StateEnum;
import com.cylator.android.bean.OrderUpLoadIDCardResult;
import com.cylator.android.modle.AddressListAdapter;
import com.cylator.android.modle.AddressManagerAdapter;
import com.cylator.android.modle.BaseInteractor;
import com.cylator.android.modle.FillRegionData;
import com.cylator.android.modle.OnUpdateAdapter;
import com.cylator.android.modle.UserAddressInteractor;
import com.cylator.android.modle.user.UserAddress;
import com.cylator.android.ui.activity.UpLoadIDCardAvtivity;
import com.cylator.android.ui.interfaces.IUpLoadIDCardInfoView;
import com.cylator.android.ui.interfaces.IUserAddressView;
import com.cylator.android.widget.kankan.wheel.widget.WheelView;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * UserAddressView的Presenter
 */
public class UserAddressPresenter {

    /**
     * The context doubles as the view: the constructors cast it to a view interface, and the
     * upload's onFinish casts it to UpLoadIDCardAvtivity.
     */
    private Context context;
    private IUserAddressView addressView;
    private IUpLoadIDCardInfoView upLoadIDCardView;
    private AddressListAdapter addressListAdapter;
    private AddressManagerAdapter addressManagerAdapter;
    private UserAddressInteractor userAddressInteractor;

    /**
     * The last list returned by user.listAddress; it stays null until that request succeeds.
     */
    private UserAddress userAddress;
    /**
     * The result object of region.listAll, passed to regionFiller on every fill call.
     */
    private JSONObject regionJson;
    private FillRegionData regionFiller;
    /**
     * The row index of the latest delete or set-default call. The user.deleteAddress reply removes
     * this row, so only the most recent position is kept.
     */
    private int selectedPosition;

    /**
     * Prepares only the ID-card upload path, and the context must implement IUpLoadIDCardInfoView.
     * addressView, both adapters and regionFiller are left null by this constructor.
     */
    public UserAddressPresenter(Context context) {
        this.context = context;
        upLoadIDCardView = (IUpLoadIDCardInfoView) this.context;
        userAddressInteractor = new UserAddressInteractor(this.context, createResponseCallback());
    }

    /**
     * Prepares the address and region screens, and the cast throws ClassCastException unless the
     * context implements IUserAddressView. upLoadIDCardView stays null, so uploadIDCard is served
     * by the other constructor.
     */
    public UserAddressPresenter(Context context, OnUpdateAdapter onUpdateAdapter) {
        this.context = context;
        addressView = (IUserAddressView) this.context;
        userAddressInteractor = new UserAddressInteractor(this.context, createResponseCallback());
        addressListAdapter = new AddressListAdapter(this.context);
        addressManagerAdapter = new AddressManagerAdapter(this.context, addressView, onUpdateAdapter);
        regionFiller = new FillRegionData(this.context, addressView);
    }

    /**
     * 获取数据响应回调
     */
    private BaseInteractor.OnResponseDataCallback createResponseCallback() {
        return new BaseInteractor.OnResponseDataCallback() {
            // Each handled reply reports to addressView, and a method name with no case is
            // ignored. Any exception, including a JSON parse error, is reported with the
            // exception's own message rather than the server's errMessage.
            @Override
            public void responseOK(String method, String response, String tag) {
                String errMessage;
                int errCode;
                Gson gson = new Gson();
                try {
                    JSONObject json = new JSONObject(response);
                    errCode = json.optInt("errCode");
                    errMessage = json.optString("errMessage");
                    switch (method) {
                        case "user.listAddress":
                            if (errCode == 200) {
                                // The list is stored for later binding. The view is only told that
                                // loading succeeded and reads the rows through bindAddressList or
                                // bindAddressManager.
                                userAddress = gson.fromJson(response, UserAddress.class);
                                addressView.responseCallback(StateEnum.loading_success);
                            } else {
                                addressView.responseErrMessage(errMessage);
                            }
                            break;
                        case "user.editAddress":
                            if (errCode == 200) {
                                // The saved address is handed to the view before the addSuccess
                                // state is sent.
                                if (json.getJSONObject("result") != null) {
                                    String resultTemp = json.getJSONObject("result").toString();
                                    UserAddress.ResultEntity resultEntity = gson.fromJson(resultTemp, UserAddress.ResultEntity.class);
                                    addressView.getDataSuccess(resultEntity);
                                }
                                addressView.responseCallback(StateEnum.addSuccess);
                            } else {
                                addressView.responseErrMessage(errMessage);
                            }
                            break;
                        case "region.listAll":
                            if (errCode == 200) {
                                // fillRegionSpinners and the wheel fillers read this value, so
                                // they must run after this reply.
                                regionJson = json.getJSONObject("result");
                                addressView.responseCallback(StateEnum.loading_success);
                            } else {
                                addressView.responseErrMessage(errMessage);
                            }
                            break;
                        case "user.deleteAddress":
                            if (errCode == 200) {
                                // On success the row at selectedPosition is dropped from the list
                                // adapter, and no state is sent to the view.
                                removeSelectedAddress();
                            } else {
                                addressView.responseErrMessage(errMessage);
                            }
                            break;
                        case "user.setDefaultAddress":
                            if (errCode == 200) {
                                addressView.responseCallback(StateEnum.setDefault_success);
                            } else {
                                addressView.responseErrMessage(errMessage);
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    addressView.responseErrMessage(e.getMessage());
                }

            }

            @Override
            public void responseError(String method, VolleyError error) {
                addressView.responseErrMessage(AppUtils.getString(R.string.network_err));
            }
        };
    }

    public void loadUserAddress() {
        // The reply arrives in the callback as user.listAddress.
        userAddressInteractor.loadUserAddress();
    }

    public boolean bindAddressList(ListView listView, int resId) {
        // This needs userAddress from a successful loadUserAddress. With an empty list it returns
        // false and leaves the ListView's adapter unchanged.
        if (userAddress.getResult().size() <= 0) {
            return false;
        }
        addressListAdapter.setAddressData(userAddress, resId);
        listView.setAdapter(addressListAdapter);
        return true;
    }

    public void bindAddressManager(ListView listView) {
        // Reads the same stored list as bindAddressList, but through the manager adapter, which
        // also holds the view and the OnUpdateAdapter given at construction.
        addressManagerAdapter.setAddressData(userAddress);
        listView.setAdapter(addressManagerAdapter);
    }

    public int getAddressCount() {
        // Counts rows in the manager adapter, so the value reflects the list only once
        // bindAddressManager has run. It returns 0 while no list is loaded.
        return userAddress != null ? addressManagerAdapter.getCount() : 0;
    }

    public void loadRegion() {
        userAddressInteractor.loadRegion();
    }

    public void fillRegionSpinners(Spinner provinceSpinner, Spinner cityeSpinner, Spinner areaSpinner) {
        // regionJson must already be set by a successful loadRegion. regionFiller then keeps the
        // current selection that the getters below read.
        regionFiller.fillRegionData(provinceSpinner, cityeSpinner, areaSpinner, regionJson);
    }

    public void fillRegionWheels(WheelView provinceWheel, WheelView cityeWheel, WheelView areaWheel) {
        regionFiller.fillRegionData(provinceWheel, cityeWheel, areaWheel, regionJson);
    }

    public void fillRegionWheelsWithIndex(WheelView provinceWheel, WheelView cityeWheel, WheelView areaWheel, int indexProvince, int indexCity, int indexArea) {
        // Same as fillRegionWheels, but the three wheels start at the given indexes.
        regionFiller.fillRegionData(provinceWheel, cityeWheel, areaWheel, regionJson, indexProvince, indexCity, indexArea);
    }

    /**
     * uploadIDCard
     */
    public void uploadIDCard(String orders_number, String id_number, String id_name, String bank_numbers,
                             Bitmap front_photo, Bitmap reverse_photo, String front_photo_desc, String reverse_photo_desc) {
        // The request and its handlers are defined here and queued on the shared ApiRequestManager
        // instead of going through the interactor.
        ApiRequest apiRequest = new ApiRequest(UserAddressPresenter.this, new EditOrderIdCardRequest(orders_number,
                id_number, id_name, bank_numbers, front_photo, reverse_photo, front_photo_desc, reverse_photo_desc)) {
            @Override
            public void onSuccess(Object response) {
                // The response is expected to be an OrderUpLoadIDCardResult; any other type throws
                // ClassCastException at this cast.
                OrderUpLoadIDCardResult editOrderIdCardResult = (OrderUpLoadIDCardResult) response;
                onIDCardloaded(editOrderIdCardResult);
            }

            public void onIDCardloaded(OrderUpLoadIDCardResult editOrderIdCardResult) {
                // Base success handling runs first, then the view is notified, and finally
                // onFinish hides the progress bar.
                super.onSuccess(editOrderIdCardResult);
                upLoadIDCardView.getUpLoadIDCardInfoSuccess(editOrderIdCardResult);
                this.onFinish();
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                String errorMessage = error.getMessage();
                // A failure with a null or empty message is not passed to the view, but onFinish
                // still runs so the progress bar is hidden.
                if (!TextUtils.isEmpty(errorMessage)) {
                    upLoadIDCardView.getUpLoadIDCardInfoFailed(errorMessage.toString());
                }
                this.onFinish();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The context must be an UpLoadIDCardAvtivity, or this cast throws
                // ClassCastException.
                UpLoadIDCardAvtivity activity = (UpLoadIDCardAvtivity) context;
                activity.hideProgressBar();
            }
        };
        ApiRequestManager.getInstance().add(apiRequest);
    }

    public void editAddress(int defaultAdd, String name, String addresStr, String tel, int sheng, int shi, int qu, String zipcode, int tag
            , int isEdit, String id_number, String id_name, Bitmap bitmap, Bitmap bitmap2, String front_photo_desc, String reverse_photo_desc) {
        // The address fields, both bitmaps and their descriptions go to the interactor, and the
        // reply is handled as user.editAddress.
        userAddressInteractor.editAddress(defaultAdd, name, addresStr, tel, sheng, shi, qu, zipcode, tag, isEdit, id_number, id_name,
                bitmap, bitmap2, front_photo_desc, reverse_photo_desc);
    }

    public String getProvince() {
        // These region getters return the picker selection held by regionFiller, so one of the
        // fill methods must have run first.
        return regionFiller.getProvince();
    }

    public int getProvinceCode() {
        return regionFiller.getProvinceCode();
    }

    public String getCity() {
        return regionFiller.getCity();
    }

    public int getCityCode() {
        return regionFiller.getCityCode();
    }

    public String getArea() {
        return regionFiller.getArea();
    }

    public int getAreaCode() {
        return regionFiller.getAreaCode();
    }

    public String getAreaPost() {
        return regionFiller.getAreaPost();
    }

    public void deleteAddress(int position) {
        // The position is saved before the request so the reply can remove the same row. The id
        // comes from addressListAdapter, so the list must have been bound with bindAddressList,
        // and the long id is narrowed to int.
        selectedPosition = position;
        int id = (int) addressListAdapter.getItemId(position);
        userAddressInteractor.deleteAddress(id);
    }

    public void setDefaultAddress(int position) {
        // Saves the position the same way as deleteAddress, though the user.setDefaultAddress
        // reply only sends setDefault_success.
        selectedPosition = position;
        int id = (int) addressListAdapter.getItemId(position);
        userAddressInteractor.setDefaultAddress(id);
    }

    private void removeSelectedAddress() {
        addressListAdapter.deleteItem(selectedPosition);
    }

    public UserAddress.ResultEntity getAddress(int position) {
        // Positions refer to rows of the list bound through bindAddressList.
        return addressListAdapter.getItem(position);
    }

    public void loadImage(ImageView imageView, String imageUrl) {
        userAddressInteractor.loadImage(imageView, imageUrl, 1);
    }

}
