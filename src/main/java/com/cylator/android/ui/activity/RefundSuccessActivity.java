/*
 * Shows a refund result screen whose message, amount and tip text come from the intent extras set
 * by launch. initVariables reads the extras and initViews finds the views. loadData then copies
 * each non-blank value into its view, so blank ones keep the layout's text. The confirm button and
 * the back area both close the screen.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.utils.TextViewUtils;

public class RefundSuccessActivity extends BaseCompatActivity implements View.OnClickListener {
    private TextView tvMessage, tvMoney, tvTip;
    private String message, money, tip;

    public static void launch(Context context, String message, String money, String tip) {
        Intent intent = new Intent(context, RefundSuccessActivity.class);
        intent.putExtra("message", message);
        intent.putExtra("money", money);
        intent.putExtra("tip", tip);
        context.startActivity(intent);
    }

    /**
     * Puts no extras, so all three strings read in initVariables come back null from
     * getStringExtra.
     */
    public static void launchByNewTask(Context context) {
        Intent intent = new Intent(context, RefundSuccessActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_refund_success;
    }

    @Override
    protected void initVariables() {
        if (getIntent() != null) {
            message = getIntent().getStringExtra("message");
            money = getIntent().getStringExtra("money");
            tip = getIntent().getStringExtra("tip");
        }
    }

    @Override
    protected void initViews() {
        findViewById(R.id.vg_back).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvTip = (TextView) findViewById(R.id.tv_tip);
    }

    @Override
    protected void loadData() {
        // Each field is checked on its own, so any subset of the three values can be shown.
        if (!TextViewUtils.isBlankText(message)) {
            tvMessage.setText(message);
        }
        if (!TextViewUtils.isBlankText(money)) {
            tvMoney.setText(money);
        }
        if (!TextViewUtils.isBlankText(tip)) {
            tvTip.setText(tip);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirm falls through to back, and both just finish the activity.
            case R.id.tv_confirm:
            case R.id.vg_back:
                finish();
                break;
        }
    }
}
