/*
 * Builds the user's "me" tab: a profile header, order-status shortcuts with count badges, a VIP
 * card, message and coupon markers and a recommended-products grid, and sends each tap to its own
 * activity. onActivityCreated creates the t, n and ab presenters and asks ab for recommendations,
 * which come back through onlyForYouSuccess. onResume asks t and n for fresh data when a.a().p()
 * is true; their results come back through callbackData and getAliUserId*. showDate writes the
 * returned user fields into a.a() and then redraws through setUserInfo, which reads those stored
 * values back. The static userInfoEntity holds the last loaded user and is read by onClick when it
 * opens the user-center and purse screens.
 */
package com.cylator.android.view.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.cylator.android.a.a.a_2;
import com.cylator.android.a.a.b;
import com.cylator.android.a.db;
import com.cylator.android.activity.AddressManagerActivity;
import com.cylator.android.activity.MessageActivity;
import com.cylator.android.activity.WaitListActivity;
import com.cylator.android.application.CylatorApplication;
import com.cylator.android.application.StateEnum;
import com.cylator.android.application.a;
import com.cylator.android.application.e;
import com.cylator.android.bean.GiftResult;
import com.cylator.android.bean.GroupProductItemResult;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.modle.GuessYouLikeListAdapter;
import com.cylator.android.modle.event.LoginEvent;
import com.cylator.android.modle.user.CouponEntity;
import com.cylator.android.modle.user.UserIndex;
import com.cylator.android.presenter.ab;
import com.cylator.android.presenter.n;
import com.cylator.android.presenter.t;
import com.cylator.android.utils.ae;
import com.cylator.android.utils.g;
import com.cylator.android.utils.o;
import com.cylator.android.utils.q;
import com.cylator.android.view.IGetAliUserInfoView;
import com.cylator.android.view.IMyView;
import com.cylator.android.view.IRecommendView;
import com.cylator.android.view.activity.CouponActivity;
import com.cylator.android.view.activity.FavoriteActivity;
import com.cylator.android.view.activity.FinishUserInfoActivity;
import com.cylator.android.view.activity.FriendTeaseRankingListActivity;
import com.cylator.android.view.activity.GroupListActivity;
import com.cylator.android.view.activity.LoginActivity;
import com.cylator.android.view.activity.SettingActivity;
import com.cylator.android.view.activity.ShareInviteActivity;
import com.cylator.android.view.activity.UserCenterActivity;
import com.cylator.android.view.activity.UserOrderActivity;
import com.cylator.android.view.activity.UserPurseActivity;
import com.cylator.android.view.activity.ViewHistoryActivity;
import com.cylator.android.view.activity.VipCenterActivity;
import com.cylator.android.view.activity.WebViewActivity;
import com.cylator.android.widget.MineScrollView;
import com.cylator.android.widget.MyGridView;
import com.com.highlight.HighLight;
import com.flyco.roundview.RoundTextView;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * Implements the three presenter callback interfaces, so every result and error from t, n and ab
 * arrives through the methods below, all on this one instance.
 */
public class MyTabFragment extends BaseFragment implements View.OnClickListener, IGetAliUserInfoView, IMyView, IRecommendView {

    private View convertView;
    private RelativeLayout rela_order_all, rela_waitting_pay, rela_waitting_send, rela_waitting_receive, rela_userInfo, vg_title;
    private RoundTextView tv_wait_pay, tv_wait_send, tv_wait_receive, coupon_num;
    private LinearLayout mGallery, linear_vip;
    private ImageView img_setting, img_head, img_head_bg, iv_vip_card_pic;
    private TextView tv_name, tv_unread_count, tv_message_num, tv_user_name, tv_vip_scores, tv_vip_level, tv_vip_point_str;
    /**
     * Static, so it outlives this fragment instance; it is null until showDate gets a logged-in
     * result, and both showDate(null) and a not-logged-in result reset it to null.
     */
    public static UserIndex.ResultEntity.UserInfoEntity userInfoEntity;
    private View v_title_bg, vg_guess;
    //我-猜你喜欢
    private MyGridView gv_guess;
    /**
     * Created once in onViewCreated; onlyForYouSuccess replaces its whole list each time results
     * arrive.
     */
    private GuessYouLikeListAdapter guessLikeListAdapter;

