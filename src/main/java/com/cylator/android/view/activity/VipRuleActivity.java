/*
 * Shows the level rule text passed in the levelRule extra by either launcher, with a back button
 * that closes the screen. initVariables reads the extra into mLevelRule, and loadData puts it into
 * tv_vip_rule, leaving the view as laid out whenever ab.i is true for the text.
 */
package com.cylator.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.activity.BaseActivity;
import com.cylator.android.utils.ab;

/**
 * vip规则界面
 */

public class VipRuleActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_vip_rule;
    private String mLevelRule;

    public static void launch(Context context,String levelRule){
        Intent intent = new Intent(context, VipRuleActivity.class);
        intent.putExtra("levelRule",levelRule);
        context.startActivity(intent);
    }

    public static void launchByNewTask(Context context,String levelRule){
        Intent intent = new Intent(context, VipRuleActivity.class);
        intent.putExtra("levelRule",levelRule);
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start this screen.
        intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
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
        // getStringExtra returns null when the extra is absent; loadData's ab.i check then decides
        // whether any text is set.
        mLevelRule = getIntent().getStringExtra("levelRule");
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_vip_rule = (TextView) findViewById(R.id.tv_vip_rule);
    }

    @Override
    protected void loadData() {
        if(!ab.i(mLevelRule)){
            tv_vip_rule.setText(mLevelRule);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
