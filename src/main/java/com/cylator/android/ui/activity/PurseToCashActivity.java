/*
 * A withdrawal form that loads the refund details from the server: the maximum amount, an account
 * tip, the user's orders, the refund reasons and a general tip. It lets the user enter an amount,
 * an order number and a payee account, pick a reason and submit them with AddRefundRequest. Text
 * watchers copy each field into mRefundMoney, orderNumber and aliAccount, and addRefund checks
 * those fields rather than the EditTexts. An order number can also be picked in
 * SelectOrderNumberDialog; it arrives as a bus event that sets etOrder, and the watcher then
 * copies it. Touch dispatch is overridden so that tapping outside the focused EditText hides the
 * soft keyboard.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.adapter.RefundReasonAdapter;
import com.cylator.android.api.AddRefundRequest;
import com.cylator.android.api.GetRefundDetailRequest;
import com.cylator.android.bean.OrderListDataSe;
import com.cylator.android.bean.UserAddRefundResult;
import com.cylator.android.bean.UserGetRefundDetailResult;
import com.cylator.android.modle.event.SelectOrderNumberEvent;
import com.cylator.android.modle.order.UserOrder;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.ui.Fragment.SelectOrderNumberDialog;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.MyListView;
import com.cylator.android.widget.ThrottledClickListener;
import com.squareup.otto.Subscribe;

import java.util.List;

public class PurseToCashActivity extends BaseCompatActivity implements View.OnClickListener {
    private TextView tvWarning;//提示超额警告
    private TextView tvCash;//提现的钱
    private EditText etCash;//提现的金额

    private EditText etOrder;//订单号

    private TextView tv_alipay_tips; //账户提示
    private EditText etAlipay;//支付宝收款人
    private TextView tvConfirmCash;//提现

    private TextView tvTips;//提示语

    private TextView tvSelectOrder;//选择订单按钮

    private RefundReasonAdapter reasonAdapter;

    private MyListView lvReason;//退款理由

    /**
     * Only set when the server returns a non-empty list; otherwise it stays as it was and the
     * select button is hidden, so the dialog cannot be opened without it.
     */
    private List<UserOrder.ResultEntity> orderList;

    /**
     * The submit button uses this listener instead of onClick, so a click on it reaches addRefund
     * through onThrottledClick; 1500 is the interval handed to ThrottledClickListener.
     */
    private ThrottledClickListener noDoubleClickListener = new ThrottledClickListener(1500) {
        @Override
        protected void onThrottledClick(View v) {
            switch (v.getId()) {
                case R.id.tv_confirm_cash:
                    addRefund();
                    break;
            }
        }
    };

    /**
     * Holds the raw typed text only when it parses to a positive number, otherwise null. For
     * example "12.5" is kept, while "0" or an empty field makes it null, so addRefund rejects it.
     */
    private String mRefundMoney;//提现金额

    private String orderNumber;//订单号

    private String aliAccount;//支付宝账户

    /**
     * Maximum amount as a string from the server, null until the details load; it feeds the amount
     * hint, the fill-all button and the over-limit warning.
     */
    private String maxRefund;

    public static void launch(Context context) {
        Intent intent = new Intent(context, PurseToCashActivity.class);
        context.startActivity(intent);
    }


    public static void launchByNewTask(Context context) {
        Intent intent = new Intent(context, PurseToCashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_purse_to_cash;
    }

    @Override
    protected void initVariables() {
        // The adapter exists before initViews attaches it to lvReason, and fillData fills it
        // later.
        reasonAdapter = new RefundReasonAdapter(this);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.vg_back).setOnClickListener(this);
        tvConfirmCash = (TextView) findViewById(R.id.tv_confirm_cash);
        tvConfirmCash.setOnClickListener(noDoubleClickListener);
        tvCash = (TextView) findViewById(R.id.tv_cash);
        tvCash.setOnClickListener(this);
        tvSelectOrder = (TextView) findViewById(R.id.tv_select_order);
        tvSelectOrder.setOnClickListener(this);
        etCash = (EditText) findViewById(R.id.et_cash);
        tvWarning = (TextView) findViewById(R.id.tv_warning);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        etAlipay = (EditText) findViewById(R.id.et_alipay);
        etOrder = (EditText) findViewById(R.id.et_order);
        tv_alipay_tips = (TextView) findViewById(R.id.tv_alipay_tips);

        etCash.addTextChangedListener(cashTextWatcher);
        etOrder.addTextChangedListener(orderTextWatcher);
        etAlipay.addTextChangedListener(aliTextWatcher);

        lvReason = (MyListView) findViewById(R.id.lv_reason);
        lvReason.setAdapter(reasonAdapter);
        lvReason.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter only records the picked position; addRefund reads it back when the
                // form is submitted.
                reasonAdapter.setSelectPosition(position);
            }
        });
    }

    @Override
    protected void loadData() {
        // The progress bar shown here is hidden in the detail request's onFinish.
        showProgressBar();
        getRefundDetail();
    }

    /**
     * 获取退款详情
     */
    private void getRefundDetail() {
        ApiRequest apiRequest = new ApiRequest(this, new GetRefundDetailRequest()) {
            @Override
            public void onSuccess(Object result) {
                handleResult((UserGetRefundDetailResult) result);
            }

            public void handleResult(UserGetRefundDetailResult getRefundDetailResult) {
                super.onSuccess(getRefundDetailResult);
                // A null result leaves the form in its initial state: no maximum, no reasons and
                // no order list.
                if (getRefundDetailResult != null) {
                    fillData(getRefundDetailResult);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Hides the progress bar shown in loadData.
                PurseToCashActivity.this.hideProgressBar();
            }
        };
        ApiRequestManager.getInstance().add(apiRequest);
    }

    private void addRefund() {
        // reasonId stays 0 when no reason is selected (a negative position) or the selected item
        // is null, and 0 is then sent with the request.
        int reasonId = 0;
        if (reasonAdapter != null && reasonAdapter.getSelectPosition() >= 0) {
            int position = reasonAdapter.getSelectPosition();
            UserGetRefundDetailResult.RefundReasonBean bean = (UserGetRefundDetailResult.RefundReasonBean) reasonAdapter.getItem(position);
            if (bean != null) {
                reasonId = bean.reasonId;

            }
        }

        boolean validRefundMoney = false;
        boolean validAliAccount = false;
        boolean validOrderNumber = false;

        // All three fields must be non-blank or a toast is shown and no request is sent. Only
        // blank fields block the request here; the over-limit warning shown by cashTextWatcher
        // does not.
        if (!TextViewUtils.isBlankText(mRefundMoney)) {
            validRefundMoney = true;
        }

        if (!TextViewUtils.isBlankText(aliAccount)) {
            validAliAccount = true;
        }

        if (!TextViewUtils.isBlankText(orderNumber)) {
            validOrderNumber = true;
        }

        if (!validRefundMoney || !validAliAccount || !validOrderNumber) {
            ToastUtils.showToast("请填写完整提现信息");
            return;
        }
        // onFinish hides this bar and the one from loadData.
        showGoogleProgressBar();
        ApiRequest apiRequest = new ApiRequest(this, new AddRefundRequest(mRefundMoney, reasonId, aliAccount, orderNumber)) {
            @Override
            public void onSuccess(Object result) {
                handleResult((UserAddRefundResult) result);
            }

            public void handleResult(UserAddRefundResult addRefundResult) {
                super.onSuccess(addRefundResult);
                // Only a result whose flag is true opens RefundSuccessActivity with the server's
                // message, amount and tip and then closes this form; a false flag or a null result
                // keeps the form open with a retry toast.
                if (addRefundResult != null && addRefundResult.result) {
                    RefundSuccessActivity.launch(PurseToCashActivity.this, addRefundResult.message, addRefundResult.money, addRefundResult.tip);
                    PurseToCashActivity.this.finish();
                } else {
                    ToastUtils.showToast("数据有误请重试");
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                PurseToCashActivity.this.hideGoogleProgressBar();
                PurseToCashActivity.this.hideProgressBar();
            }
        };
        ApiRequestManager.getInstance().add(apiRequest);
    }

    private void fillData(UserGetRefundDetailResult result) {
        // Stored first, so the amount watcher and the fill-all button can use it from then on.
        maxRefund = result.maxRefund;
        if (!TextViewUtils.isBlankText(result.accountTip)) {
            tv_alipay_tips.setVisibility(View.VISIBLE);
            tv_alipay_tips.setText(result.accountTip);
        } else {
            tv_alipay_tips.setVisibility(View.GONE);
        }

        if (result.orderList != null && result.orderList.size() > 0) {
            orderList = result.orderList;
            tvSelectOrder.setVisibility(View.VISIBLE);
        } else {
            tvSelectOrder.setVisibility(View.GONE);
        }

        // An empty or missing reason list leaves the adapter as it was.
        if (result.refundReason != null && result.refundReason.size() > 0) {
            reasonAdapter.setListData(result.refundReason);
        }

        if (!TextViewUtils.isBlankText(result.tip)) {
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(result.tip);
        } else {
            tvTips.setVisibility(View.GONE);
        }


        // The hint shows the server's maximum as typed text, for example "可转出100元" for a maximum
        // of "100".
        etCash.setHint("可转出" + result.maxRefund + "元");
    }


    /*提现金额输入的文字变化监听*/
    private TextWatcher cashTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Recomputes the stored amount and the warning on every edit. With maxRefund "100",
            // typing "150" shows the warning because 150 > 100, while "100" hides it because the
            // test is strictly greater; a blank maxRefund always hides it.
            if (s != null) {
                String cashAmount = s.toString();
                float cashAmountFloat = TextViewUtils.parseFloatSafe(cashAmount);
                if (cashAmountFloat > 0) {
                    mRefundMoney = cashAmount;
                } else {
                    mRefundMoney = null;
                }

                if (!TextViewUtils.isBlankText(maxRefund)) {
                    float maxFloat = TextViewUtils.parseFloatSafe(maxRefund);
                    if (cashAmountFloat > maxFloat) {
                        tvWarning.setVisibility(View.VISIBLE);
                    } else {
                        tvWarning.setVisibility(View.GONE);
                    }
                } else {
                    tvWarning.setVisibility(View.GONE);
                }
            }
        }
    };


    /**
     * Receives the order picked in the dialog through the bus registered in onCreate. Setting
     * etOrder's text fires orderTextWatcher, which is what actually updates orderNumber. A null
     * event is ignored.
     */
    @Subscribe
    public void getSelectOrderNumer(SelectOrderNumberEvent event) {
        if (event != null) {
            etOrder.setText(event.selectedOrder);
        }
    }

    private TextWatcher orderTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null) {
                // Clearing the field stores an empty string, which addRefund treats as blank.
                orderNumber = s.toString();
            }
        }
    };

    private TextWatcher aliTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null) {
                aliAccount = s.toString();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vg_back:
                finish();
                break;
            case R.id.tv_cash:
                // Filling the field with maxRefund goes through cashTextWatcher, so mRefundMoney
                // and the warning update as if the amount had been typed.
                etCash.setText(maxRefund);
                break;
            case R.id.tv_select_order:
                // The list is wrapped in OrderListDataSe to be handed to the dialog's newInstance.
                OrderListDataSe orderListDataSe = new OrderListDataSe();
                orderListDataSe.orderList = orderList;
                SelectOrderNumberDialog dialog = SelectOrderNumberDialog.newInstance(orderListDataSe);
                dialog.show(getSupportFragmentManager(), "");
                break;
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN the keyboard is hidden when the touch falls outside the focused EditText,
        // and the event is still dispatched normally. Other actions go straight to the window and
        // fall back to onTouchEvent when nothing consumes them.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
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
     * Hides the keyboard using the token of the focused view's window; the flags value 0 is passed
     * as is.
     */
    private void hideInputAndShowCommentBottom(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

    }

    /**
     * The focused view's window position and size give its bounds, which are compared with the
     * touch point. The comparisons are strict, so a touch exactly on an edge counts as outside. A
     * null focus or a view that is not an EditText returns false, so the keyboard is left alone.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps getSelectOrderNumer receiving
        // events only while the activity exists.
        EventBusHelper.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }
}