    private t myPresenter;
    private n mGetAliUserInfoPresenter;
    private ab recommendPresenter;
    private HighLight mHightLight;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        g.a(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs every time the tab comes back, so counts and badges are reloaded after returning
        // from an order or message screen; when p() is false, showDate(null) clears the badges and
        // avatar instead.
        if (a.a().p()) {
            showGoogleProgressBar();
            myPresenter.a();
            mGetAliUserInfoPresenter.a();
        } else {
            showDate(null);
        }
        // The unread count is read from the application on each resume and only toggles
        // visibility; the number itself is not written to the view here.
        if (CylatorApplication.getUnreadCount() > 0) {//消息数
            tv_unread_count.setVisibility(View.VISIBLE);
        } else {
            tv_unread_count.setVisibility(View.GONE);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.tab_my;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = super.onCreateView(inflater, container, savedInstanceState);
        return convertView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        myPresenter = new t(getActivity(), this);
        mGetAliUserInfoPresenter = new n(this);
        recommendPresenter = new ab(baseActivity, this);
        // The recommendation request is sent only here, once per activity creation, and not again
        // on resume; vg_guess stays hidden until its success callback runs.
        recommendPresenter.a(0, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //个人信息
        rela_userInfo = (RelativeLayout) view.findViewById(R.id.rela_userInfo);
        rela_userInfo.setOnClickListener(this);
        //常用功能
        rela_waitting_pay = (RelativeLayout) view.findViewById(R.id.rela_waiting_pay);
        rela_waitting_pay.setOnClickListener(this);
        rela_waitting_send = (RelativeLayout) view.findViewById(R.id.rela_waiting_send);
        rela_waitting_send.setOnClickListener(this);
        rela_waitting_receive = (RelativeLayout) view.findViewById(R.id.rela_waiting_receive);
        rela_waitting_receive.setOnClickListener(this);
        view.findViewById(R.id.sl_address).setOnClickListener(this);
        img_setting = (ImageView) view.findViewById(R.id.img_setting);
        img_setting.setOnClickListener(this);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_name.setVisibility(View.GONE);//隐藏
        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        view.findViewById(R.id.sl_save_product).setOnClickListener(this);
        view.findViewById(R.id.sl_follow_brand).setOnClickListener(this);
        vg_title = (RelativeLayout) view.findViewById(R.id.vg_title);
        v_title_bg = view.findViewById(R.id.v_title_bg);
        vg_title.setOnClickListener(this);
        //订单
        tv_wait_pay = (RoundTextView) view.findViewById(R.id.tv_wait_pay);
        tv_wait_send = (RoundTextView) view.findViewById(R.id.tv_wait_send);
        tv_wait_receive = (RoundTextView) view.findViewById(R.id.tv_wait_receive);
        view.findViewById(R.id.vg_head).setOnClickListener(this);
        img_head = (ImageView) view.findViewById(R.id.img_head);
        img_head_bg = (ImageView) view.findViewById(R.id.img_head_bg);
        rela_order_all = (RelativeLayout) view.findViewById(R.id.rela_order_all);
        rela_order_all.setOnClickListener(this);
        //vip
        linear_vip = (LinearLayout) view.findViewById(R.id.linear_vip);
        linear_vip.setVisibility(View.GONE);//默认为不显示vip
        iv_vip_card_pic = (ImageView) view.findViewById(R.id.iv_vip_card_pic);
        tv_vip_level = (TextView) view.findViewById(R.id.tv_vip_level);
        tv_vip_point_str = (TextView) view.findViewById(R.id.tv_vip_point_str);
        tv_vip_scores = (TextView) view.findViewById(R.id.tv_vip_scores);
        // setUserInfo must run after every view it touches is bound above (names, avatar, VIP
        // views, rela_userInfo, v_title_bg); calling it earlier in this method would dereference
        // null fields.
        setUserInfo();
        // convertView is the view returned by onCreateView, so it is the same tree as view and
        // these lookups find the same children.
        convertView.findViewById(R.id.sl_add_msg).setOnClickListener(this);
        convertView.findViewById(R.id.iv_message).setOnClickListener(this);
        convertView.findViewById(R.id.sl_account).setOnClickListener(this);
        convertView.findViewById(R.id.sl_coupon).setOnClickListener(this);
        convertView.findViewById(R.id.sl_history).setOnClickListener(this);
        convertView.findViewById(R.id.sl_invite).setOnClickListener(this);
        convertView.findViewById(R.id.sl_question).setOnClickListener(this);
        convertView.findViewById(R.id.sl_service).setOnClickListener(this);
         convertView.findViewById(R.id.sl_friend_tease).setOnClickListener(this);
        //我的拼团
        convertView.findViewById(R.id.sl_my_group).setOnClickListener(this);
        //猜你喜欢
        vg_guess = convertView.findViewById(R.id.vg_guess);
        vg_guess.setVisibility(View.GONE);
        gv_guess = (MyGridView) convertView.findViewById(R.id.gv_guess);
        // Keeps the grid from taking focus, so the enclosing scroll view does not jump down to it
        // when the items load.
        gv_guess.setFocusable(false);
        guessLikeListAdapter = new GuessYouLikeListAdapter(baseActivity);
        gv_guess.setAdapter(guessLikeListAdapter);
        //消息数
        tv_unread_count = (TextView) view.findViewById(R.id.tv_unread_count);
        //消息红点
        tv_message_num = (TextView) view.findViewById(R.id.view_message_noty);
        tv_message_num.setVisibility(View.GONE);
        //优惠券数量
        coupon_num = (RoundTextView) view.findViewById(R.id.coupon_num);
        coupon_num.setVisibility(View.GONE);
        //滚动
        MineScrollView scrollView = (MineScrollView) view.findViewById(R.id.scroll_container);
        scrollView.setOnScrollChangedListener(new MineScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // The title bar fades in over the first 260 px of scroll: t=130 gives alpha 0.5,
                // t=160 gives about 0.62, and from t=260 on the alpha is clamped to 1. The small
                // name appears only once t passes 160.
                float scale = (float) t / (float) ((160 + 100));
                if (scale > 1) scale = 1;
                if (t > 160) {
                    tv_name.setVisibility(View.VISIBLE);
                } else {
                    tv_name.setVisibility(View.GONE);
                }
                v_title_bg.setAlpha(scale);
            }
        });
        //测试线
        LinearLayout line_test = (LinearLayout) view.findViewById(R.id.line_test);
        // The test row and both of its buttons are hidden, so neither of their click listeners can
        // fire from the screen.
        line_test.setVisibility(View.GONE);
        Button test1 = (Button) view.findViewById(R.id.test1);
        test1.setVisibility(View.GONE);
        Button test2 = (Button) view.findViewById(R.id.test2);
        test2.setVisibility(View.GONE);
        test1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GroupListActivity.launch(baseActivity);
            }
        });
        test2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Draws the header only from values stored in a.a(), not from a network result. This lets it
     * run at view creation and on login events before any response exists; showDate stores the new
     * fields first and then calls this.
     */
    private void setUserInfo() {
        String nickname = a.a().j();
        // An empty stored value shows the not-logged-in text in both the title-bar name and the
        // header name.
        if (TextUtils.isEmpty(nickname)) {
            tv_name.setText(R.string.not_login);
            tv_user_name.setText(R.string.not_login);
        } else {
            tv_name.setText(nickname);
            tv_user_name.setText(nickname);
        }
        // With no stored avatar value, the avatar ring is hidden and the default head icon is
        // shown; otherwise q.f is given the value and the image view.
        if (TextUtils.isEmpty(a.a().k())) {
            img_head_bg.setVisibility(View.GONE);
            img_head.setImageResource(R.drawable.icon_default_head);
        } else {
            img_head_bg.setVisibility(View.VISIBLE);
            q.f(a.a().k(), img_head);
        }
        if (a.a().p()) {//vip
            linear_vip.setVisibility(View.VISIBLE);

            // Font size drops as the label grows: a level plus suffix under 6 characters gets
            // 13sp, 6 to 7 characters gets 11sp, and 8 or more gets 9sp. Both tv_vip_level and
            // tv_vip_point_str get the size picked here.
            if (!com.cylator.android.utils.ab.i(a.a().m())) {
                String level = a.a().m();
                int sp = 0;
                if ((level + e.a(R.string.my_vip)).length() < 6) {
                    sp = 13;
                } else if ((level + e.a(R.string.my_vip)).length() < 8) {
                    sp = 11;
                } else {
                    sp = 9;
                }
                tv_vip_level.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
                tv_vip_point_str.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
                tv_vip_level.setText(level + e.a(R.string.my_vip));
            } else {
                // When the stored level is rejected by ab.i, only the default label text is set;
                // the text sizes keep whatever they last had.
                tv_vip_level.setText(e.a(R.string.my_vip_level_default));
            }
            int scores = a.a().o();
            int sp;
            // Scores are sized by digit count: 9999 gets 13sp, 10000 to 99999 get 11sp, and 100000
            // and up get 9sp.
            if (scores < 10000) {
                sp = 13;
            } else if (scores < 100000) {
                sp = 11;
            } else {
                sp = 9;
            }
            tv_vip_scores.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            tv_vip_scores.setText(scores + "");

            // The card image is looked up by a resource name built from a.a().n(); a positive id
            // shows it, and anything else hides the image.
            int levelImgRid = com.cylator.android.utils.ab.a(getActivity(), "icon_vip_level_" + a.a().n(), "drawable");
            if (levelImgRid > 0) {
                iv_vip_card_pic.setVisibility(View.VISIBLE);
                iv_vip_card_pic.setImageResource(levelImgRid);
            } else {
                iv_vip_card_pic.setVisibility(View.GONE);
            }
        } else {
            linear_vip.setVisibility(View.GONE);
        }
        // This lookup and the title colour below run outside the VIP branch, so the header
        // background and title-bar colour follow the stored level for every user. If no resource
        // matches, they fall back to the level-1 drawable and colour.
        int levelImgRid = com.cylator.android.utils.ab.a(getActivity(), "bg_vip_level_" + a.a().n(), "drawable");
        if (levelImgRid > 0) {
            rela_userInfo.setBackgroundResource(levelImgRid);
        } else {
            rela_userInfo.setBackgroundResource(R.drawable.bg_vip_level_1);
        }

        int levelRid = com.cylator.android.utils.ab.a(getActivity(), "vip_level_" + a.a().n(), "color");
        if (levelRid > 0) {
            v_title_bg.setBackgroundColor(e.b(levelRid));
        } else {
            v_title_bg.setBackgroundColor(e.b(R.color.vip_level_1));
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        g.b(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The title bar and the profile header lead to the same screen. The order rows pass -1 for all
     * orders and 1, 2 or 3 for the three status rows.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vg_title:
            case R.id.rela_userInfo:
                VipCenterActivity.launch(getActivity());
                break;
            case R.id.vg_head:
                // userInfoEntity may be null here if no logged-in result has arrived yet; it is
                // passed through unchanged.
                UserCenterActivity.launch(getActivity(), userInfoEntity);
                break;
            case R.id.iv_message:
                MessageActivity.launch(getActivity());
                break;
            //订单
            case R.id.rela_order_all:
                UserOrderActivity.launch(getActivity(), -1);
                break;
            case R.id.rela_waiting_pay:
                UserOrderActivity.launch(getActivity(), 1);
                break;
            case R.id.rela_waiting_send:
                UserOrderActivity.launch(getActivity(), 2);
                break;
            case R.id.rela_waiting_receive:
                UserOrderActivity.launch(getActivity(), 3);
                break;
            //我的拼团
            case R.id.sl_my_group:
                GroupListActivity.launch(baseActivity);
                break;
            case R.id.sl_save_product:
                FavoriteActivity.launch(getActivity(), 0);
                com.cylator.android.utils.a.a().a(getActivity(), "click_loved_goods");
                break;
            case R.id.sl_follow_brand:
                FavoriteActivity.launch(getActivity(), 1);
                com.cylator.android.utils.a.a().a(getActivity(), "click_loved_brand");
                break;
            case R.id.sl_account:
                // When no user has been loaded, the purse screen gets an empty string; otherwise
                // it gets the value prefixed with "¥", for example a purse of 12.5 becomes
                // "¥12.5".
                String purse = "";
                if (userInfoEntity != null) {
                    purse = "¥" + userInfoEntity.getPurse();
                }
                UserPurseActivity.launch(getActivity(), purse);
                break;
            case R.id.sl_coupon:
                CouponActivity.launch(getActivity(), "MyTabFragment");
                com.cylator.android.utils.a.a().a(getActivity(), "click_my_coupon");
                break;
            case R.id.sl_friend_tease:
                FriendTeaseRankingListActivity.launch(getContext());
                break;
            case R.id.sl_invite:
                ShareInviteActivity.launch(getActivity());
                com.cylator.android.utils.a.a().a(getActivity(), "click_my_invite_friends");
                break;
            case R.id.sl_address:
                AddressManagerActivity.launch(getActivity());
                break;
            case R.id.sl_add_msg:
                WaitListActivity.launch(getActivity());
                break;
            case R.id.sl_history:
                ViewHistoryActivity.launch(getActivity());
                com.cylator.android.utils.a.a().a(getActivity(), "click_my_history");
                break;
            case R.id.sl_question:
                WebViewActivity.launch(getContext(), e.a(R.string.faq_url));
                com.cylator.android.utils.a.a().a(getActivity(), "click_my_faq");
                break;
            case R.id.sl_service:
                // Support chat opens only when p() is true; otherwise the login screen is opened.
                if (a.a().p()) {
                    CylatorApplication.launchIM(getActivity());

                } else {
                    LoginActivity.launch(getActivity());
                }
                break;
            case R.id.img_setting:
                SettingActivity.launch(getActivity());
                break;
        }
    }

    /**
     * When p() is false, it opens the login screen; otherwise it sends a "shareForFriend" request
     * through a_2, whose success handler only calls the base handler.
     */
    private void getGiftInfo() {
        if (!a.a().p()) {
            LoginActivity.launch(getActivity());
        } else {
            db gd = new db("shareForFriend");
            a_2.a().a(new b<GiftResult>(this, gd) {
                @Override
                public void onSuccess(GiftResult outDo) {
                    super.onSuccess(outDo);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //回调  获取用户信息--------------------------
    @Override//获取用户信息---------开始
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void responseCallback(StateEnum stateEnum) {
    }

    @Override
    public void responseErrMessage(String errMessage) {
        // Hides the spinner shown in onResume, so a failed user request does not leave it running.
        hideGoogleProgressBar();
    }

    @Override
    public void callbackData(CouponEntity couponEntity) {

    }

    @Override
    public void callbackData(UserIndex index) {
        // Stops the spinner started in onResume before drawing the result.
        hideGoogleProgressBar();
        showDate(index);
    }

    /**
     * There are three cases. A null index resets the order badges, the avatar and the message dot,
     * and clears the shared user. A result that is not logged in clears the user, passes a.a().q()
     * to o.a, shows a toast and opens login. A logged-in result stores the user and redraws
     * everything.
     */
    private void showDate(UserIndex index) {
        if (index != null) {
            if (!index.getResult().isIsLogin()) {//未登录
                userInfoEntity = null;
                // a.a().q() is wrapped in a Runnable and handed to o.a rather than called directly
                // on this thread.
                o.a(new Runnable() {
                    @Override
                    public void run() {
                        a.a().q();
                    }
                });
                ae.a(e.a(R.string.toast_show_date_failed));
                LoginActivity.launch(getActivity());
            } else {
                userInfoEntity = index.getResult().getUserInfo();
                // These fields are written into a.a() before setUserInfo runs below, because that
                // method reads only the stored values; running it first would draw the previous
                // user's data.
                a.a().c(userInfoEntity.getNickname());//nickName
                a.a().e(userInfoEntity.getTelPhone());
                a.a().d(userInfoEntity.getLargeAvatar());
                a.a().f(userInfoEntity.levelName);
                a.a().a(userInfoEntity.levelId);
                a.a().b(userInfoEntity.point);
                //第一次完善用户信息icon
                if (index.getResult().needPerfect) {
                    boolean isAvatarDefault = false;
                    if (index.getResult().getUserInfo() != null) {
                        isAvatarDefault = index.getResult().getUserInfo().avatarIsDefault;
                    }
                    FinishUserInfoActivity.launch(baseActivity, isAvatarDefault);
                }
                setUserInfo();
                // Each badge is hidden when its count is 0; otherwise it is shown with the count
                // set by the flyco helper. For example, 3 unpaid orders gives a visible badge with
                // 3.
                if (index.getResult().getCountOrderWaitToPay() == 0) {
                    tv_wait_pay.setVisibility(View.GONE);
                } else {
                    tv_wait_pay.setVisibility(View.VISIBLE);
                    com.flyco.tablayout.a.b.a(tv_wait_pay, index.getResult().getCountOrderWaitToPay());
                }
                if (index.getResult().getCountWaitToShip() == 0) {
                    tv_wait_send.setVisibility(View.GONE);
                } else {
                    tv_wait_send.setVisibility(View.VISIBLE);
                    com.flyco.tablayout.a.b.a(tv_wait_send, index.getResult().getCountWaitToShip());
                }
                if (index.getResult().getCountShipToChina() == 0) {
                    tv_wait_receive.setVisibility(View.GONE);
                } else {
                    tv_wait_receive.setVisibility(View.VISIBLE);
                    com.flyco.tablayout.a.b.a(tv_wait_receive, index.getResult().getCountShipToChina());
                }
                //消息红点
                if (userInfoEntity.hasNewMsg) {
                    tv_message_num.setVisibility(View.VISIBLE);
                } else {
                    tv_message_num.setVisibility(View.GONE);
                }
                //领券
                if (index.getResult().getCountCoupon() > 0) {
                    coupon_num.setVisibility(View.VISIBLE);
                    com.flyco.tablayout.a.b.a(coupon_num, index.getResult().getCountCoupon());
                } else {
                    coupon_num.setVisibility(View.GONE);
                }
            }
        } else {
            // The VIP section, the header names and coupon_num are not reset in this branch;
            // setUserInfo and the earlier hiding control them.
            tv_wait_pay.setVisibility(View.GONE);
            tv_wait_send.setVisibility(View.GONE);
            tv_wait_receive.setVisibility(View.GONE);
            img_head_bg.setVisibility(View.GONE);
            img_head.setImageResource(R.drawable.icon_default_head);
            tv_message_num.setVisibility(View.GONE);
            userInfoEntity = null;
        }
    }

    //获取用户信息-----------------已结束

    //保存阿里用户信息---------------
    @Override
    public void getAliUserIdSuccess(String userId) {//若用户信息查询成功
        // Only stores the returned id in a.a(); nothing on screen changes.
        a.a().g(userId);
    }

    @Override
    public void getAliUserIdFailed(String errMsg) {
        hideProgressBar();
    }
    //保存阿里用户信息-----------------已结束

    //接收登录广播-------- 设置登录用户信息--------------
    @Subscribe//接收-----登录-----广播
    public void onLoginStateChanged(LoginEvent event) {
        // The header is redrawn from the stored values for both login and logout. Only logout also
        // runs showDate(null) to clear the badges; after a login, the counts are reloaded by the
        // next onResume.
        setUserInfo();
        if (event.loginState) {
            if (a.a().p()) {
            }
        } else {
            showDate(null);
        }
    }
    //接收登录广播--------登录用户信息--------------已完成--

    //回调-结束-------------

    //------------   猜你喜欢  -------------
    @Override
    public void onlyForYouSuccess(List<ProductResult> list) {//获取数据回调 只为你--------用在这个页面猜你喜欢。
        // The grid section hidden in onViewCreated is shown only on success; a failure leaves it
        // hidden, since onCallBackFailed does nothing.
        vg_guess.setVisibility(View.VISIBLE);
        guessLikeListAdapter.setListData(list);
    }

    @Override
    public void onCallBackFailed(String str) {

    }

    @Override
    public void guessGroupSuccess(List<GroupProductItemResult> list) {

    }
    //------------   猜你喜欢  -------------结束
}
