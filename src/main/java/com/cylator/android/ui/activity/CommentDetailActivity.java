/*
 * Shows the comment-detail layout with a back button that finishes the screen; it reads no extras
 * and loads no data.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cylator.android.R;

public class CommentDetailActivity extends AppBaseActivity implements View.OnClickListener {


    public static void launch(Context context) {
        Intent intent = new Intent(context, CommentDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers holding a non-Activity context, such as an application
     * context, start this screen.
     */
    public static void launchByNewTask(Context context) {
        Intent intent = new Intent(context, CommentDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_comment_detail;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        // The back button, registered in initViews, is the only click target.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
