/*
 * Shows the membership level rule text that the caller passes in the "levelRule" intent extra. The
 * launch methods put the text into the extra, initVariables reads it back, and loadData sets it on
 * the text view only when it is not blank; the back button closes the page.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.utils.TextViewUtils;

public class VipRuleActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_vip_rule;
    private String mLevelRule;

    public static void launch(Context mContext,String levelRule) {
        Intent intent = new Intent(mContext, VipRuleActivity.class);
        intent.putExtra("levelRule",levelRule);
        mContext.startActivity(intent);
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK for callers whose context is not an Activity, as Android
     * requires in that case.
     */
    public static void launchByNewTask(Context mContext,String levelRule) {
        Intent intent = new Intent(mContext, VipRuleActivity.class);
        intent.putExtra("levelRule",levelRule);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_vip_rule;
    }

    @Override
    protected void initVariables() {
        mLevelRule = getIntent().getStringExtra("levelRule");
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_vip_rule = (TextView) findViewById(R.id.tv_vip_rule);
    }

    @Override
    protected void loadData() {
        // A missing or blank extra leaves the text view with its layout default.
        if (!TextViewUtils.isBlankText(mLevelRule)){
            tv_vip_rule.setText(mLevelRule);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
