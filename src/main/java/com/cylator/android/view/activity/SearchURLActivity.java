/*
 * Screen where the user pastes a product link and looks it up. On load it fetches a support-site
 * list through a_2.a() and keeps its text in mSupportList for the support-site dialog. A text
 * watcher keeps mCopyUrl equal to the trimmed box text, and the search button passes it to
 * presenter p. The presenter reports back through getProductByUrlSuccess or getProductByUrlFailed,
 * which end the spinner and either open the product page or show the message. A tap outside the
 * focused EditText hides the soft keyboard.
 */
package com.cylator.android.view.activity;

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
import com.cylator.android.a.a.a_2;
import com.cylator.android.a.a.b;
import com.cylator.android.a.bh;
import com.cylator.android.activity.BaseActivity;
import com.cylator.android.application.e;
import com.cylator.android.bean.ListSupportSiteListResult;
import com.cylator.android.presenter.p;
import com.cylator.android.utils.a;
import com.cylator.android.utils.ab;
import com.cylator.android.utils.ae;
import com.cylator.android.view.Fragment.VipBuyDialog;
import com.cylator.android.view.IGetProductByUrlView;

public class SearchURLActivity extends BaseActivity implements View.OnClickListener, IGetProductByUrlView {

    private EditText et_copy_url;
    /**
     * Support-list text from the fetch response; null until a response with a non-null result
     * arrives, and left unchanged by failures.
     */
    private String mSupportList;
    private p mGetProductByUrlPresenter;
    /**
     * Trimmed text of the URL box, refreshed after every edit and read only by the search button;
     * null until the first edit.
     */
    private String mCopyUrl;

    public static void launch(Context context) {
        Intent intent = new Intent(context, SearchURLActivity.class);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity start this screen.
     */
    public static void launchByNewTask(Context context) {
        Intent intent = new Intent(context, SearchURLActivity.class);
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
        mGetProductByUrlPresenter = new p(this, this);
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
                if (s != null)
                    mCopyUrl = s.toString().trim();
            }
        });
    }

    @Override
    protected void loadData() {
        // The progress bar shown here is hidden by hideProgressBar in the request's onFinish.
        showProgressBar();
        getData();
    }

    private void getData() {
        a_2 api = a_2.a();
        api.a(new b<ListSupportSiteListResult>(this, new bh()) {
            @Override
            public void onSuccess(ListSupportSiteListResult response) {
                handleSupportList(response);
            }

            @Override
            public int getRequestMethod() {
                return super.getRequestMethod();
            }

            // Called from onSuccess; a null result leaves mSupportList as it was.
            public void handleSupportList(ListSupportSiteListResult listSupportSiteListResult) {
                super.onSuccess(listSupportSiteListResult);
                if (listSupportSiteListResult != null) {
                    mSupportList = listSupportSiteListResult.supportList;
                }
            }

            @Override
            public void onFailure(VolleyError e) {
                super.onFailure(e);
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
            case R.id.tv_support_site:
                // The dialog opens only when ab.i(mSupportList) is false, with the list text as
                // its body and the site title string as its heading.
                if (!ab.i(mSupportList)) {
                    VipBuyDialog.newInstance(mSupportList, e.a(R.string.dialog_search_site_title))
                            .show(getSupportFragmentManager(), SearchURLActivity.class.getSimpleName());
                }
                break;
            case R.id.tv_search_buy:
                //根据URL查找商品
                if (!ab.i(mCopyUrl)) {
                    // This spinner stays up until one of the presenter callbacks below hides it.
                    showGoogleProgressBar();
                    // Only a URL for which ab.i returns false reaches the presenter; the result
                    // comes back asynchronously through the IGetProductByUrlView methods.
                    mGetProductByUrlPresenter.a(mCopyUrl);
                    a.a().a(this, "use_search_bingo");
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void getProductByUrlSuccess(String productId) {
        hideGoogleProgressBar();
        // Only a non-null id whose integer value is above 0 opens ProductDetailActivity and closes
        // this screen; an id of "0" just stops the spinner and leaves the user here.
        if (productId != null && Integer.parseInt(productId) > 0) {
            ae.a(e.a(R.string.toast_jump_to_product));
            ProductDetailActivity.launch(this, productId);
            finish();
        }
    }

    @Override
    public void getProductByUrlFailed(String msg) {
        hideGoogleProgressBar();
        ae.a(msg);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN the focused view is checked first, so a tap outside the URL box hides the
        // keyboard before the event reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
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
     * 根据点击位置来隐藏软键盘(判断是否需要隐藏键盘)
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Example: an EditText at left 40, top 200, 600 wide and 100 high spans x 40 to 640 and y
        // 200 to 300; a touch at (700, 250) fails x < 640, so true is returned and the keyboard is
        // hidden. Edges count as outside because the comparisons are strict. Any focus other than
        // an EditText returns false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY()
                    < bottom);
        }
        return false;
    }

    /**
     * 隐藏键盘
     */
    private void hideInputAndShowCommentBottom(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 requests no extra hide behaviour; with no InputMethodManager the keyboard is
            // left alone.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
