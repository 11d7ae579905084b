/*
 * Lets the user pick one product from a fetched list and hands the choice back as a
 * SelectCommentProductEvent passed to g.c before closing. The launch helpers start the screen only
 * when a.a().p() returns true, and otherwise open LoginActivity. loadData builds the adapter,
 * shows a progress bar and submits a request built from ar through a_2.a().a. The callbacks fill
 * the adapter, and setEmptyView then picks the empty state from the adapter's count. g.a(this) in
 * initVariables is paired with g.b(this) in onDestroy.
 */
package com.cylator.android.view.activity;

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
import com.cylator.android.a.a.a_2;
import com.cylator.android.a.a.b;
import com.cylator.android.a.ar;
import com.cylator.android.activity.AppBaseActivity;
import com.cylator.android.application.a;
import com.cylator.android.application.e;
import com.cylator.android.bean.ListAllProductsItemResult;
import com.cylator.android.bean.ListAllProductsResult;
import com.cylator.android.modle.OrderProductListAdapter;
import com.cylator.android.modle.event.ChangeMainTabEvent;
import com.cylator.android.modle.event.SelectCommentProductEvent;
import com.cylator.android.utils.g;

/**
 * 晒单页面，选择商品
 */
public class OrderProductListActivity extends AppBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView list_products;
    private OrderProductListAdapter orderProductListAdapter;
    private String mTitle;
    private TextView tv_title;

    public static void launch(Context context, String title) {
        if (a.a().p()) {
            Intent intent = new Intent(context, OrderProductListActivity.class);
            intent.putExtra("title", title);
            context.startActivity(intent);
        } else {
            LoginActivity.launchByNewTask(context);
        }
    }

    /**
     * Same as launch but adds FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is
     * not an Activity.
     */
    public static void launchByNewTask(Context context, String title) {
        if (a.a().p()) {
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
        g.a(this);
        mTitle = getIntent().getStringExtra("title");
    }

    @Override
    protected void initViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        // A missing or empty title extra falls back to the string resource passed through e.a.
        if (!TextUtils.isEmpty(mTitle)) {
            tv_title.setText(mTitle);
        } else {
            tv_title.setText(e.a(R.string.product_list));
        }
        list_products = (ListView) findViewById(R.id.list_products);
        list_products.setOnItemClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        orderProductListAdapter = new OrderProductListAdapter(this);
        list_products.setAdapter(orderProductListAdapter);
        // The progress bar stays up until the request's onFinish callback hides it; neither
        // onSuccess nor onFailure hides it here.
        showProgressBar();
        getData();
    }

    private void getData() {
        a_2.a().a(new b(this, new ar()) {
            @Override
            public void onSuccess(Object object) {
                handleResult((ListAllProductsResult) object);
            }

            private void handleResult(ListAllProductsResult listAllProductsResult) {
                super.onSuccess(listAllProductsResult);
                // A null result, a null list or an empty list leaves the adapter without data.
                // setEmptyView still runs on every success so the list gets the matching empty
                // state.
                if (listAllProductsResult != null && listAllProductsResult.list != null
                        && listAllProductsResult.list.size() > 0) {
                    orderProductListAdapter.setListData(listAllProductsResult.list);
                }
                setEmptyView();
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                // A failed request also ends in setEmptyView, so an empty adapter shows the
                // empty-state view rather than a blank list.
                setEmptyView();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressBar();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps while the adapter has no items. getItem is cast to
        // ListAllProductsItemResult, the item type given to setListData from the response list.
        if (orderProductListAdapter.getCount() > 0) {
            ListAllProductsItemResult entity = (ListAllProductsItemResult) orderProductListAdapter.getItem(position);
            g.c(new SelectCommentProductEvent(entity));
            finish();
        }
    }

    private void setEmptyView() {
        // A count of zero or less attaches an empty view whose button passes ChangeMainTabEvent(0)
        // to g.c, opens MainActivity and closes this page. A non-empty list clears any empty view
        // set earlier.
        if (orderProductListAdapter.getCount() <= 0) {
            View emptyView = getEmptyView(R.drawable.icon_empty_goods, R.string.empty_search, R.string.empty_go,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            g.c(new ChangeMainTabEvent(0));//首页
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
        // Undoes the g.a(this) call made in initVariables.
        g.b(this);
    }
}
