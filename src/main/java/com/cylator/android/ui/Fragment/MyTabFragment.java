/*
 * Drives the profile tab. Once the view exists, it binds the header, VIP card, order badges,
 * counters and icon grid, and fills them through setUserInfo from values cached in AppSettings. On
 * every resume it asks MyPresenter for the index data. The result comes back through
 * callbackData(UserIndex) into showDate, which writes the user's fields into AppSettings and then
 * calls setUserInfo again, so the views always show the cache and never the response directly.
 * Login changes arrive through the event-bus subscription, and RecommendPresenter fills the
 * recommendation grid once, after the activity is created.
 */
package com.cylator.android.ui.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.MyUserGvAdapter;
import com.cylator.android.application.CylatorApplication;
import com.cylator.android.application.StateEnum;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.GroupProductItemResult;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.modle.GuessYouLikeListAdapter;
import com.cylator.android.modle.event.ChangeBingoTabEvent;
import com.cylator.android.modle.event.ChangeMainTabEvent;
import com.cylator.android.modle.event.LoginEvent;
import com.cylator.android.modle.user.CouponEntity;
import com.cylator.android.modle.user.UserIndex;
import com.cylator.android.presenter.RecommendPresenter;
import com.cylator.android.presenter.AliUserInfoPresenter;
import com.cylator.android.presenter.MyPresenter;
import com.cylator.android.ui.activity.CommentDetailActivity;
import com.cylator.android.ui.activity.FavoriteActivity;
import com.cylator.android.ui.activity.FinishUserInfoActivity;
import com.cylator.android.ui.activity.LoginActivity;
import com.cylator.android.ui.activity.LoginHomeActivity;
import com.cylator.android.ui.activity.MessageActivity;
import com.cylator.android.ui.activity.SettingActivity;
import com.cylator.android.ui.activity.StarNoteListActivity;
import com.cylator.android.ui.activity.UserCenterActivity;
import com.cylator.android.ui.activity.UserOrderActivity;
import com.cylator.android.ui.activity.UserPurseActivity;
import com.cylator.android.ui.activity.VipCenterActivity;
import com.cylator.android.ui.interfaces.IGetAliUserInfoView;
import com.cylator.android.ui.interfaces.IMyView;
import com.cylator.android.ui.interfaces.IRecommendView;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.utils.ViewSizeUtils;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.ThreadUtils;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.widget.MineScrollView;
import com.cylator.android.widget.MyGridView;
import com.com.highlight.HighLight;
import com.flyco.roundview.RoundTextView;
import com.flyco.tablayout.utils.UnreadMsgUtils;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * 个人中心
 */
public class MyTabFragment extends BaseFragment implements View.OnClickListener, IGetAliUserInfoView, IMyView, IRecommendView {

    private TextView tv_name;
    private TextView tv_user_name;
    private MyPresenter myPresenter;
    private ImageView img_setting;
    private LinearLayout liner_level;
    private ViewGroup vg_card;
    private View view_top;
    private ImageView iv_vip_card_pic;
    private TextView tv_vip_level, tv_vip_point_str, tv_vip_scores;

    private View convertView;

    private ImageView img_head, img_head_bg;
    private RelativeLayout rela_userInfo, rela_waitting_pay, rela_waitting_send, rela_waitting_receive, rela_order_all;
    private TextView tv_message_num;
    private RelativeLayout vg_title;
    private View v_title_bg;
    private RoundTextView tv_wait_pay, tv_wait_send, tv_wait_receive;

    //数字
    private TextView tv_follow_goods_num, tv_follow_brand_num, tv_account_num;

    private ViewGroup vg_point;

    /**
     * Static, so every instance of the fragment shares it. showDate sets it from a logged-in
     * response and sets it to null on a logged-out or reset path. The head click passes it on as
     * it stands, so it can be null.
     */
    public static UserIndex.ResultEntity.UserInfoEntity userInfoEntity;

    private ViewGroup vg_lines;
    private MyGridView gv_user;
    private MyUserGvAdapter userGvAdapter;

    private MyGridView gv_guess;
    private View vg_guess;
    private GuessYouLikeListAdapter guessLikeListAdapter;

    private RecommendPresenter recommendPresenter;

    private AliUserInfoPresenter mGetAliUserInfoPresenter;

    private BannerTypeResult customerJump;

    private HighLight mHightLight;

