/*
 * Manages the signed-in user's address list: start opens the screen only when UserSession reports
 * a login and sends the user to LoginActivity otherwise. Each onResume asks the AddressPresenter
 * to reload. On loading_success the list is bound and the empty view is set from the address
 * count. The presenter is also given an AddressListener, so later changes refresh the empty view
 * the same way, and any presenter message forces the empty view.
 */
package com.cylator.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cylator.android.R;
import com.cylator.android.application.LoadingState;
import com.cylator.android.application.UserSession;
import com.cylator.android.presenter.AddressPresenter;
import com.cylator.android.view.AddressListener;
import com.cylator.android.view.AddressView;

public class AddressManagerActivity extends BaseActivity implements View.OnClickListener ,AddressView {
    private ImageView backButton,addButton;
    private ListView addressListView;

    AddressPresenter addressAdapter;

    /**
     * Checks the login gate on each call; without a login, LoginActivity is started instead of
     * this screen.
     */
    public static void start(Context context) {
        if(UserSession.getInstance().isLogin()){
            Intent intent = new Intent(context, AddressManagerActivity.class);
            context.startActivity(intent);
        }else {
            LoginActivity.start(context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initContainer();
    }

    private void initContainer() {
        // addressListener is a field initializer, so it is already set when onCreate runs this
        // line.
        addressAdapter = new AddressPresenter(this, addressListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        addressAdapter.loadAddresses();
    }

    private void initViews() {
        addButton = (ImageView) findViewById(R.id.add_btn);
        addButton.setOnClickListener(this);
        addressListView = (ListView) findViewById(R.id.address_listview);
        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_address_manager;
    }


    @Override
    public void onStateChanged(LoadingState state) {
        switch (state) {
            case loading_success:
                // Binds first so that getAddressCount reflects the data just loaded.
                addressAdapter.bindAddresses(addressListView);
                updateEmptyView(addressAdapter.getAddressCount());
                break;

        }
    }

    /**
     * For a positive count, the old empty view is hidden before it is detached, because
     * setEmptyView(null) does not change the visibility of the view it drops.
     */
    private void updateEmptyView(int count){
        if(count <= 0){
            View emptyView = setupEmptyView(R.drawable.no_address_img, R.string.empty_address_tip, 0, null);
            addressListView.setEmptyView(emptyView);
        }else{
            View oldEmptyView = addressListView.getEmptyView();
            if(oldEmptyView != null){
                oldEmptyView.setVisibility(View.GONE);
            }
            addressListView.setEmptyView(null);
        }
    }

    @Override
    public void onMessage(String message) {
        // Any message from the presenter is shown as the empty state, whatever its text.
        updateEmptyView(0);
    }

    @Override
    public void onPayInfo(double totalAmount, int bonusCash, boolean isNotPayed) {

    }

    @Override
    public void onPayRequest(String requestUrl, String cookie,String param) {

    }

    /**
     * Re-checks the empty state from the current count whenever the presenter reports an address
     * change.
     */
    AddressListener addressListener = new AddressListener() {
        @Override
        public void onAddressChanged() {
            updateEmptyView( addressAdapter.getAddressCount());
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.add_btn:
                AddAddressActivity.start(new Intent(this, AddAddressActivity.class), this, null);
                break;
        }
    }
}
