/*
 * Hosts any support Fragment named by class name in the launch intent, under a title bar that
 * appears only for a fixed set of fragment classes. launch writes the fragmentName and title
 * extras, and onCreate reads them back. onCreate then creates the fragment by reflection and swaps
 * it into the fl_fragment container through showFragment. The base-class hooks for variables,
 * views and data are left empty, so all setup happens in onCreate.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.ui.Fragment.BrandChildFragment;
import com.cylator.android.ui.Fragment.BrandNavFragment;
import com.cylator.android.ui.Fragment.CommentHomeFragment;
import com.cylator.android.ui.Fragment.FriendTeaseFragment;
import com.cylator.android.ui.Fragment.GroupOrderListFragment;
import com.cylator.android.ui.Fragment.RecommendNavFragment;
import com.cylator.android.ui.Fragment.SiteNewFragment;
import com.cylator.android.utils.TextViewUtils;

public class SimpleActivity extends AppBaseActivity {
    private RelativeLayout rela_title;

    private TextView mTvEdit;

    /**
     * fragmentName must be a fully qualified Fragment class name, such as
     * SiteNewFragment.class.getName(). No new-task flag is added, so the context should be an
     * Activity.
     */
    public static void launch(Context context, String fragmentName, String title) {
            Intent intent = new Intent(context, SimpleActivity.class);
            intent.putExtra("title",title);
            intent.putExtra("fragmentName", fragmentName);
            context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing or empty name closes the activity without touching any views.
        String fragmentName = getIntent().getStringExtra("fragmentName");
        if (TextUtils.isEmpty(fragmentName)) {
            finish();
        } else {
            // Fragment.instantiate creates the class through its no-argument constructor and
            // throws Fragment.InstantiationException if the name is not a loadable Fragment.
            Fragment fragment = Fragment.instantiate(this, fragmentName);
            // Views are looked up right after super.onCreate, so the content view from
            // getContentView must already be set by then.
            rela_title = (RelativeLayout)findViewById(R.id.rela_title);
            // 仅以下页面显示标题栏
            if (!TextViewUtils.isBlankText(fragmentName)) {

                // Only exact class-name matches count; a subclass of a listed fragment gets no
                // title bar.
                if (TextUtils.equals(fragmentName, BrandChildFragment.class.getName())) {
                    rela_title.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals(fragmentName, BrandNavFragment.class.getName())) {
                    rela_title.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals(fragmentName, RecommendNavFragment.class.getName())) {
                    rela_title.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals(fragmentName, CommentHomeFragment.class.getName())) {
                    rela_title.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals(fragmentName, SiteNewFragment.class.getName())) {
                    rela_title.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals(fragmentName, GroupOrderListFragment.class.getName())) {
                    rela_title.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals(fragmentName, FriendTeaseFragment.class.getName())) {
                    rela_title.setVisibility(View.VISIBLE);
                } else {
                    rela_title.setVisibility(View.GONE);
                }

            } else {
                rela_title.setVisibility(View.GONE);
            }

            findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            mTvEdit = (TextView) findViewById(R.id.tv_edit);
            // The edit action in the title bar is always hidden by this host.
            mTvEdit.setVisibility(View.GONE);
            TextView tvTitle = ((TextView)findViewById(R.id.tv_title));
            // The title comes from the extra as passed; a missing title leaves the text view
            // empty.
            tvTitle.setText(getIntent().getStringExtra("title"));
            showFragment(fragment);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_simple;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews() {

    }

    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in fl_fragment. commit is asynchronous, so the
        // fragment's views exist only after the transaction runs.
        transaction.replace(R.id.fl_fragment, fragment);
        transaction.commit();
    }

    @Override
    protected void loadData() {

    }
}
