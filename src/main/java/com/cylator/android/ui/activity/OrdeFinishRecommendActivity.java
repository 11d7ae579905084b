/*
 * Shows a success screen after an order, with paged product recommendations beneath it. The type
 * passed at launch picks the hint text and decides whether a button to comment on the passed order
 * is shown. getRecommendForYou requests the page in mCurrentPage. updateProductList packs the
 * returned products two per card and then replaces or appends adapter rows, depending on
 * firstLoad. Scrolling to the last row advances the page, isLoading blocks overlapping requests,
 * and a failed request steps the page back.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.RecommendOnlyForYouRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.ProductCardResult;
import com.cylator.android.bean.ProductListResult;
import com.cylator.android.modle.RecommendForYouAdapter;
import com.cylator.android.modle.event.ChangeMainTabEvent;
import com.cylator.android.modle.order.UserOrder;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.LoadMoreListView;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class OrdeFinishRecommendActivity extends AppBaseActivity
        implements View.OnClickListener {

    /**
     * Type codes read from the "type" extra. They select the hint text and whether the comment
     * button is visible.
     */
    private static final int ORDER_FINISH = 1;
    private static final int COMMENT_FINISH = 2;
    private TextView tv_hint, tv_look_more, tv_order_comment;
    private LoadMoreListView lv_recommend_for_you;
    private RecommendForYouAdapter recommendForYouAdapter;
    /**
     * Page of recommendations last requested. loadData resets it to 1 and each scroll to the end
     * increments it.
     */
    private int mCurrentPage;
    /**
     * True only for the load started by loadData, so that result replaces the adapter rows. Scroll
     * loads clear it so their rows are appended.
     */
    private boolean firstLoad;
    private int mType;//ORDER_FINISH, COMMENT_FINISH
    private UserOrder.ResultEntity mOrderData;
    private boolean isLoading;

    public static void launch(Context context, UserOrder.ResultEntity resultEntity,int type) {
        if (AppSettings.getInstance().isLoggedIn()) {
            Intent intent = new Intent(context, OrdeFinishRecommendActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("orderItem", resultEntity);
            context.startActivity(intent);
        } else {
            LoginActivity.launchByNewTask(context);
        }
    }

    public static void launchByNewTask(Context context, UserOrder.ResultEntity resultEntity,int type) {
        if (AppSettings.getInstance().isLoggedIn()) {
            Intent intent = new Intent(context, OrdeFinishRecommendActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("orderItem", resultEntity);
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
        return R.layout.activity_orde_finish_recommend;
    }

    @Override
    protected void initVariables() {
        // Defaults to -1 when the extra is missing, which matches neither constant, so loadData
        // leaves the hint and comment button as laid out. The keys "type" and "orderItem" must
        // match those used by launch and launchByNewTask.
        mType = getIntent().getIntExtra("type", -1);
        mOrderData = (UserOrder.ResultEntity) getIntent().getSerializableExtra("orderItem");
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv_look_more = (TextView) findViewById(R.id.tv_look_more);
        tv_look_more.setOnClickListener(this);
        tv_order_comment = (TextView) findViewById(R.id.tv_order_comment);
        tv_order_comment.setOnClickListener(this);
        lv_recommend_for_you = (LoadMoreListView) findViewById(R.id.lv_recommend_for_you);
        lv_recommend_for_you.setMode(PullToRefreshBase.Mode.DISABLED);
        recommendForYouAdapter = new RecommendForYouAdapter(this);
        lv_recommend_for_you.hideFooterView();
        lv_recommend_for_you.setAdapter(recommendForYouAdapter);
        lv_recommend_for_you.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if(!isLoading){
                    // After loadData has set page 1, the increment gives at least 2, so these
                    // loads show the smaller progress indicator.
                    ++mCurrentPage;
                    firstLoad = false;
                    if (mCurrentPage < 2) {
                        showProgressBar();
                    } else {
                        showGoogleProgressBar();
                    }
                    getRecommendForYou();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        showProgressBar();
        // ORDER_FINISH shows the button that opens the comment editor for mOrderData.
        // COMMENT_FINISH hides it.
        if(mType == ORDER_FINISH){
            tv_hint.setText(AppUtils.getString(R.string.button_trade_success));
            tv_order_comment.setVisibility(View.VISIBLE);
        }else if(mType == COMMENT_FINISH){
            tv_hint.setText(AppUtils.getString(R.string.button_post_order_success));
            tv_order_comment.setVisibility(View.GONE);
        }
        // Starting at page 1 with firstLoad set makes this first result replace any rows the
        // adapter holds.
        mCurrentPage = 1;
        firstLoad = true;
        getRecommendForYou();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_look_more:
                // Posts a change to main tab index 0, starts MainActivity, then closes this
                // screen.
                EventBusHelper.post(new ChangeMainTabEvent(0));
                MainActivity.launch(this);
                finish();
                break;
            case R.id.tv_order_comment:
                EditOrderCommentActivity.launch(this,mOrderData);
                break;
        }
    }

    /**
     * 为你推荐
     */
    private void getRecommendForYou() {
        isLoading = true;
        ApiRequestManager.getInstance().add(new ApiRequest<ProductListResult>(this, new RecommendOnlyForYouRequest(mCurrentPage)) {
            @Override
            public void onSuccess(ProductListResult productListResult) {
                super.onSuccess(productListResult);
                // A null or empty list is treated as the end of the recommendations and only shows
                // the toast. The page counter stays advanced.
                if (productListResult != null && productListResult.list != null
                        && productListResult.list.size() > 0 ) {
                    updateProductList(productListResult);
                }else {
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_load_no_more_data));
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                // Undoes the increment made before the request, so the next scroll to the end
                // retries the same page.
                mCurrentPage--;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clears the loading flag and hides both progress indicators, whichever one was
                // shown.
                isLoading = false;
                hideProgressBar();
                hideGoogleProgressBar();
                lv_recommend_for_you.onRefreshComplete();
            }
        });
    }

    //将商品保存为ProductCardResult类并添加到商品列表中
    private void updateProductList(ProductListResult productListResult) {
        List<ProductCardResult> list = new ArrayList<>();
        // Steps through the products two at a time: i is advanced once in the body and once by the
        // loop. For five products this gives cards (0,1), (2,3) and (4 with an empty second slot).
        for (int i = 0; i < productListResult.list.size(); ++i) {
            ProductCardResult productCardEntityResult = new ProductCardResult();
            productCardEntityResult.activityDataEntity1 = productListResult.list.get(i);
            // Guards the last card when the count is odd, leaving its second entity unset.
            if (i + 1 < productListResult.list.size()) {
                productCardEntityResult.activityDataEntity2 = productListResult.list.get(i + 1);
            }
            list.add(productCardEntityResult);
            i = i + 1;
        }
        // firstLoad decides whether the new cards replace the adapter rows or are added after
        // them.
        if (firstLoad) {
            recommendForYouAdapter.setListData(list);
        } else {
            recommendForYouAdapter.addListData(list);
        }
    }

}
