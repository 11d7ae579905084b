/*
 * Shows the wallet balance handed to launch, with a back button and a charge button that opens
 * ChargeActivity.
 */
package com.cylator.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.activity.AppBaseActivity;
import com.cylator.android.application.a;

/**
 * 钱包页面
 */
public class UserPurseActivity extends AppBaseActivity implements View.OnClickListener {

    private ImageView img_back;
    private TextView tv_charge;
    private TextView tv_purse_money;
    /**
     * Set by launch before the activity starts and read by initView. The value travels in this
     * static field, not in the Intent.
     */
    private static String mUserPurse;

    /**
     * When a.a().p() does not hold, LoginActivity opens instead and mUserPurse keeps its previous
     * value.
     */
    public static void launch(Context context, String user_purse) {
        if (a.a().p()) {
            mUserPurse = user_purse;
            Intent intent = new Intent(context, UserPurseActivity.class);
            context.startActivity(intent);
        } else {
            LoginActivity.launch(context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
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

    }

    @Override
    protected void loadData() {

    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.iv_back);
        img_back.setOnClickListener(this);
        tv_charge = (TextView) findViewById(R.id.tv_charge);
        tv_purse_money = (TextView) findViewById(R.id.tv_purse_money);
        tv_charge.setOnClickListener(this);
        // Shows the value stored by the most recent launch.
        tv_purse_money.setText(mUserPurse);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_charge:
                ChargeActivity.launch(this);
                // This screen closes once charging starts, so going back from ChargeActivity does
                // not return here.
                finish();
                break;
            default:
                break;
        }
    }
}
