/*
 * Shows a read-only list of products handed over by the caller, opens a product's detail page when
 * a row is tapped, and closes on the back icon. The list arrives through a static field that
 * openActivity sets before the activity starts. initData gives that same list to the adapter, so
 * row positions index straight into it. A presenter is created with this view as its callback
 * target, and only callbackMessage does anything: it shows the text as a short Toast.
 */
package com.cylator.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.cylator.android.R;
import com.cylator.android.activity.AppBaseActivity;
import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.OrderListAdapter;
import com.cylator.android.modle.ShoppingCart.ProductEntity;
import com.cylator.android.modle.ShoppingCart.SettleAccount;
import com.cylator.android.presenter.ad;
import com.cylator.android.view.ISettleAccountView;

import java.util.List;

public class OrderListActivity extends AppBaseActivity implements View.OnClickListener,ISettleAccountView{
    private ListView list_products;
    private ImageView icon_back;
    /**
     * Shared by all instances and set only in openActivity. Starting this activity any other way
     * leaves whatever list an earlier call stored, or null.
     */
    private static List<ProductEntity> mAllEntities;
    private ad settleAccountPresenter;
    private OrderListAdapter orderListAdapter;

    public static void openActivity(Intent intent, Context context,
                                    List<ProductEntity> allEntities) {
        // Stored before startActivity so the list is in place when the new instance reads it in
        // initData.
        mAllEntities = allEntities;
        context.startActivity(intent);
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void initVariables() {


    }

    @Override
    protected void initViews() {
        initView();
    }

    @Override
    protected void loadData() {
        initData();
    }

    private void initData() {
        settleAccountPresenter = new ad(this);
        orderListAdapter = new OrderListAdapter(this);
        list_products.setAdapter(orderListAdapter);
        orderListAdapter.setData(mAllEntities);
        list_products.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes mAllEntities with the row position directly, which matches the adapter
                // because both hold the same list.
                ProductDetailActivity.launch(OrderListActivity.this,
                        mAllEntities.get(position).getPid());
            }
        });

    }


    private void initView() {
        list_products = ((ListView) findViewById(R.id.list_products));
        icon_back=((ImageView)findViewById(R.id.icon_back));
        icon_back.setOnClickListener(this);
    }

    @Override
    public void responseCallback(StateEnum stateEnum) {

    }

    @Override
    public void callbackData(SettleAccount settleAccount) {

    }

    @Override
    public void callbackMessage(String msgStr) {
        Toast.makeText(this, msgStr, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back:
                finish();
                break;
            default:
                break;
        }
    }
}
