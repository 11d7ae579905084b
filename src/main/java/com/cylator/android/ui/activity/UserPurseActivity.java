/*
 * Shows the wallet screen: balance, up to three recent finance records, and buttons for top-up,
 * withdrawal and an info tip. Each resume shows progress and queues a ListFinanceIndexRequest
 * through ApiRequestManager. On success fillData writes the result into the views found in
 * initViews and stores the tip text that the info button shows later in a dialog. Tapping a record
 * opens its refund detail by payId, and a "view all" row opens the transaction list.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.application.AppSettings;
import com.cylator.android.bean.FinanceItemBean;
import com.cylator.android.bean.UserListFinanceIndexResult;
import com.cylator.android.api.ListFinanceIndexRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.ui.Fragment.CommonTipsDialog;
import com.cylator.android.utils.TextViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 钱包
 */
public class UserPurseActivity extends AppBaseActivity implements View.OnClickListener{

    private ImageView img_back;
    private TextView tv_charge,tv_cash,tv_purse_money;//充值
    private CardView card_list;
    private LinearLayout line_purse_desc;
    /**
     * Opens the wallet only when logged in; otherwise the login screen opens.
     */
    public static void launch(Context context){

        if (AppSettings.getInstance().isLoggedIn()) {
            Intent intent = new Intent(context, UserPurseActivity.class);
            context.startActivity(intent);
        } else {
            LoginActivity.launch(context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_user_purse;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews() {
        img_back = (ImageView) findViewById(R.id.iv_back);
        img_back.setOnClickListener(this);
        tv_charge = (TextView) findViewById(R.id.tv_charge);
        tv_purse_money = (TextView) findViewById(R.id.tv_purse_money);
        tv_charge.setOnClickListener(this);
        tv_cash = (TextView) findViewById(R.id.tv_cash);
        tv_cash.setOnClickListener(this);
        card_list = (CardView) findViewById(R.id.card_list);
        line_purse_desc = (LinearLayout) findViewById(R.id.line_purse_desc);
        findViewById(R.id.tv_purse_info).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the charge or withdraw screens fetches the
        // balance and records again.
        showProgressBar();
        getPurseInfo();
    }

    @Override
    protected void loadData() {

    }

    //获取钱包界面信息
    private void getPurseInfo() {
        ApiRequestManager.getInstance().addToQueue(new ApiRequest<UserListFinanceIndexResult>(this, new ListFinanceIndexRequest()) {
            @Override
            public void onSuccess(UserListFinanceIndexResult result) {
                super.onSuccess(result);
                // A null result leaves the views as they were.
                if (result != null) {
                    fillData(result);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);

            }

            @Override
            public void onFinish() {
                super.onFinish();

                // Hides progress after success and failure alike; a failure changes nothing else
                // here.
                hideProgressBar();
            }

        });
    }
    /**
     * Tip text from the latest response; the info button does nothing while it is blank or before
     * the first response.
     */
    private String mTip;
    private void fillData(UserListFinanceIndexResult result) {
        mTip = result.tip;
        // A blank balance keeps the text already shown.
        if(!TextViewUtils.isBlankText(result.balance)){//用户钱包余额
            tv_purse_money.setText(result.balance);
        }
        // The withdraw button is shown only when the response allows it.
        if(result.hasWithdrawButton){
            tv_cash.setVisibility(View.VISIBLE);
        }else{
            tv_cash.setVisibility(View.GONE);
        }
        if(result.list!=null && result.list.size()>0){//充值，提现记录
            card_list.setVisibility(View.VISIBLE);
            // Old rows are removed so repeated resumes do not stack records.
            line_purse_desc.removeAllViews();
            int itemLength = result.list.size();
            // At most three records are shown: 5 records give 3 rows, 2 records give 2 rows.
            if(result.list.size()>3){
                itemLength=3;
            }
            for(int i=0;i<itemLength;i++){
                FinanceItemBean itemBean = result.list.get(i);

                View view = View.inflate(this, R.layout.item_purse_desc,null);
                ViewGroup vg_desc = (ViewGroup) view.findViewById(R.id.vg_desc);
                TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
                TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
                TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);

                if(!TextViewUtils.isBlankText(itemBean.financeType)){
                    tv_status.setText(itemBean.financeType);
                }
                if(!TextViewUtils.isBlankText(itemBean.amount)){
                    tv_money.setText(itemBean.amount);
                }
                if(!TextViewUtils.isBlankText(itemBean.currentBalance)){
                    tv_desc.setText("余额"+itemBean.currentBalance);
                }
                if(itemBean.financeTime>0){
                    // financeTime is in seconds; multiplying by 1000L gives the milliseconds Date
                    // expects in long arithmetic, and the pattern puts date and time on two lines.
                    SimpleDateFormat sdf= new SimpleDateFormat("yyyy/MM/dd\nHH:mm:ss");
                    tv_time.setText(sdf.format(new Date(itemBean.financeTime*1000L)));
                }
                // Copied into a final local so each row's listener opens that row's own payment.
                final int payId = itemBean.payId;
                vg_desc.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RefundDetailActivity.launch(UserPurseActivity.this,payId);
                    }
                });
                line_purse_desc.addView(view);
            }
            // Reached whenever three rows were drawn, which also includes exactly three records: 3
            // records show 3 rows plus "view all", 2 records show no such row.
            if(itemLength == 3){//添加查看全部 跳转交易明细列表底部
                View tv_more = View.inflate(this,R.layout.item_purse_more,null);
                tv_more.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TransactionDetailsListActivity.launch(UserPurseActivity.this);
                    }
                });
                line_purse_desc.addView(tv_more);
            }

        }else{
            // A null or empty record list hides the whole card.
            card_list.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_cash:
                PurseToCashActivity.launch(this);
                break;
            case R.id.tv_charge:
                ChargeActivity.launch(this);
                break;
            case R.id.tv_purse_info:
                if(!TextViewUtils.isBlankText(mTip)){
                    CommonTipsDialog.newInstance(mTip).show(getSupportFragmentManager(),"");
                }
                break;
        }
    }
}
