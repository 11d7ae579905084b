/*
 * Shows the signed-in user's membership level page. It has a header with avatar, name, level badge
 * and point progress bar, a swipeable card banner with one card per level, a step indicator, and
 * an expandable list of the selected level's benefits. loadData fetches a ListLevelConfigResult,
 * and its success handler stores it, fills the page through setData and hands it to the step view.
 * The banner and the step view follow each other through their callbacks, and both pass a 0-based
 * level index to setBenefitsList, which reads mLevelConfig. The scroll view jumps back to the top
 * on each layout change unless a benefit group tap has set isExpandableClick.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.ListLevelConfig;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.ListLevelConfigResult;
import com.cylator.android.bean.UserBenefitsResult;
import com.cylator.android.bean.UserResult;
import com.cylator.android.bean.levelConfigResult;
import com.cylator.android.modle.adapter.VipBenefitsListAdapter;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ViewSizeUtils;
import com.cylator.android.widget.CustomExpandableListView;
import com.cylator.android.widget.MineScrollView;
import com.cylator.android.widget.VipCardBanner;
import com.cylator.android.widget.VipStepView;
import com.cylator.android.widget.clipviewpager.ScalePageTransformer;

import java.util.ArrayList;
import java.util.List;

public class VipCenterActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_user_name, tv_benefits_level, tv_vip_level, tv_next_msg, tv_point, tv_point_long;
    private ImageView img_head, img_head_bg, iv_vip_card_pic, iv_benefits_pic;
    private LinearLayout linear_vip_benefits;
    private RelativeLayout rela_title, rela_userInfo, rela_point_progress;
    private MineScrollView sc_info;
    private VipCardBanner vip_card_banner;
    private LinearLayout liner_level;
    private View view_top, v_title_bg;
    /**
     * Filled in initVariables and read by initViews to size the card banner, so it has to be set
     * before the views are built.
     */
    private int screenWidth;
    /**
     * Level list from the last successful response, indexed by 0-based level index. It is null
     * until then, and setBenefitsList ignores calls while it is null.
     */
    private List<levelConfigResult> mLevelConfig;
    private CustomExpandableListView elv_vip_benefits;
    private VipBenefitsListAdapter benefitsListAdapter;
    private VipStepView vip_step_view;
    /**
     * Whole last response. The rule button reads its levelRule, so that button does nothing until
     * a load has succeeded.
     */
    private ListLevelConfigResult mListLevelConfigResult;
    /**
     * 点击权益分组时为 true，此时布局变化不再把滚动视图滚回顶部
     */
    private boolean isExpandableClick;
    /**
     * User entry from the response. setData also places this same object into the banner list as
     * the current-level card.
     */
    private UserResult mUserInfo;

    /**
     * A signed-out user is sent to the login screen instead of this page.
     */
    public static void launch(Context mContext) {
        if (!AppSettings.getInstance().isLoggedIn()) {
            LoginActivity.launch(mContext);
        } else {
            mContext.startActivity(new Intent(mContext, VipCenterActivity.class));
        }
    }

    /**
     * Same login check, but adds FLAG_ACTIVITY_NEW_TASK, which Android requires when the context
     * starting the activity is not an Activity.
     */
    public static void launchByNewTask(Context mContext){
        if (!AppSettings.getInstance().isLoggedIn()) {
            LoginActivity.launchByNewTask(mContext);
        } else {
            Intent intent = new Intent(mContext, VipCenterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_vip_center;
    }

    @Override
    protected void initVariables() {
        screenWidth = AppUtils.getScreenWidth();
    }

    @Override
    protected void initViews() {
        sc_info = (MineScrollView) findViewById(R.id.sc_info);
        // Any relayout, such as new benefit data or a banner change, would otherwise leave the
        // page at an arbitrary scroll offset. Skipping the reset after a group tap keeps the
        // expanded group in view.
        sc_info.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                if (!isExpandableClick){
                    sc_info.scrollTo(0,0);
                }
            }
        });
        liner_level = (LinearLayout) findViewById(R.id.liner_level);
        view_top = findViewById(R.id.view_top);

        ViewSizeUtils.setViewHeight(this, liner_level, AppUtils.getScreenWidth(), 0, 1.8028846f);
        ViewSizeUtils.setViewHeight(this, view_top, AppUtils.getScreenWidth(), 0, 3f);

        v_title_bg = findViewById(R.id.v_title_bg);
        rela_title = (RelativeLayout) findViewById(R.id.rela_title);
        findViewById(R.id.tv_rule).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        rela_userInfo = (RelativeLayout) findViewById(R.id.rela_userInfo);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        img_head = (ImageView) findViewById(R.id.img_head);
        img_head_bg = (ImageView) findViewById(R.id.img_head_bg);
        iv_vip_card_pic = (ImageView) findViewById(R.id.iv_vip_card_pic);
        tv_vip_level = (TextView) findViewById(R.id.tv_vip_level);
        rela_point_progress = (RelativeLayout) findViewById(R.id.rela_point_progress);
        tv_point_long = (TextView) findViewById(R.id.tv_point_long);
        tv_point = (TextView) findViewById(R.id.tv_point);
        tv_next_msg = (TextView) findViewById(R.id.tv_next_msg);
        vip_step_view = (VipStepView) findViewById(R.id.vip_step_view);
        // The step view reports 1-based level ids, and ids below 1 are ignored. For example, id 3
        // moves the banner to page 2 and shows benefits for mLevelConfig entry 2.
        vip_step_view.setOnSelectedLevelId(new VipStepView.OnSelectedLevelIdView() {
            @Override
            public void OnSelectedId(int SelectedId) {
                if (SelectedId >= 1) {
                    if (vip_card_banner != null && vip_card_banner.getViewPager() != null) {
                        vip_card_banner.getViewPager().setCurrentItem(SelectedId - 1);
                    }
                    setBenefitsList(SelectedId - 1);
                }

            }
        });
        vip_card_banner = (VipCardBanner) findViewById(R.id.vip_card_banner);
        vip_card_banner.getViewPager().setPageTransformer(true, new ScalePageTransformer());

        // Card is 70% of the screen width with a width-to-height ratio of about 1.85. On a 1080 px
        // screen that gives 756 px wide and 756 / 1.8518518 = 408.24, truncated to 408 px high.
        RelativeLayout.LayoutParams reParams = (RelativeLayout.LayoutParams) vip_card_banner.getLayoutParams();
        reParams.width = (int) (screenWidth * 0.7f);
        reParams.height = (int) (reParams.width / 1.8518518f);
        vip_card_banner.setLayoutParams(reParams);


        vip_card_banner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // The size falls back to 6 when there is no level config. The page index is taken modulo
                // size to get a 0-based level index. The step view gets it plus 1 and
                // setBenefitsList gets it unchanged.
                int size = 6;
                if (mLevelConfig != null && mLevelConfig.size() > 0) {
                    size = mLevelConfig.size();
                }
                if (size > 0) {
                    int mCurrentId = i % size;
                    vip_step_view.setCurrentId(mCurrentId + 1);
                    setBenefitsList(mCurrentId);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        linear_vip_benefits = (LinearLayout) findViewById(R.id.linear_vip_benefits);
        iv_benefits_pic = (ImageView) findViewById(R.id.iv_benefits_pic);
        tv_benefits_level = (TextView) findViewById(R.id.tv_benefits_level);
        elv_vip_benefits = (CustomExpandableListView) findViewById(R.id.elv_vip_benefits);
        // The flag is set before the list expands, so the layout change the expansion causes does
        // not scroll the page to the top. Returning false keeps the list's default expand and
        // collapse handling.
        elv_vip_benefits.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                isExpandableClick = true;
                return false;
            }
        });
        benefitsListAdapter = new VipBenefitsListAdapter(getApplicationContext());
        elv_vip_benefits.setAdapter(benefitsListAdapter);
        sc_info.setOnScrollChangedListener(new MineScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Title background fades in over the first 260 px of scroll and then stays opaque.
                // For example, t = 130 gives alpha 0.5, and t = 520 gives 2, clamped to 1.
                float distance = 260;
                float fl = t / distance;
                if (fl > 1) {
                    fl = 1;
                }
                v_title_bg.setAlpha(fl);
            }
        });
    }

    /**
     * Fills the header, progress bar, banner and benefits from one response. Without userInfo,
     * only the default avatar and the level-1 title colour are set, and mLevelConfig, the banner
     * and the benefits stay as they were.
     */
    private void setData(ListLevelConfigResult result) {
        if (result.userInfo != null) {
            mUserInfo = result.userInfo;
            // A blank largeAvatar means the default icon. Otherwise the image is loaded from the
            // avatar stored in AppSettings, not from largeAvatar itself.
            if (TextViewUtils.isBlankText(mUserInfo.largeAvatar)) {
                img_head.setImageResource(R.drawable.icon_default_head);
            } else {
                ImageDisplayUtils.displayHeadImage(AppSettings.getInstance().getAvatar(), img_head);
            }
            if (!TextViewUtils.isBlankText(mUserInfo.nickname)) {
                tv_user_name.setText(mUserInfo.nickname + "");
            }
            if (!TextViewUtils.isBlankText(mUserInfo.nextLevelName)) {
                // Message is built from three string resources placed around the next level's name
                // and the number of points still needed.
                tv_next_msg.setText(AppUtils.getString(R.string.vip_left_point_left)+ mUserInfo.nextLevelName
                        + AppUtils.getString(R.string.vip_left_point_middle) + mUserInfo.nextLevelNeedPoint +
                        AppUtils.getString(R.string.vip_left_point_right));
            }

            if (!TextViewUtils.isBlankText(mUserInfo.levelName)){
                tv_vip_level.setText(mUserInfo.levelName + AppUtils.getString(R.string.my_vip));
                // Font size shrinks as the combined label grows: under 6 characters gives 15sp, 6
                // or 7 gives 13sp, and 8 or more gives 11sp. A 7-character label is therefore
                // shown at 13sp.
                int a=(mUserInfo.levelName + AppUtils.getString(R.string.my_vip)).length();
                int lev = 15;
                if (a < 6) {
                    lev=15;
                } else if(a<8){
                    lev=13;
                }else{
                    lev=11;
                }
                tv_vip_level.setTextSize(TypedValue.COMPLEX_UNIT_SP, lev);
            }else{
                tv_vip_level.setText(AppUtils.getString(R.string.my_vip_level_default));
            }
            // Drawables are found by a name built from the level id. A result of 0 means no such
            // resource, so the badge is hidden rather than shown empty.
            int resId = TextViewUtils.getResourceId(getApplicationContext(), "icon_vip_level_" + mUserInfo.levelId, "drawable");
            if (resId > 0) {
                iv_vip_card_pic.setVisibility(View.VISIBLE);
                iv_vip_card_pic.setImageResource(resId);
            } else {
                iv_vip_card_pic.setVisibility(View.GONE);
            }

            // These backgrounds and the title colour use the level id kept in AppSettings, while
            // the badge and bar corner use mUserInfo.levelId. Each falls back to its level-1
            // resource when no resource exists for that id.
            int resBgId = TextViewUtils.getResourceId(this, "bg_vip_level_" + AppSettings.getInstance().getLevelId(), "drawable");
            if (resBgId > 0) {
                view_top.setBackgroundResource(resBgId);
            } else {
                view_top.setBackgroundResource(R.drawable.bg_vip_level_1);
            }
            int resLevelBgId = TextViewUtils.getResourceId(this, "bg_new_vip_card_level_" + AppSettings.getInstance().getLevelId(), "drawable");
            if (resLevelBgId > 0) {
                liner_level.setBackgroundResource(resLevelBgId);
            } else {
                liner_level.setBackgroundResource(R.drawable.bg_new_vip_card_level_1);
            }

            int resCornerId = TextViewUtils.getResourceId(getApplicationContext(), "bg_corner_vip_levle_" + mUserInfo.levelId, "drawable");
            if (resCornerId > 0) {
                tv_point_long.setBackgroundResource(resCornerId);
            } else {
                tv_point_long.setBackgroundResource(R.drawable.bg_corner_vip_levle_1);
            }

            int resTitleBgId = TextViewUtils.getResourceId(getApplicationContext(), "vip_level_" + AppSettings.getInstance().getLevelId(), "color");
            if (resTitleBgId > 0) {
                v_title_bg.setBackgroundColor(AppUtils.getColor(resTitleBgId));
            } else {
                v_title_bg.setBackgroundColor(AppUtils.getColor(R.color.vip_level_1));
            }

            // With a next level (nextLevelId > 0) the label shows points over the next threshold.
            // At the top level it shows points over levelPoint, exactly as received as a string.
            String maxPoint = mUserInfo.levelPoint;
            int maxpoint = TextViewUtils.parseIntSafe(maxPoint);
            int nextNeedPoint = mUserInfo.nextLevelNeedPoint;
            int point = mUserInfo.point;
            int nextpoint = mUserInfo.nextLevelPoint;
            if (mUserInfo.nextLevelId > 0) {
                tv_point.setText(point + "/" + nextpoint);
            } else {
                tv_point.setText(point + "/" + maxPoint);
            }
            float defaultW = 60;
            // Bar width is a fixed 60 px plus a share of the space left after 102dp and those 60
            // px. Example: a 1080 px screen where 102dp is 306 px gives maxW = 714, and 300 of
            // 1000 points gives 214 + 60 = 274 px.
            float maxW = AppUtils.getScreenWidth() - AndroidUtils.dpToPx(102, getApplicationContext()) - defaultW;
            // The bar is only resized while more points are still needed. Otherwise it keeps its
            // layout width.
            if (nextNeedPoint > 0) {
                RelativeLayout.LayoutParams sampleParams = (RelativeLayout.LayoutParams) tv_point_long.getLayoutParams();
                sampleParams.width = (int) (point * 1.0 / nextpoint * maxW) + (int) defaultW;
                tv_point_long.setLayoutParams(sampleParams);
            }
            tv_point.setVisibility(View.VISIBLE);

            // One banner entry per configured level, holding only name and id. With an empty level
            // list, six blank entries are used instead.
            List<UserResult> levelName = new ArrayList<UserResult>();
            if (result.levelConfig.size() > 0) {
                for (int i = 0, size = result.levelConfig.size(); i < size; i++) {
                    UserResult item = new UserResult();
                    item.levelName = result.levelConfig.get(i).levelName;
                    item.levelId = result.levelConfig.get(i).levelId;
                    levelName.add(item);
                }
            } else {
                for (int i = 0; i < 6; i++) {
                    UserResult item = new UserResult();
                    levelName.add(item);
                }
            }
            mUserInfo.isCurrentLevel = true;
            // Relies on levelId being 1-based and within the list built above. The user's own
            // object replaces that slot, marked as the current level.
            levelName.set(mUserInfo.levelId - 1, mUserInfo);
            vip_card_banner.setSource(levelName).setDelay(Integer.MAX_VALUE).startScroll();
            // Assigned before the setBenefitsList call below, which would otherwise see the old or
            // null list and change nothing.
            mLevelConfig = result.levelConfig;
            setBenefitsList(mUserInfo.levelId - 1);
        } else {
            img_head.setImageResource(R.drawable.icon_default_head);
            v_title_bg.setBackgroundColor(AppUtils.getColor(R.color.vip_level_1));
        }
    }

    /**
     * mCurrentId is a 0-based index into mLevelConfig; an index past its end, such as a step that
     * a shorter level list has no entry for, changes nothing. Clearing isExpandableClick lets the
     * layout change from the new list scroll the page back to the top.
     */
    private void setBenefitsList(int mCurrentId) {
        if (mLevelConfig != null && mCurrentId < mLevelConfig.size()) {
            isExpandableClick = false;
            levelConfigResult currentResult = mLevelConfig.get(mCurrentId);
            int resId = TextViewUtils.getResourceId(getApplicationContext(), "icon_vip_level_" + currentResult.levelId, "drawable");
            if (resId > 0) {
                iv_benefits_pic.setVisibility(View.VISIBLE);
                iv_benefits_pic.setImageResource(resId);
            } else {
                iv_benefits_pic.setVisibility(View.GONE);
            }
            tv_benefits_level.setText(currentResult.levelName + AppUtils.getString(R.string.vip_rights));
            List<UserBenefitsResult> benefits = currentResult.benefits;
            benefitsListAdapter.setGroupListData(benefits);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_rule:
                // Opens the rule page only once a response has arrived and its levelRule is not
                // blank.
                if (mListLevelConfigResult!=null&&!TextViewUtils.isBlankText(mListLevelConfigResult.levelRule)){
                    VipRuleActivity.launch(this,mListLevelConfigResult.levelRule);
                }
                break;
        }
    }

    @Override
    protected void loadData() {
        showProgressBar();
        // One request per loadData. The progress bar shown here is hidden in onFinish.
        ApiRequestManager.getInstance().add(new ApiRequest(this, new ListLevelConfig()) {
            @Override
            public void onSuccess(Object response) {
                handleResult((ListLevelConfigResult) response);
            }

            // A null result leaves the page unchanged. Otherwise the response is stored first so
            // the rule button can use it, then the page and the step view are filled.
            public void handleResult(ListLevelConfigResult result) {
                super.onSuccess(result);
                if (result != null) {
                    mListLevelConfigResult = result;
                    setData(result);
                    vip_step_view.setVipData(result);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressBar();
            }
        });
    }

    private void showCarriageMessage(TextView view) {
    }
}
