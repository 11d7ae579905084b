/*
 * Lists saved addresses in a swipe-menu list and acts as a picker: tapping a row stores that
 * address in AddressCache and closes the screen. Addresses are reloaded through an
 * AddressPresenter on every onResume. When the presenter reports loading_success, showAddresses
 * fills the list, and a false result switches to the shared empty view. Each row has two swipe
 * actions, built in menuCreator and dispatched by index to editAddress or deleteAddress. Header
 * buttons close the screen or open AddAddressActivity.
 */
package com.cylator.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cylator.android.R;
import com.cylator.android.application.LoadingState;
import com.cylator.android.presenter.AddressPresenter;
import com.cylator.android.view.AddressView;
import com.cylator.android.widget.swipemenu.OnMenuItemClickListener;
import com.cylator.android.widget.swipemenu.OnMenuStateChangeListener;
import com.cylator.android.widget.swipemenu.OnSwipeListener;
import com.cylator.android.widget.swipemenu.SwipeMenuListView;

public class AddressListActivity extends BaseActivity implements View.OnClickListener ,AddressView {
    private ImageView backButton;
    private RelativeLayout headerLayout;

    private SwipeMenuListView addressListView;

    /**
     * The presenter this screen calls for loading, showing, editing, deleting and looking up
     * addresses by list position.
     */
    AddressPresenter addressAdapter;

    /**
     * Opens this screen with a plain explicit intent; no extras are passed.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AddressListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate has placed the layout, so findViewById works. The list view
        // must be found before setupMenuListeners uses it.
        initViews();
        initContainer();
        setupMenuListeners();
    }

    private void initContainer() {
        // Passes null as the second argument, so no AddressListener is supplied here, unlike in
        // AddressManagerActivity.
        addressAdapter = new AddressPresenter(this, null);
    }
    private void initViews() {
        headerLayout = (RelativeLayout) findViewById(R.id.create_address_button);
        headerLayout.setOnClickListener(this);
        addressListView = (SwipeMenuListView) findViewById(R.id.address_listview);
        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_address_list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is refreshed after returning from another screen
        // such as AddAddressActivity.
        addressAdapter.loadAddresses();
    }


    @Override
    public void onStateChanged(LoadingState state) {
        // Only loading_success is handled; every other state leaves the screen unchanged.
        switch (state) {
            case loading_success:
                // A false result from showAddresses is treated as "nothing to show" and brings up
                // the empty view.
                if (!addressAdapter.showAddresses(addressListView)) {
                    updateEmptyView(0);
                }
                break;

        }
    }

    /**
     * Any count of 0 or less shows BaseActivity's empty layout with the no-address icon and tip.
     * An action text id of 0 hides the action views. A positive count detaches the empty view.
     */
    private void updateEmptyView(int count) {
        if (count <= 0) {
            View emptyView = setupEmptyView(R.drawable.no_address_img,
                    R.string.empty_address_tip,
                    0, null);
            addressListView.setEmptyView(emptyView);
        } else {
            addressListView.setEmptyView(null);
        }
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onPayInfo(double totalAmount, int bonusCash, boolean isNotPayed) {

    }

    @Override
    public void onPayRequest(String requestUrl, String cookie,String param) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.create_address_button:
                // Starts the add screen with an explicit intent, this activity as context and null
                // as the third argument.
                AddAddressActivity.start(new Intent(this, AddAddressActivity.class), this, null);
                break;
        }
    }

    /**
     * Builds the swipe menu for a row. Items are added in order, so "Open" gets index 0 and
     * "delete" gets index 1, which is the index onMenuItemClick switches on.
     */
    com.cylator.android.widget.swipemenu.SwipeMenuCreator menuCreator = new com.cylator.android.widget.swipemenu.SwipeMenuCreator() {
        @Override
        public void create(com.cylator.android.widget.swipemenu.SwipeMenu menu) {
            // create "open" item
            com.cylator.android.widget.swipemenu.SwipeMenuItem openItem = new com.cylator.android.widget.swipemenu.SwipeMenuItem(
                    getApplicationContext());
            // set item background
            openItem.setBackground(new ColorDrawable(Color.rgb(0xC9,
                    0xC9, 0xCE)));
            // set item width
            openItem.setWidth(280);
            // set item title
            openItem.setTitle("Open");
            // set item title fontsize
            openItem.setTitleSize(18);
            // set item title font color
            openItem.setTitleColor(Color.WHITE);
            // add to menu
            menu.addMenuItem(openItem);

            // create "delete" item
            com.cylator.android.widget.swipemenu.SwipeMenuItem deleteItem = new com.cylator.android.widget.swipemenu.SwipeMenuItem(
                    getApplicationContext());
            // set item background
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                    0x3F, 0x25)));

            // Uses the same width as the "Open" item, so both buttons take equal space.
            deleteItem.setWidth(280);
            // set a icon
            deleteItem.setIcon(R.drawable.vector_trash);
            // set item title
            deleteItem.setTitle("delete");
            // add to menu
            menu.addMenuItem(deleteItem);
        }
    };

    /**
     * 设置菜单点击监听事件
     */
    private void setupMenuListeners() {
        //设置菜单创建
        addressListView.setMenuCreator(menuCreator);
        //监听菜单点击事件
        addressListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, com.cylator.android.widget.swipemenu.SwipeMenu menu, int index) {
                // The index is the item's position in the order menuCreator added it; any other
                // index is ignored.
                switch (index) {
                    case 0:
                        addressAdapter.editAddress(position);
                        break;
                    case 1:
                        addressAdapter.deleteAddress(position);
                        break;
                }
                return false;
            }
        });

        //监听滑动状态
        addressListView.setOnSwipeListener(new OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });

        addressListView.setOnMenuStateChangeListener(new OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int position) {
            }

            @Override
            public void onMenuClose(int position) {
            }
        });

        //监听listview 长按事件
        addressListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // Returning false leaves the long press unconsumed, so nothing is done with it here.
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                return false;
            }
        });

        //监听listview点击事件
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the tapped row's address as the selection, then finishes so the calling
                // screen can read it from AddressCache.
                com.cylator.android.util.AddressCache
                        .setSelectedAddress(addressAdapter.getAddress(position));
                finish();
            }
        });

    }
}
