/*
 * Shows the brands of one category in a pinned-section list with an alphabet side bar. launch
 * stores the category id and title both in static fields and in intent extras. initViews then sets
 * the title, and loadData builds ProductListPresenter, the adapter and the side bar before asking
 * listBrands for that id. The presenter answers through IProductListView: callbackData(Brand)
 * fills FastScrollAdapter, and a loading_success state hides the progress bar. Touching a side-bar
 * letter jumps the list to that letter's section.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.StateEnum;
import com.cylator.android.application.AppSettings;
import com.cylator.android.modle.FastScrollAdapter;
import com.cylator.android.modle.PinnedSimpleAdapter;
import com.cylator.android.modle.category.Brand;
import com.cylator.android.modle.category.Category;
import com.cylator.android.modle.productlist.BrandItem;
import com.cylator.android.modle.productlist.ProductListData;
import com.cylator.android.presenter.ProductListPresenter;
import com.cylator.android.ui.interfaces.IProductListView;
import com.cylator.android.widget.PinnedSectionListView;
import com.cylator.android.widget.SideBarBrandMore;

/**
 * 品牌更多
 */
public class BrandMoreActivity extends AppBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IProductListView {
    /**
     * The category id and title are set by launch and also passed as intent extras, so a restored
     * instance reads the values from its own intent.
     */
    private static final String EXTRA_CATEGORY_ID = "extra_category_id";
    private static final String EXTRA_CATEGORY_TITLE = "extra_category_title";
    /**
     * Static, so the values from the last launch are shared by every instance in the process; each
     * instance prefers its own extras when they are present.
     */
    private static int mCategoryId = 0;
    private static String sCategoryTitle;
    private PinnedSectionListView pinnedListView;
    private FastScrollAdapter fastScrollAdapter;
    private ImageView iv_back;

    private ProductListPresenter productListPresenter;

    @Override
    protected int getContentView() {
        return R.layout.activity_brand_more;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews() {
        pinnedListView = (PinnedSectionListView) this.findViewById(R.id.pinnedListView);
        pinnedListView.setOnItemClickListener(this);
        pinnedListView.setFastScrollEnabled(false);
        pinnedListView.setShadowVisible(false);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        // The title comes from the intent extra written by launch.
        if (getIntent().hasExtra(EXTRA_CATEGORY_TITLE)) {
            sCategoryTitle = getIntent().getStringExtra(EXTRA_CATEGORY_TITLE);
        }
        // When the extra is missing, the static title from the last launch is shown, or null if
        // launch never ran.
        title.setText(sCategoryTitle);
    }

    @Override
    protected void loadData() {
        // The adapter is created before listBrands is called, because callbackData(Brand) writes
        // into fastScrollAdapter.
        productListPresenter = new ProductListPresenter(this, this);
        initializeAdapter();
        initializeSideBar();
        // The extra wins; without it the static id from the last launch is kept, and that id
        // starts at 0.
        mCategoryId = getIntent().getIntExtra(EXTRA_CATEGORY_ID, mCategoryId);
        productListPresenter.listBrands(mCategoryId);
    }

    public static void launch(Context context, int categoryId, String categoryTitle) {
        mCategoryId = categoryId;
        sCategoryTitle = categoryTitle;
        Intent intent = new Intent(context, BrandMoreActivity.class);
        intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
        intent.putExtra(EXTRA_CATEGORY_TITLE, categoryTitle);
        context.startActivity(intent);
    }

    @Override
    public void responseCallback(StateEnum state) {
        // Only loading_success hides the progress bar; every other state leaves it as it is.
        switch (state) {
            case loading_success:
                hideProgressBar();
                break;
        }
    }

    @Override
    public void callbackMessage(String message) {
    }

    @Override
    public void callbackData(ProductListData data) {

    }

    @Override
    public void callbackData(Brand brand) {
        // The presenter's Brand result becomes the adapter's sectioned dataset, which the side bar
        // then searches by letter.
        fastScrollAdapter.generateDataset(brand);
    }

    @Override
    public void callbackData(Category category) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.rela_logout:
                // Logout clears stored user data and closes the screen; reset opens
                // ForgetPwdActivity with the saved phone when logged in, otherwise with an empty
                // string.
                AppSettings.getInstance().clearUserData();
                finish();
                break;
            case R.id.vg_reset_pwd:
                if (AppSettings.getInstance().isLoggedIn()) {
                    ForgetPwdActivity.launchToReset(this, AppSettings.getInstance().getPhone());
                } else {
                    ForgetPwdActivity.launchToReset(this, "");
                }
                break;
        }
    }

    private void initializeAdapter() {
        // setFastScrollAlwaysVisible exists only from API 11 (HONEYCOMB), so the call is guarded
        // by the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            pinnedListView.setFastScrollAlwaysVisible(false);
        }
        fastScrollAdapter = new FastScrollAdapter(this, new PinnedSimpleAdapter.CallBackSelectItem() {
            @Override
            public void selectedItems(BrandItem item, boolean selected) {
            }
        });
        // Rows are shown without check boxes, and the selection callback above is empty, so
        // tapping a row selects nothing.
        fastScrollAdapter.setNoCheckBoxMode(true);
        pinnedListView.setAdapter(fastScrollAdapter);
    }

    private void initializeSideBar() {
        SideBarBrandMore sideBar = (SideBarBrandMore) findViewById(R.id.sidrbar);
        sideBar.setOnTouchingLetterChangedListener(new SideBarBrandMore.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character is used, so an empty string would throw from charAt(0);
                // getPositionForSection returns -1 for a letter without a section, and then the
                // list stays where it is.
                char alpha = s.charAt(0);
                int position = fastScrollAdapter.getPositionForSection(alpha);
                if (position != -1) {
                    pinnedListView.setSelection(position);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
