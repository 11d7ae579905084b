/*
 * Shows the user's saved addresses in a swipe-menu list and lets the user pick one: tapping a row
 * posts that address through the event bus and closes the screen. UserAddressPresenter holds the
 * list data. The activity asks it to load on every resume. On the loading_success callback it asks
 * the presenter to bind the list, passing the aid extra received at launch. Swiping a row reveals
 * two buttons whose actions the presenter applies by row position, and the bottom bar opens the
 * add-address screen.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cylator.android.R;
import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.user.UserAddress;
import com.cylator.android.presenter.UserAddressPresenter;
import com.cylator.android.ui.interfaces.IUserAddressView;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.widget.swipemenu.SwipeMenu;
import com.cylator.android.widget.swipemenu.SwipeMenuCreator;
import com.cylator.android.widget.swipemenu.SwipeMenuItem;
import com.cylator.android.widget.swipemenu.SwipeMenuListView;

public class AddressListActivity extends AppBaseActivity implements View.OnClickListener, IUserAddressView {

    private ImageView back;
    /**
     * List whose rows get their swipe buttons from creator, set in initViews.
     */
    private SwipeMenuListView list_address;
    private RelativeLayout rela_bottom;
    /**
     * Created in initVariables, which BaseActivity.onCreate runs before initViews, so the
     * listeners wired there can already use it.
     */
    private UserAddressPresenter userAddressPresenter;

    /**
     * Builds the buttons revealed behind each swiped row. The order of the addMenuItem calls fixes
     * each button's index: the grey 280-wide item is index 0 and the red delete item is index 1,
     * the two values the menu click listener switches on.
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            // create "open" item
            SwipeMenuItem openItem = new SwipeMenuItem(
                    AddressListActivity.this);
            // set item background
            openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                    0xCE)));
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
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    AddressListActivity.this);
            // set item background
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                    0x3F, 0x25)));
            // set item width
            deleteItem.setWidth(280);
            // set a icon
            deleteItem.setIcon(R.drawable.ic_delete);
            // set item title
            deleteItem.setTitle("delete");
            // add to menu
            menu.addMenuItem(deleteItem);
        }
    };
    /**
     * Address id read from the "aid" launch extra, or -1 when the screen was opened without one;
     * it is handed to the presenter every time the list is bound.
     */
    private int mAid;

    public static void launch(Context ctx) {
        ctx.startActivity(new Intent(ctx, AddressListActivity.class));
    }

    /**
     * Same as launch(Context) but also stores an address id, which initVariables reads back under
     * the same "aid" key.
     */
    public static void launch(Context ctx, int aid) {
        Intent intent = new Intent(ctx, AddressListActivity.class);
        intent.putExtra("aid", aid);
        ctx.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_list_address;
    }

    @Override
    protected void initVariables() {
        mAid = getIntent().getIntExtra("aid",-1);
        // No update callback is passed here, unlike the manager screen, so the empty view is
        // decided only from the result of bindAddressList.
        userAddressPresenter = new UserAddressPresenter(this, null);
    }

    @Override
    protected void initViews() {
        rela_bottom = (RelativeLayout) findViewById(R.id.rela_bottom);
        rela_bottom.setOnClickListener(this);
        list_address = (SwipeMenuListView) findViewById(R.id.list_address);
        list_address.setMenuCreator(creator);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        list_address.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // index is the button's place in the menu built by creator and position is the
                // row; both actions are carried out by the presenter on that row.
                switch (index) {
                    case 0:
                        //设为默认
                        userAddressPresenter.setDefaultAddress(position);
                        break;
                    case 1:
                        //删除地址
                        userAddressPresenter.deleteAddress(position);
                        break;
                }
                return false;
            }
        });

        list_address.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });

        list_address.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int position) {
            }

            @Override
            public void onMenuClose(int position) {
            }
        });

        list_address.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });

        // A plain row tap returns the chosen address: the presenter's entry for that row is posted
        // on the event bus for whichever screen subscribes, then this screen closes.
        list_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventBusHelper.post(userAddressPresenter.getAddress(position));
                finish();
            }
        });
    }

    /**
     * Nothing is loaded here because onResume loads the addresses, and it also runs right after
     * creation.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after coming back from the add-address
        // screen.
        userAddressPresenter.loadUserAddress();
    }

    @Override
    public void responseCallback(StateEnum stateEnum) {
        switch (stateEnum) {
            case loading_success:
                // Only loading_success is handled. When bindAddressList returns false the
                // empty-address placeholder is attached; when it returns true the list is left as
                // bound.
                if(!userAddressPresenter.bindAddressList(list_address,mAid)){
                    setEmptyView(0);
                }
                break;
        }
    }

    /**
     * A count of zero or less attaches the empty-address placeholder with no action button
     * (goToShopId 0); a positive count detaches any placeholder. In this class it is only called
     * with 0.
     */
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
            case R.id.rela_bottom:
                // Opens AddAddressActivity; when the user returns, onResume reloads the list.
                AddAddressActivity.openActivity(new Intent(this, AddAddressActivity.class), this, null);
                break;
        }
    }


    private void initSwipeMenuListView() {

    }


}
