package com.cylator.android.ui.Fragment;

import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.GetUserInfoRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.GetUserInfoResult;
import com.cylator.android.modle.event.ChangeMainHomeTabEvent;
import com.cylator.android.modle.event.ClickHomeTopUrlEvent;
import com.cylator.android.ui.activity.MessageActivity;
import com.cylator.android.ui.activity.SearchActivity;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.PermissionUtils;
import com.cylator.android.utils.ToastUtils;
import com.com.highlight.HighLight;
import com.flyco.tablayout.SlidingTabLayout;
import com.squareup.otto.Subscribe;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zbar.lib.CaptureActivity;

/**
 * Home tab host: a three-page pager with sliding tabs under a top bar holding scan, tips, message
 * and search entries.
 */
public class MainTabParentFragment extends BaseFragment implements View.OnClickListener {
    private HighLight mHightLight;
    private SlidingTabLayout fl_sliding_tab;
    private ViewPager mViewPager;
    private MyPagerAdapter myPagerAdapter;
    private TextView tv_message_noty; //消息
    private View root;
    private int screenWidth;
    private ViewGroup vg_search;
    private ViewGroup vg_search_btn;


    /**
     * The bus registration spans onCreate to onDestroy, longer than the view, so this can fire
     * before onCreateView has set mViewPager.
     */
    @Subscribe
    public void onChangePagerFragment(ChangeMainHomeTabEvent event) {
        if (mViewPager != null) {
            try {
                mViewPager.setCurrentItem(event.toIndex);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; both must stay in these two callbacks.
        EventBusHelper.register(this);
    }

    @Override
    public int getContentView() {
        return R.layout.tab_main_parent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = super.onCreateView(inflater, container, savedInstanceState);
        this.screenWidth = AppUtils.getScreenWidth();
        root.findViewById(R.id.iv_qr_code_scan).setOnClickListener(this);

        root.findViewById(R.id.vg_message).setOnClickListener(this);

        root.findViewById(R.id.iv_url_tips).setOnClickListener(this);

        vg_search = (ViewGroup) root.findViewById(R.id.vg_search);
        vg_search.setOnClickListener(this);
        vg_search_btn = (ViewGroup) root.findViewById(R.id.vg_search_btn);
        vg_search_btn.setOnClickListener(this);


        mViewPager = (ViewPager) root.findViewById(R.id.pg_tab_parent);
        myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(myPagerAdapter);
        // The limit equals the page count (3), so all three pages are built at once and none is
        // torn down when switching tabs.
        mViewPager.setOffscreenPageLimit(myPagerAdapter.getCount());

        fl_sliding_tab = (SlidingTabLayout) root.findViewById(R.id.fl_sliding_tab);
        fl_sliding_tab.setViewPager(mViewPager);

        tv_message_noty = (TextView) root.findViewById(R.id.tv_message_noty);
        // Stays hidden until getUserInfo reports a new message.
        tv_message_noty.setVisibility(View.GONE);

        // The guide shows only once: the flag is cleared right after, so a later view recreation
        // skips it.
        if (AppSettings.getInstance().isHomeTopUrlGuide()) {
            showGuideTopMask();
            AppSettings.getInstance().dismissHomeTopUrlGuide();
        }
        return root;
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Order must match getItem: 0 is hot, 1 is site, 2 is comment. getCount comes from this
         * array's length, so adding a title also needs a matching case.
         */
        private final String[] TITLES = {AppUtils.getString(R.string.home_hot), AppUtils.getString(R.string.home_site), AppUtils.getString(R.string.home_comment)};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new MainTabHomeFragment();
                    break;
                case 1:
                    fragment = new SiteHomeFragment();
                    break;
                case 2:
                    fragment = new CommentHomeFragment();
                    break;
                case 3:
                    break;
                default:
                    fragment = new MainTabHomeFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetched on every resume so the message dot follows the server state, for example after
        // returning from MessageActivity.
        getUserInfo();
    }

    private void getUserInfo() {
        ApiRequestManager.getInstance().addToQueue(new ApiRequest<GetUserInfoResult>(MainTabParentFragment.this, new GetUserInfoRequest()) {
            @Override
            public void onSuccess(GetUserInfoResult result) {
                super.onSuccess(result);
                // The dot shows only when result, userInfo and hasNewMsg all hold; a null at any
                // level hides it.
                if (result != null && result.userInfo != null && result.userInfo.hasNewMsg) {
                    tv_message_noty.setVisibility(View.VISIBLE);
                } else {
                    tv_message_noty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(VolleyError e) {
                super.onFailure(e);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_qr_code_scan://扫描
                EventTracker.getInstance().trackEvent(getActivity(), "click_scan");
                // After the first prompt has been marked, the result of requestCamera decides
                // whether to scan or toast. Before that, the full request flow runs.
                if (PermissionUtils.isCameraRequested()) {
                    if (PermissionUtils.requestCamera(new RxPermissions(this))) {
                        CaptureActivity.launch(getActivity());
                    } else {
                        ToastUtils.showToast("打开相机权限，才能扫码哦");
                    }
                } else {
                    requestCameraPermission();
                }
                break;
            case R.id.iv_url_tips://提示
                EventBusHelper.post(new ClickHomeTopUrlEvent(true));
                break;
            case R.id.vg_message:
                MessageActivity.launch(getActivity());
                // Hidden at once on opening messages; the next onResume fetch decides again.
                tv_message_noty.setVisibility(View.GONE);
                break;
            case R.id.vg_search:
            // Both the search box and its button open the same search screen.
            case R.id.vg_search_btn:
                SearchActivity.launch(getActivity());
                break;
        }
    }

    public void requestCameraPermission() {
        new RxPermissions(this)
                .requestEach("android.permission.CAMERA")
                .subscribe(permission -> {
                    // Marked on every result, granted or not, so the next tap takes the
                    // isCameraRequested branch.
                    PermissionUtils.markCameraRequested();
                    LogUtils.logTagged("requestDefaultPermission", "权限名称:" + permission.name + "," +
                            "申请结果:" + permission.granted);
                    if (permission.granted) {
                        LogUtils.logTagged("requestDefaultPermission", permission.name + " is granted.");
                        CaptureActivity.launch(getActivity());
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        LogUtils.logTagged("requestDefaultPermission", permission.name + " is denied. More info should be provided.");
                        ToastUtils.showToast("开启相机权限后，才能继续扫码哦");
                    } else {
                        LogUtils.logTagged("requestDefaultPermission", permission.name + " is denied.");
                        ToastUtils.showToast("开启相机权限后，才能继续扫码哦");
                    }
                });

    }

    @Override
    public void onDestroy() {
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    private void showGuideFriendTeaseSquareMask() {
        try {
            mHightLight = new HighLight(getActivity())
                    .anchor(root)
                    .addHighLight(R.id.tab_main_parent_top, R.layout.info_guild_main_friend_tease_square, new HighLight.OnPosCallback() {
                        @Override
                        public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                            rectF.top += 1f;
                            rectF.bottom += 1f;
                            // The int product is divided before being added as a float. On a
                            // 1080px screen this gives 1080*2/3 = 720px.
                            rectF.left += (screenWidth * 2 / 3);
                            rectF.right -= 1f;
                            marginInfo.rightMargin = rightMargin;
                            // top + height equals the rect's bottom after the shifts above.
                            marginInfo.topMargin = rectF.top + rectF.height();
                        }
                    });
            mHightLight.show();
        } catch (Exception e) {
        }
    }

    private void showGuideTopMask() {
        try {
            mHightLight = new HighLight(getActivity())
                    .anchor(root)
                    .addHighLight(R.id.iv_url_tips, R.layout.info_guild_maintab_top_url, new HighLight.OnPosCallback() {
                        @Override
                        public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                            // Each edge is nudged by 1px before being handed back.
                            rectF.top += 1f;
                            rectF.bottom += 1f;
                            rectF.left += 1f;
                            rectF.right += 1f;
                            // 24dp converted for the device density, for example 72px at density
                            // 3.
                            marginInfo.rightMargin = AndroidUtils.dpToPx(24f, baseActivity);
                            // top + height equals the rect's bottom after the 1px shifts.
                            marginInfo.topMargin = rectF.top + rectF.height();

                        }
                    });
            mHightLight.show();
        } catch (Exception e) {
        }
    }
}
