/*
 * A picker that lists all products from ListAllProducts. Tapping one posts a
 * SelectCommentProductEvent carrying that product and closes the screen. The title comes from an
 * intent extra, with a string resource as fallback. After each request, success or failure,
 * setEmptyView shows or clears an empty view that leads back to the main screen. The screen
 * registers with the event bus when its variables are set up and unregisters in onDestroy.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.ListAllProducts;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.ListAllProductsItemResult;
import com.cylator.android.bean.ListAllProductsResult;
import com.cylator.android.modle.OrderProductListAdapter;
import com.cylator.android.modle.event.ChangeMainTabEvent;
import com.cylator.android.modle.event.SelectCommentProductEvent;
import com.cylator.android.utils.EventBusHelper;

public class OrderProductListActivity extends AppBaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private String mTitle;
    private TextView tv_title;//标题
    private ListView list_products;
    private OrderProductListAdapter orderProductListAdapter;

    public static void launch(Context context, String title) {
        if (AppSettings.getInstance().isLoggedIn()) {
            Intent intent = new Intent(context, OrderProductListActivity.class);
            intent.putExtra("title", title);
            context.startActivity(intent);
        } else {
            LoginActivity.launchByNewTask(context);
        }
    }

    public static void launchByNewTask(Context context, String title) {
        if (AppSettings.getInstance().isLoggedIn()) {
            Intent intent = new Intent(context, OrderProductListActivity.class);
            intent.putExtra("title", title);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            LoginActivity.launchByNewTask(context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_order_product_list;
    }

    @Override
    protected void initVariables() {
        // Paired with the unregister in onDestroy, so each created instance registers once and
        // unregisters once.
        EventBusHelper.register(this);
        mTitle = getIntent().getStringExtra("title");
    }

    @Override
    protected void initViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        // A null or empty title extra falls back to the generic product list string.
        if (!TextUtils.isEmpty(mTitle)) {
            tv_title.setText(mTitle);
        } else {
            tv_title.setText(AppUtils.getString(R.string.product_list));
        }
        list_products = (ListView) findViewById(R.id.list_products);
        list_products.setOnItemClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // The adapter is created here, and onItemClick and setEmptyView both read it, so they
        // depend on loadData having run.
        orderProductListAdapter = new OrderProductListAdapter(this);
        list_products.setAdapter(orderProductListAdapter);
        showProgressBar();
        getData();
    }

    private void getData() {
        ApiRequestManager.getInstance().add(new ApiRequest<ListAllProductsResult>(this, new ListAllProducts()) {
            @Override
            public void onSuccess(ListAllProductsResult allProductsResult) {
                super.onSuccess(allProductsResult);
                // Only a non-empty list replaces the adapter data. A null or empty response leaves
                // the current rows, and setEmptyView then decides what to show.
                if (allProductsResult != null && allProductsResult.list != null && allProductsResult.list.size() > 0) {
                    orderProductListAdapter.setListData(allProductsResult.list);
                }
                setEmptyView();
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                // A failed request also checks for an empty list, so the empty view can appear
                // without any data arriving.
                setEmptyView();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The progress bar shown in loadData is hidden here, whatever the outcome.
                hideProgressBar();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps while the adapter has no rows. Otherwise the item at the tapped position is
        // read from the adapter.
        if (orderProductListAdapter.getCount() > 0) {
            ListAllProductsItemResult productEntity = (ListAllProductsItemResult) orderProductListAdapter.getItem(position);
            // The chosen product is sent as an event to whatever listens, and the picker closes.
            EventBusHelper.post(new SelectCommentProductEvent(productEntity));
            finish();
        }
    }

    private void setEmptyView() {
        // With no rows, installs an empty view whose button posts a change to main tab index 0,
        // opens MainActivity and closes this screen. With rows, any empty view is cleared.
        if (orderProductListAdapter.getCount() <= 0) {
            View emptyView = getEmptyView(R.drawable.icon_empty_goods, R.string.empty_search, R.string.empty_go, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBusHelper.post(new ChangeMainTabEvent(0));
                    MainActivity.launch(OrderProductListActivity.this);
                    finish();
                }
            });
            list_products.setEmptyView(emptyView);
        } else {
            list_products.setEmptyView(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }
}
