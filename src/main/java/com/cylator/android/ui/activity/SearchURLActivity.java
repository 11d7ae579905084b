/*
 * Lets the user paste a product link and look that product up. Each edit keeps a trimmed copy of
 * the field text in mCopyUrl, and the search button hands it to ProductUrlPresenter. The presenter
 * answers through getProductByUrlSuccess or getProductByUrlFailed, which open the product page or
 * toast the message. Separately, loadData fetches the supported-site text into mSupportList, and
 * the support-site button shows it in a RulesDialog once it has arrived. Touch dispatch hides the
 * soft keyboard when a press lands outside the focused EditText.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.SupportSiteListRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.ListSupportSiteListResult;
import com.cylator.android.presenter.ProductUrlPresenter;
import com.cylator.android.ui.Fragment.RulesDialog;
import com.cylator.android.ui.interfaces.IGetProductByUrlView;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;

public class SearchURLActivity extends BaseActivity implements View.OnClickListener,IGetProductByUrlView {
    private EditText et_copy_url;
    /**
     * Latest field text with surrounding whitespace removed. It stays null until the user first
     * edits the field, and the search click ignores it while blank.
     */
    private String mCopyUrl;
    /**
     * Support-site text from the server. It is null until the request succeeds, so the
     * support-site button does nothing before then.
     */
    private String mSupportList;
    private ProductUrlPresenter mGetProductByUrlPresenter;
    public static void launch(Context context) {
        Intent intent = new Intent(context, SearchURLActivity.class);
        context.startActivity(intent);
    }

    public static void launchByNewTask(Context context) {
        Intent intent = new Intent(context, SearchURLActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the screen be started from a context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_search_url;
    }

    @Override
    protected void initVariables() {
        // The activity passes itself both as the context and as the IGetProductByUrlView that
        // receives the lookup result.
        mGetProductByUrlPresenter=new ProductUrlPresenter(this,this);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_search_buy).setOnClickListener(this);
        findViewById(R.id.tv_support_site).setOnClickListener(this);
        et_copy_url = (EditText) findViewById(R.id.et_copy_url);
        et_copy_url.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // Stored on every edit so the search click reads the current text without
                    // querying the view.
                    mCopyUrl = s.toString().trim();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // The progress bar stays up until onFinish of the support-list request hides it, whether
        // the request succeeds or fails.
        showProgressBar();
        getData();

    }

    private void getData() {
        ApiRequestManager.getInstance().add(new ApiRequest(this, new SupportSiteListRequest()) {

            @Override
            public void onSuccess(Object response) {
                // Casts the response to ListSupportSiteListResult. handleSupportList then runs the
                // base onSuccess before storing the list.
                handleSupportList((ListSupportSiteListResult) response);
            }

            @Override
            public int getRequestMethod() {
                return super.getRequestMethod();
            }

            public void handleSupportList(ListSupportSiteListResult response) {
                super.onSuccess(response);
                if (response != null) {
                    mSupportList = response.supportList;
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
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
            case R.id.tv_search_buy: //搜索购买
                if (TextViewUtils.isBlankText(mCopyUrl)) {
                    return;
                }
                // Hidden again in both presenter callbacks, so every lookup must end in one of
                // them.
                showGoogleProgressBar();
                mGetProductByUrlPresenter.fetchProductByUrl(mCopyUrl);
                EventTracker.getInstance().trackEvent(this, "use_search_bingo");
                break;
            case R.id.tv_support_site:
                // Keeps the dialog from opening before the support-list request has filled
                // mSupportList.
                if (TextViewUtils.isBlankText(mSupportList)) {
                    return;
                }
                RulesDialog rulesDialog = RulesDialog.newInstance(mSupportList, AppUtils.getString(R.string.dialog_search_site_title));
                rulesDialog.show(getSupportFragmentManager(), "SearchURLActivity");
                break;
        }
    }

    @Override
    public void getProductByUrlSuccess(String productId) {
        hideGoogleProgressBar();
        // A null or non-positive id ends the lookup quietly: the spinner is already hidden and the
        // screen stays open.
        if (productId == null || Integer.parseInt(productId) <= 0) {
            return;
        }
        ToastUtils.showToast(AppUtils.getString(R.string.toast_jump_to_product));
        ProductDetailActivity.launch(this, productId);
        // Closing this screen means going back from the product page skips past it.
        finish();
    }

    @Override
    public void getProductByUrlFailed(String rtnMessage) {
        hideGoogleProgressBar();
        ToastUtils.showToast(rtnMessage);
    }
    /**
     * 点击键盘外区域时 隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a press is checked, so dragging or lifting never closes the keyboard.
        // The press itself is still dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();//获取当前焦点View
            if (isShouldHideInput(v, ev)) {
                hideInputAndShowCommentBottom(v);
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 隐藏键盘
     */
    private void hideInputAndShowCommentBottom(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * 判断当前点击的是否是焦点区域
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch falls outside the
        // rectangle taken from getLocationInWindow and its size. The comparisons are strict, so a
        // point exactly on an edge counts as outside. Example: an EditText at left 40, top 200,
        // 600 wide and 100 high spans x 40 to 640 and y 200 to 300. A touch at (300, 250) gives
        // false, and one at (300, 350) gives true.
        boolean rtn = false;
        if ((v != null) && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                rtn = false;
            } else {
                rtn = true;
            }
        }
        return rtn;
    }


}
