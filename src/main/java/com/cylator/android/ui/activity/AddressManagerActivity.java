/*
 * Lists the logged-in user's addresses for management in a plain list, with a placeholder shown
 * when there are none. UserAddressPresenter loads the addresses on every resume and reports back
 * through responseCallback or responseErrMessage. On success the presenter binds the list and the
 * activity sizes the empty view from the presenter's address count. The add icon and the bottom
 * bar both open the add-address screen.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cylator.android.R;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.OnUpdateAdapter;
import com.cylator.android.modle.user.UserAddress;
import com.cylator.android.presenter.UserAddressPresenter;
import com.cylator.android.ui.interfaces.IUserAddressView;

public class AddressManagerActivity extends AppBaseActivity implements View.OnClickListener, IUserAddressView {

    private ImageView back;
    private ListView list_address;
    private UserAddressPresenter userAddressPresenter;
    private ImageView img_add_address;

    /**
     * Callback handed to the presenter in initVariables; each update() call re-checks the
     * presenter's address count, so the placeholder can appear or disappear without a reload.
     */
    OnUpdateAdapter onUpdateAdapter = new OnUpdateAdapter() {

        @Override
        public void update() {
            setEmptyView(userAddressPresenter.getAddressCount());
        }
    };


    @Override
    protected int getContentView() {
        return R.layout.activity_manager_address;
    }

    @Override
    protected void initVariables() {
        userAddressPresenter = new UserAddressPresenter(this, onUpdateAdapter);
    }

    @Override
    protected void initViews() {
        img_add_address = (ImageView) findViewById(R.id.img_add_address);
        img_add_address.setOnClickListener(this);
        findViewById(R.id.rela_bottom).setOnClickListener(this);
        list_address = (ListView) findViewById(R.id.list_address);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    /**
     * Users who are not logged in are sent to the login screen instead of this one.
     */
    public static void launch(Context ctx) {
        if(AppSettings.getInstance().isLoggedIn()){
            ctx.startActivity(new Intent(ctx, AddressManagerActivity.class));
        }else{
            LoginActivity.launch(ctx);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        userAddressPresenter.loadUserAddress();
    }

    @Override
    public void responseCallback(StateEnum stateEnum) {
        switch (stateEnum) {
            case loading_success:
                // Binds the loaded addresses, then shows the placeholder if the presenter's count
                // is zero or less and removes it otherwise.
                userAddressPresenter.bindAddressManager(list_address);
                setEmptyView(userAddressPresenter.getAddressCount());
                break;
        }
    }

    private void setEmptyView(int listAddressListCount) {
        if (listAddressListCount <= 0) {
            View view = getEmptyView(R.drawable.icon_empty_address, R.string.empty_address, 0, null);
            list_address.setEmptyView(view);
        } else {
            list_address.setEmptyView(null);
        }
    }

    @Override
    public void responseErrMessage(String errMessage) {
        // A failed load shows the empty-address placeholder instead of leaving a blank list.
        setEmptyView(0);
    }

    @Override
    public void changeBottomInfo(double allPayByDouble, int num, boolean IntegralUsed) {

    }

    @Override
    public void updateAddressMessage(String cPhone, String province, String city) {

    }

    @Override
    public void getDataSuccess(UserAddress.ResultEntity data) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Both add controls fall through to the same action.
            case R.id.img_add_address:
            case R.id.rela_bottom:
                AddAddressActivity.openActivity(new Intent(this, AddAddressActivity.class), this, null);
                break;
        }
    }



}