    /**
     * A login event always refreshes the name, avatar and card from AppSettings. A logout event
     * also runs showDate(null), which hides the badges and message dot, restores the default head
     * and clears userInfoEntity.
     */
    @Subscribe
    public void onLoginStateChanged(LoginEvent loginEvent) {
        setUserInfo();
        if (loginEvent.loginState) {
            if (AppSettings.getInstance().isLoggedIn()) {
            }
        } else {
            showDate(null);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, not onDestroyView, so events are still delivered
        // while the view is torn down and rebuilt.
        EventBusHelper.register(this);
    }

    @Override
    public int getContentView() {
        return R.layout.tab_my;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept as a field because onViewCreated looks up several views through it rather than
        // through its own parameter.
        convertView = super.onCreateView(inflater, container, savedInstanceState);
        return convertView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenters are built here, after onViewCreated has bound the views. onResume calls
        // myPresenter and runs later in the lifecycle, so it always finds it set.
        myPresenter = new MyPresenter(baseActivity, this);
        mGetAliUserInfoPresenter = new AliUserInfoPresenter(this);
        recommendPresenter = new RecommendPresenter(baseActivity, this);
        // Requested only once per activity creation, not on each resume. The result arrives in
        // onlyForYouSuccess, which reveals vg_guess.
        recommendPresenter.loadOnlyForYou(0, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        liner_level = (LinearLayout) view.findViewById(R.id.liner_level);
        view_top = view.findViewById(R.id.view_top);
        // Both heights come from the screen width through ViewSizeUtils with fixed ratios, so they
        // scale with the device rather than with the layout XML.
        ViewSizeUtils.setViewHeight(baseActivity, liner_level, AppUtils.getScreenWidth(), 0, 1.8028846f);
        ViewSizeUtils.setViewHeight(baseActivity, view_top, AppUtils.getScreenWidth(), 0, 3.0f);
        vg_card = (ViewGroup) view.findViewById(R.id.vg_card);
        vg_point = (ViewGroup) view.findViewById(R.id.vg_point);
        tv_follow_goods_num = (TextView) view.findViewById(R.id.tv_follow_goods_num);
        tv_follow_brand_num = (TextView) view.findViewById(R.id.tv_follow_brand_num);
        tv_account_num = (TextView) view.findViewById(R.id.tv_account_num);
        rela_userInfo = (RelativeLayout) view.findViewById(R.id.rela_userInfo);
        rela_userInfo.setOnClickListener(this);
        rela_waitting_pay = (RelativeLayout) view.findViewById(R.id.rela_waiting_pay);
        rela_waitting_pay.setOnClickListener(this);
        rela_waitting_send = (RelativeLayout) view.findViewById(R.id.rela_waiting_send);
        rela_waitting_send.setOnClickListener(this);
        rela_waitting_receive = (RelativeLayout) view.findViewById(R.id.rela_waiting_receive);
        rela_waitting_receive.setOnClickListener(this);
        img_setting = (ImageView) view.findViewById(R.id.img_setting);
        img_setting.setOnClickListener(this);
        convertView.findViewById(R.id.iv_message).setOnClickListener(this);
        tv_message_num = (TextView) view.findViewById(R.id.view_message_noty);
        // Stays hidden until showDate sees hasNewMsg on a logged-in response.
        tv_message_num.setVisibility(View.GONE);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        // The title-bar name starts hidden; the scroll listener below shows it once the content is
        // scrolled more than 160.
        tv_name.setVisibility(View.GONE);
        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        vg_title = (RelativeLayout) view.findViewById(R.id.vg_title);
        v_title_bg = view.findViewById(R.id.v_title_bg);
        vg_title.setOnClickListener(this);
        tv_wait_pay = (RoundTextView) view.findViewById(R.id.tv_wait_pay);
        tv_wait_send = (RoundTextView) view.findViewById(R.id.tv_wait_send);
        tv_wait_receive = (RoundTextView) view.findViewById(R.id.tv_wait_receive);
        view.findViewById(R.id.vg_head).setOnClickListener(this);
        img_head = (ImageView) view.findViewById(R.id.img_head);
        img_head_bg = (ImageView) view.findViewById(R.id.img_head_bg);
        rela_order_all = (RelativeLayout) view.findViewById(R.id.rela_order_all);
        rela_order_all.setOnClickListener(this);
        iv_vip_card_pic = (ImageView) view.findViewById(R.id.iv_vip_card_pic);
        tv_vip_level = (TextView) view.findViewById(R.id.tv_vip_level);
        tv_vip_point_str = (TextView) view.findViewById(R.id.tv_vip_point_str);
        tv_vip_scores = (TextView) view.findViewById(R.id.tv_vip_scores);
        // Fills the header from cached settings right away, so something shows before the network
        // answer arrives.
        setUserInfo();
        view.findViewById(R.id.vg_save_product).setOnClickListener(this);
        view.findViewById(R.id.vg_follow_brand).setOnClickListener(this);
        convertView.findViewById(R.id.vg_account).setOnClickListener(this);

        vg_lines = (ViewGroup) view.findViewById(R.id.vg_lines);
        // Shown only when callbackData receives a non-empty icon list.
        vg_lines.setVisibility(View.GONE);
        gv_user = (MyGridView) view.findViewById(R.id.gv_user);
        gv_user.setFocusable(false);
        // Seeds the adapter with the application's unread count; onResume pushes later counts.
        int count = CylatorApplication.getUnreadCount();
        userGvAdapter = new MyUserGvAdapter(baseActivity, count);
        gv_user.setAdapter(userGvAdapter);

        vg_guess = convertView.findViewById(R.id.vg_guess);
        // Hidden until recommendations arrive in onlyForYouSuccess.
        vg_guess.setVisibility(View.GONE);
        gv_guess = (MyGridView) convertView.findViewById(R.id.gv_guess);
        gv_guess.setFocusable(false);
        guessLikeListAdapter = new GuessYouLikeListAdapter(baseActivity);
        gv_guess.setAdapter(guessLikeListAdapter);

        //控制滚动渐变
        MineScrollView scrollViewMy = (MineScrollView) view.findViewById(R.id.scroll_container);
        scrollViewMy.setOnScrollChangedListener(new MineScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Maps the vertical offset to an alpha, capped at 1. For example, t=130 gives 0.5
                // and t=400 gives 1. The name appears from t=161, when the background is at about
                // 0.62, so the two thresholds are independent.
                float percet = (float) (t) / (float) (260);
                if (percet > 1) {
                    percet = 1;
                }
                if (t > 160) {
                    tv_name.setVisibility(View.VISIBLE);
                } else {
                    tv_name.setVisibility(View.GONE);
                }
                v_title_bg.setAlpha(percet);
            }
        });

        // 控制测试按钮

        LinearLayout line_test = (LinearLayout) view.findViewById(R.id.line_test);
        // The whole row is GONE, so none of the three buttons below can be reached while it stays
        // hidden, whatever their own visibility.
        line_test.setVisibility(View.GONE);  // 控制隐藏和显示
        Button test1 = (Button) view.findViewById(R.id.test1);
        test1.setVisibility(View.VISIBLE);
        Button test2 = (Button) view.findViewById(R.id.test2);
        test2.setVisibility(View.GONE);
        Button test3 = (Button) view.findViewById(R.id.test3);
        test3.setVisibility(View.GONE);
        test1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginHomeActivity.launch(baseActivity);

            }
        });
        test2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentDetailActivity.launch(baseActivity);
            }
        });
        test3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StarNoteListActivity.launch(baseActivity, 1);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        int count = CylatorApplication.getUnreadCount();
        // Only a positive count is pushed, so a count of zero leaves the adapter with the value it
        // last held.
        if (count > 0) {
            userGvAdapter.setUnreadCount(count);
        }
        // The progress bar shown here is hidden in callbackData(UserIndex) on success or in
        // responseErrMessage on failure.
        showGoogleProgressBar();
        myPresenter.listIndex();
        // The chat user id is fetched only for a logged-in user; success stores it through
        // getAliUserIdSuccess.
        if (AppSettings.getInstance().isLoggedIn()) {
            mGetAliUserInfoPresenter.fetchAliUserInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reads only from AppSettings, never from a response, and writes into views bound in
     * onViewCreated, so it has to run after that method. The VIP card and points row appear only
     * while logged in. The wallet figure, counters and level-based backgrounds are set either way.
     */
    private void setUserInfo() {
        if (TextUtils.isEmpty(AppSettings.getInstance().getUserName())) {
            tv_name.setText(R.string.not_login);
            tv_user_name.setText(R.string.not_login);
        } else {
            tv_name.setText(AppSettings.getInstance().getUserName());
            tv_user_name.setText(AppSettings.getInstance().getUserName());
        }
        if (TextUtils.isEmpty(AppSettings.getInstance().getAvatar())) {
            img_head_bg.setVisibility(View.GONE);
            img_head.setImageResource(R.drawable.icon_default_head);
        } else {
            img_head_bg.setVisibility(View.VISIBLE);
            ImageDisplayUtils.displayHeadImage(AppSettings.getInstance().getAvatar(), img_head);
        }
        if (AppSettings.getInstance().isLoggedIn()) {
            vg_point.setVisibility(View.VISIBLE);
            vg_card.setVisibility(View.VISIBLE);
            // Font size follows the length of the level name plus its suffix: under 6 characters
            // gives 15sp, under 8 gives 13sp, and anything longer gives 11sp. For example, a
            // combined length of 7 gives 13sp for both the level and point labels.
            if (!TextViewUtils.isBlankText(AppSettings.getInstance().getLevelName())) {
                String levelName = AppSettings.getInstance().getLevelName();
                int size = 15;
                if (levelName + AppUtils.getString(R.string.my_vip) != null && (levelName + AppUtils.getString(R.string.my_vip)).length() < 6) {
                    size = 15;
                } else if ((levelName + AppUtils.getString(R.string.my_vip)).length() < 8) {
                    size = 13;
                } else {
                    size = 11;
                }
                tv_vip_level.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                tv_vip_point_str.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                tv_vip_level.setText(levelName + AppUtils.getString(R.string.my_vip));
            } else {
                // With a blank level name, the default label is shown and the previous font sizes
                // are kept.
                tv_vip_level.setText(AppUtils.getString(R.string.my_vip_level_default));
            }
            int vipPoint = AppSettings.getInstance().getVipPoint();
            int size = 11;
            // Smaller points get larger text: below 10000 is 13sp, 10000 to 99999 is 11sp, and
            // 100000 or more is 9sp. For example, 25000 shows at 11sp.
            if (vipPoint < 10000) {
                size = 13;
            } else if (vipPoint >= 100000) {
                size = 9;
            } else {
                size = 11;
            }
            tv_vip_scores.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            tv_vip_scores.setText("" + vipPoint);
            // The card picture is looked up by a name built from the level id. A non-positive id
            // hides the picture instead of showing a wrong one.
            int id = TextViewUtils.getResourceId(baseActivity, "icon_vip_level_" + AppSettings.getInstance().getLevelId(), "drawable");
            if (id > 0) {
                iv_vip_card_pic.setVisibility(View.VISIBLE);
                iv_vip_card_pic.setImageResource(id);
            } else {
                iv_vip_card_pic.setVisibility(View.GONE);
            }
        } else {
            vg_point.setVisibility(View.GONE);
            vg_card.setVisibility(View.GONE);
        }

        if (!TextViewUtils.isBlankText(AppSettings.getInstance().getUserPurse())) {
            tv_account_num.setText(AppSettings.getInstance().getUserPurse());
        } else {
            // A blank wallet value shows as "0".
            tv_account_num.setText("0");
        }
        tv_follow_goods_num.setText(String.valueOf(AppSettings.getInstance().getCountProduct()));//products
        tv_follow_brand_num.setText(String.valueOf(AppSettings.getInstance().getCountBrand()));//brands

        // The header background, card gradient and title colour each resolve by level id, and each
        // falls back to its level-1 resource when the lookup gives no positive id.
        int viewId = TextViewUtils.getResourceId(baseActivity, "bg_vip_level_" + AppSettings.getInstance().getLevelId(), "drawable");
        if (viewId > 0) {
            view_top.setBackgroundResource(viewId);
        } else {
            view_top.setBackgroundResource(R.drawable.bg_vip_level_1);
        }

        int jianBianId = TextViewUtils.getResourceId(baseActivity, "bg_new_vip_card_level_" + AppSettings.getInstance().getLevelId(), "drawable");
        if (jianBianId > 0) {
            liner_level.setBackgroundResource(jianBianId);
        } else {
            liner_level.setBackgroundResource(R.drawable.bg_new_vip_card_level_1);
        }

        int colorId = TextViewUtils.getResourceId(baseActivity, "vip_level_" + AppSettings.getInstance().getLevelId(), "color");
        if (colorId > 0) {
            v_title_bg.setBackgroundColor(AppUtils.getColor(colorId));
        } else {
            v_title_bg.setBackgroundColor(AppUtils.getColor(R.color.vip_level_1));
        }


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onClick(View v) {
        // Routes every click listener registered in onViewCreated by view id.
        switch (v.getId()) {
            case R.id.vg_follow_brand:        //关注的品牌
                // With a Bingo URL set, the favourites screen opens on tab 1. Otherwise the main
                // tab switches to index 2, and the inner Bingo tab event follows 100 ms later as a
                // separate post. Both paths record the same tracking event.
                if (!TextViewUtils.isBlankText(AppSettings.getInstance().getBingoUrl())) {
                    FavoriteActivity.launch(baseActivity, 1);
                }else {
                    new Handler();
                    EventBusHelper.post(new ChangeMainTabEvent(2));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBusHelper.post(new ChangeBingoTabEvent(1));
                        }
                    }, 100);
                }
                EventTracker.getInstance().trackEvent(baseActivity, "click_loved_brand");
                break;
            case R.id.vg_save_product:     //收藏的商品
                FavoriteActivity.launch(baseActivity, 0);
                EventTracker.getInstance().trackEvent(baseActivity, "click_loved_goods");
                break;
            case R.id.img_setting:      //设置
                SettingActivity.launch(baseActivity);
                break;
            case R.id.rela_userInfo:    //会员中心
            case R.id.vg_title:
                VipCenterActivity.launch(baseActivity);
                break;
            case R.id.rela_waiting_pay:    //待支付
                // Each order entry opens UserOrderActivity with its own filter code, and -1 is
                // used for the full list.
                UserOrderActivity.launch(baseActivity, 1);
                break;
            case R.id.rela_waiting_send:   //待发货
                UserOrderActivity.launch(baseActivity, 2);
                break;
            case R.id.rela_waiting_receive: //待收货
                UserOrderActivity.launch(baseActivity, 3);
                break;
            case R.id.rela_order_all:  //全部订单
                UserOrderActivity.launch(baseActivity, -1);
                break;
            case R.id.vg_account://我的账户
                UserPurseActivity.launch(baseActivity);
                break;
            case R.id.iv_message:  //消息
                MessageActivity.launch(baseActivity);
                break;
            case R.id.vg_head:  //用户信息
                // Passes the shared static entity, which is null until a logged-in index response
                // has been handled.
                UserCenterActivity.launch(baseActivity, userInfoEntity);
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void responseCallback(StateEnum state) {

    }

    @Override
    public void responseErrMessage(String message) {
        // Ends the progress bar started in onResume; the views keep whatever they last showed.
        hideGoogleProgressBar();
    }

    @Override
    public void callbackData(CouponEntity couponEntity) {

    }

    @Override
    public void callbackData(UserIndex userIndex) {
        hideGoogleProgressBar();
        if (userIndex != null && userIndex.getResult() != null && userIndex.getResult().iconList != null && userIndex.getResult().iconList.size() > 0) {
            userGvAdapter.setListData(userIndex.getResult().iconList);
            vg_lines.setVisibility(View.VISIBLE);
        } else {
            vg_lines.setVisibility(View.GONE);
        }
        if (AppSettings.getInstance().isLoggedIn()) {
            showDate(userIndex);
        } else {
            showDate(null);
        }

    }

    /**
     * Takes one of four paths. A response with a null result returns without any change. A result
     * marked not logged in clears the session. A logged-in result is persisted and displayed. A
     * null argument resets the views to the logged-out look.
     */
    private void showDate(UserIndex userIndex) {
        if (userIndex != null && userIndex.getResult() == null) {
            return;
        }
        if (userIndex != null) {
            if (!userIndex.getResult().isIsLogin()) {
                userInfoEntity = null;
                // Cached user data is cleared on a worker thread through ThreadUtils. The toast
                // and the login screen follow at once, without waiting for the clearing to finish.
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        AppSettings.getInstance().clearUserData();
                    }
                });
                ToastUtils.showToast(AppUtils.getString(R.string.toast_show_date_failed));
                LoginActivity.launch(baseActivity);

            } else {
                customerJump = userIndex.getResult().customerJump;
                userInfoEntity = userIndex.getResult().getUserInfo();
                // The fields are copied into AppSettings before setUserInfo runs further down,
                // because setUserInfo only reads from there. A null user info skips the copy, but
                // the product and brand counts are still stored.
                if (userInfoEntity != null) {
                    AppSettings.getInstance().setUserName(userInfoEntity.getNickname());
                    AppSettings.getInstance().setPhone(userInfoEntity.getTelPhone());
                    AppSettings.getInstance().setAvatar(userInfoEntity.getLargeAvatar());
                    AppSettings.getInstance().setLevelName(userInfoEntity.levelName);
                    AppSettings.getInstance().setLevelId(userInfoEntity.levelId);
                    AppSettings.getInstance().setVipPoint(userInfoEntity.point);
                    AppSettings.getInstance().setUserPurse(userInfoEntity.getPurse());
                }
                AppSettings.getInstance().setCountProduct(userIndex.getResult().getCountProduct());
                AppSettings.getInstance().setCountBrand(userIndex.getResult().getCountBrand());
                // When the server asks for the profile to be completed, the completion screen
                // opens and gets the avatar-is-default flag, which is false when user info is
                // missing. Afterwards the header is refreshed from the cache just written.
                if (userIndex.getResult().needPerfect) {
                    boolean iconDefault = false;
                    if (userIndex.getResult().getUserInfo() != null) {
                        iconDefault = userIndex.getResult().getUserInfo().avatarIsDefault;
                    }
                    FinishUserInfoActivity.launch(baseActivity, iconDefault);
                }
                //设置个人信息
                setUserInfo();
                //待付款
                if (userIndex.getResult().getCountOrderWaitToPay() == 0) {
                    // For each order badge, a zero count hides it, and any other count shows it
                    // and passes the number to UnreadMsgUtils for display.
                    tv_wait_pay.setVisibility(View.GONE);
                } else {
                    tv_wait_pay.setVisibility(View.VISIBLE);
                    UnreadMsgUtils.show(tv_wait_pay, userIndex.getResult().getCountOrderWaitToPay());
                }
                //待发货
                if (userIndex.getResult().getCountWaitToShip() == 0) {
                    tv_wait_send.setVisibility(View.GONE);
                } else {
                    tv_wait_send.setVisibility(View.VISIBLE);
                    UnreadMsgUtils.show(tv_wait_send, userIndex.getResult().getCountWaitToShip());
                }
                //待收货
                if (userIndex.getResult().getCountShipToChina() == 0) {
                    tv_wait_receive.setVisibility(View.GONE);
                } else {
                    tv_wait_receive.setVisibility(View.VISIBLE);
                    UnreadMsgUtils.show(tv_wait_receive, userIndex.getResult().getCountShipToChina());
                }
                // The message dot follows hasNewMsg and stays hidden when user info is missing.
                if (userInfoEntity != null && userInfoEntity.hasNewMsg) {
                    tv_message_num.setVisibility(View.VISIBLE);

                } else {
                    tv_message_num.setVisibility(View.GONE);
                }
            }
        } else {
            // Logged-out look: every badge and the message dot are hidden, the default head is
            // shown and the shared entity is cleared. Names and counters are left to setUserInfo.
            tv_wait_pay.setVisibility(View.GONE);
            tv_wait_send.setVisibility(View.GONE);
            tv_wait_receive.setVisibility(View.GONE);
            img_head_bg.setVisibility(View.GONE);
            img_head.setImageResource(R.drawable.icon_default_head);

            tv_message_num.setVisibility(View.GONE);
            userInfoEntity = null;
        }
    }

    @Override
    public void getAliUserIdSuccess(String userId) {
        // Stores the chat user id so that other screens can read it from AppSettings.
        AppSettings.getInstance().setImUserId(userId);
    }


    @Override
    public void guessGroupSuccess(List<GroupProductItemResult> datas) {

    }

    @Override
    public void onlyForYouSuccess(List<ProductResult> list) {
        // The section hidden in onViewCreated becomes visible on the first successful load and
        // stays visible.
        vg_guess.setVisibility(View.VISIBLE);
        guessLikeListAdapter.setListData(list);

    }

    @Override
    public void onCallBackFailed(String message) {
    }


    @Override
    public void getAliUserIdFailed(String errorReason) {
        // A failed chat id lookup only hides the progress bar; no id is stored.
        hideProgressBar();
    }
}
