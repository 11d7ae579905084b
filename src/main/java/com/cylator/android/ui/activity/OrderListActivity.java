/*
 * Lists products that were handed over through a static field and opens a product's detail screen
 * when its row is tapped. A SettlePayPresenter is created with this activity as its view; only
 * message callbacks do anything, and they show a toast.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.cylator.android.R;
import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.OrderListAdapter;
import com.cylator.android.modle.ShoppingCart.ProductEntity;
import com.cylator.android.modle.ShoppingCart.SettleAccount;
import com.cylator.android.presenter.SettlePayPresenter;
import com.cylator.android.ui.interfaces.ISettleAccountView;

import java.util.List;

public class OrderListActivity extends AppBaseActivity implements View.OnClickListener, ISettleAccountView {

    private ListView       list_products;
    private OrderListAdapter orderListAdapter;
    private SettlePayPresenter settleAccountPresenter;
    private ImageView icon_back;
    /**
     * Static, so the list passed to openActivity is shared by every instance and replaced by the
     * next call. It must be set before initData runs.
     */
    private static List<ProductEntity> mAllEntities;

    /**
     * Stores the list, then starts the intent the caller built, so the caller must point that
     * intent at this activity.
     */
    public static void openActivity(Intent intent,Context context, List<ProductEntity> allEntities) {
        OrderListActivity.mAllEntities = allEntities;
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
        // The presenter gets this activity as its view. Of the view callbacks, only
        // callbackMessage has an effect.
        settleAccountPresenter = new SettlePayPresenter(this);
        orderListAdapter = new OrderListAdapter(this);
        list_products.setAdapter(orderListAdapter);
        // A local reference keeps the click handler on the same list the adapter received, even if
        // the static field is reassigned later.
        final List<ProductEntity> entities = mAllEntities;
        orderListAdapter.setData(entities);
        list_products.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the list this screen gave the adapter, so the adapter must show
                // exactly that list in the same order.
                ProductEntity p = entities.get(position);
                ProductDetailActivity.launch(OrderListActivity.this,p.getPid());
            }
        });
    }

    private void initView() {
        list_products = (ListView) findViewById(R.id.list_products);
        icon_back = (ImageView) findViewById(R.id.icon_back);
        // The back icon is the only view sent to onClick, which closes the screen.
        icon_back.setOnClickListener(this);
    }

    @Override
    public void responseCallback(StateEnum stateEnum) {

    }

    @Override
    public void callbackData(SettleAccount settleAccount) {

    }

    @Override
    public void callbackMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_back:
                finish();
                break;
        }
    }
}
