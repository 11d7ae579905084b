/*
 * Shows the VIP center. A launcher checks login before starting it. initViews wires up the header,
 * a level step bar, a card banner and an expandable benefits list. loadData then requests the
 * level configuration through a_2. On success the response is kept in mListLevelConfigResult,
 * setData fills the header, progress bar and banner cards and stores mLevelConfig, and the step
 * bar gets the same result. The step bar and the banner keep each other in sync, and both call
 * setBenefitsList with a 0-based index into mLevelConfig.
 */
package com.cylator.android.view.activity;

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
import com.cylator.android.a.a.a_2;
import com.cylator.android.a.bc;
import com.cylator.android.activity.BaseActivity;
import com.cylator.android.application.a;
import com.cylator.android.application.e;
import com.cylator.android.bean.ListLevelConfigResult;
import com.cylator.android.bean.UserBenefitsResult;
import com.cylator.android.bean.UserResult;
import com.cylator.android.bean.levelConfigResult;
import com.cylator.android.modle.adapter.VipBenefitsListAdapter;
import com.cylator.android.utils.ab;
import com.cylator.android.utils.b;
import com.cylator.android.utils.q;
import com.cylator.android.widget.CustomExpandableListView;
import com.cylator.android.widget.MineScrollView;
import com.cylator.android.widget.VipCardBanner;
import com.cylator.android.widget.VipStepView;
import com.cylator.android.widget.clipviewpager.ScalePageTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * vip会员中心界面
 */

public class VipCenterActivity extends BaseActivity implements View.OnClickListener  {

    private VipStepView vip_step_view;

    private VipCardBanner vip_card_banner;

    private LinearLayout linear_vip_benefits;

    private ImageView iv_benefits_pic;

    private TextView tv_benefits_level;

    private CustomExpandableListView elv_vip_benefits;

    private VipBenefitsListAdapter benefitsListAdapter;

    private ImageView iv_vip_card_pic;

    private TextView tv_user_name;

    private ImageView img_head;

    private TextView tv_vip_level;

    private TextView tv_point;

    private TextView tv_point_more;

    private TextView tv_point_long;

    private RelativeLayout rela_point_progress;

    private TextView tv_next_msg;

    private RelativeLayout rela_userInfo;//用户昵称、头像、vip背景

    private RelativeLayout rela_title;

    private TextView tv_split_line;//等级进度条的线

    private ImageView img_head_bg;//用户头像背景

    private boolean isExpandableClick = false;//判断是有单击展开列表

    private MineScrollView sc_info = null;//含有SCROLL子布局ScrollView

    private UserResult mUserInfo = null;//个人信息

    private int screenWidth;//屏幕的宽度

    private ListLevelConfigResult mListLevelConfigResult = null;

    /**
     * Level list from the last successful load with user info; it stays null until setData reaches
     * its end, so setBenefitsList does nothing and onPageSelected falls back to six pages until
     * then.
     */
    private List<levelConfigResult> mLevelConfig;

    public static void launch(Context context){
        // When a.a().p() is false, the login screen opens instead and this screen is not started
        // at all.
        if(!a.a().p()){
            //未登录时跳转登录
            LoginActivity.launch(context);
        }else {
            Intent intent = new Intent(context, VipCenterActivity.class);
            context.startActivity(intent);
        }
    }

    public static void launchByNewTask(Context context){
        if(!a.a().p()){
            //未登录时跳转登录
            LoginActivity.launchByNewTask(context);
        }else {
            Intent intent = new Intent(context, VipCenterActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed when the given context is not an Activity, such as
            // an application context or a service.
            intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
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
        // initViews sizes the banner from screenWidth, so this value has to be set before the
        // views are built.
        screenWidth = e.d();//获得屏幕的宽度
    }

    @Override
    protected void initViews() {
        sc_info = (MineScrollView) findViewById(R.id.sc_info);
        // Any relayout of the scroll view, such as after new data fills the views, jumps back to
        // the top. The exception is when the user has just expanded or collapsed a benefits group,
        // in which case the scroll position is kept.
        sc_info.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                if(!isExpandableClick){
                    sc_info.scrollTo(0, 0);//设为默认滚动到顶端
                }
            }
        });
        rela_title = (RelativeLayout) findViewById(R.id.rela_title);
        findViewById(R.id.tv_rule).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        rela_userInfo = (RelativeLayout) findViewById(R.id.rela_userInfo);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        img_head =  (ImageView) findViewById(R.id.img_head);
        img_head_bg = (ImageView) findViewById(R.id.img_head_bg);
        iv_vip_card_pic = (ImageView) findViewById(R.id.iv_vip_card_pic);
        tv_vip_level = (TextView) findViewById(R.id.tv_vip_level);
        tv_split_line = (TextView) findViewById(R.id.tv_split_line);
        rela_point_progress = (RelativeLayout) findViewById(R.id.rela_point_progress);
        tv_point_long = (TextView) findViewById(R.id.tv_point_long);
        tv_point = (TextView) findViewById(R.id.tv_point);
        tv_point_more = (TextView) findViewById(R.id.tv_point_more);
        tv_point_more.setVisibility(View.GONE);//默认不显示
        tv_next_msg = (TextView) findViewById(R.id.tv_next_msg);
        vip_step_view = (VipStepView) findViewById(R.id.vip_step_view);
        vip_step_view.setOnSelectedLevelId(new VipStepView.OnSelectedLevelIdView() {
            @Override
            public void OnSelectedId(int Id) {
                // Step ids are 1-based while banner pages and mLevelConfig are 0-based, so step 3
                // shows page 2 and the benefits at index 2; ids below 1 are ignored.
                if (Id >= 1) {
                    vip_card_banner.getViewPager().setCurrentItem(Id - 1);
                    setBenefitsList(Id - 1);
                }
            }
        });
        vip_card_banner = (VipCardBanner) findViewById(R.id.vip_card_banner);
        vip_card_banner.getViewPager().setPageTransformer(true, new ScalePageTransformer());
        RelativeLayout.LayoutParams bannerLayoutParams = (RelativeLayout.LayoutParams) vip_card_banner.getLayoutParams();
        // The banner is 70% of the screen width and keeps a 1.8518518 to 1 aspect. On a 1080 px
        // wide screen it becomes 756 by 408 px, the int cast dropping the fraction of 408.24.
        bannerLayoutParams.width = (int)(screenWidth*0.7f);
        bannerLayoutParams.height = (int)(bannerLayoutParams.width/1.8518518f);
        vip_card_banner.setLayoutParams(bannerLayoutParams);

        vip_card_banner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The fallback of 6 is used when no level list is loaded. The position is
                // folded into the level count and then shifted to the 1-based step id. For
                // example, page 7 with 6 levels selects step 2 and benefits index 1.
                int childCount = 6;//默认是6张
                if(mLevelConfig != null && mLevelConfig.size() > 0)
                    childCount = mLevelConfig.size();
                if(childCount>0){
                    position = position%childCount;
                    vip_step_view.setCurrentId(position+1);//设置选中
                    setBenefitsList(position);//加载当前这张的权益
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        linear_vip_benefits = (LinearLayout) findViewById(R.id.linear_vip_benefits);
        iv_benefits_pic = (ImageView) findViewById(R.id.iv_benefits_pic);
        tv_benefits_level = (TextView) findViewById(R.id.tv_benefits_level);
        elv_vip_benefits= (CustomExpandableListView) findViewById(R.id.elv_vip_benefits);
        // 添加点击监听
        elv_vip_benefits.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Set so the next relayout, caused by the group opening or closing, does not jump
                // the scroll view to the top; setBenefitsList clears it again.
                isExpandableClick = true;//展开或伸缩列表
                return false;//返回false，事件可以被传递给scrollView
            }
        });
        // The adapter starts empty; setBenefitsList hands it the benefits of whichever level is
        // selected.
        benefitsListAdapter=  new VipBenefitsListAdapter(getApplicationContext());
        elv_vip_benefits.setAdapter(benefitsListAdapter);
    }

    /**
     * Fills the screen from the response. Without userInfo, only the default avatar and header
     * colours are set and mLevelConfig is left untouched, so the banner cards and the benefits
     * list are not filled.
     */
    private void setData(ListLevelConfigResult vipResult){
        if (vipResult.userInfo != null) {
            mUserInfo = vipResult.userInfo;
            // When ab.i is true for largeAvatar the default head icon is shown; otherwise q.f
            // loads the image for a.a().k() into img_head, not largeAvatar itself.
            if(ab.i(mUserInfo.largeAvatar))
                img_head.setImageResource(R.drawable.icon_default_head);
            else
                q.f(a.a().k(), img_head);
            if(!ab.i(mUserInfo.nickname))
                tv_user_name.setText(""+mUserInfo.nickname);
            // 下一等级提示
            if(!ab.i(mUserInfo.nextLevelName))
                tv_next_msg.setText(e.a(R.string.vip_left_point_left)+mUserInfo.nextLevelName+e.a(R.string.vip_left_point_middle)+mUserInfo.nextLevelNeedPoint+e.a(R.string.vip_left_point_right));
            // 等级名称
            if(!ab.i(mUserInfo.levelName)) {
                tv_vip_level.setText(mUserInfo.levelName+e.a(R.string.my_vip));
                // 设置字体大小
                int textSize = 13;
                // The font shrinks as the label grows: under 6 characters gives 13sp, 6 or 7
                // characters gives 11sp, 8 or more gives 9sp. For example, a 7-character label
                // gets 11sp.
                if((mUserInfo.levelName+e.a(R.string.my_vip)).length()<6){
                    textSize = 13;
                }else if((mUserInfo.levelName+e.a(R.string.my_vip)).length()<8){
                    textSize = 11;
                }else{
                    textSize = 9;
                }
                tv_vip_level.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }else
                tv_vip_level.setText(e.a(R.string.my_vip_level_default));
            // Resources are looked up by a name built from levelId, so levelId 3 asks for
            // icon_vip_level_3. A result above zero counts as found; otherwise the card image is
            // hidden.
            int vip_level_card = ab.a(getApplicationContext(), "icon_vip_level_"+mUserInfo.levelId, "drawable");
            if (vip_level_card>0){
                iv_vip_card_pic.setVisibility(View.VISIBLE);
                iv_vip_card_pic.setImageResource(vip_level_card);
            }else {
                iv_vip_card_pic.setVisibility(View.GONE);
            }
            // 设置用户等级相关背景颜色
            int vip_level_color = ab.a(getApplicationContext(), "vip_level_"+mUserInfo.levelId, "color");
            // The level 1 colour is the fallback for the title, header and level text whenever no
            // colour named for the user's levelId is found; the line colour below falls back the
            // same way.
            if (vip_level_color>0){
                rela_title.setBackgroundColor(e.b(vip_level_color));
                rela_userInfo.setBackgroundColor(e.b(vip_level_color));
                tv_vip_level.setTextColor(e.b(vip_level_color));
            }else {
                rela_title.setBackgroundColor(e.b(R.color.vip_level_1));
                rela_userInfo.setBackgroundColor(e.b(R.color.vip_level_1));
                tv_vip_level.setTextColor(e.b(R.color.vip_level_1));
            }
            int vip_level_line_color = ab.a(getApplicationContext(), "vip_level_line_"+mUserInfo.levelId, "color");
            if (vip_level_line_color>0){
                tv_split_line.setBackgroundColor(e.b(vip_level_line_color));
                tv_point_more.setTextColor(e.b(vip_level_line_color));
            }else {
                tv_split_line.setBackgroundColor(e.b(R.color.vip_level_line_1));
                tv_point_more.setTextColor(e.b(R.color.vip_level_line_1));
            }


            // 每级对应的配色背景
            int bg_strip_id = ab.a(getApplicationContext(), "bg_corner_vip_levle_"+mUserInfo.levelId, "drawable");
            if(bg_strip_id>0)
                tv_point_long.setBackgroundResource(bg_strip_id);
            else
                tv_point_long.setBackgroundResource(R.drawable.bg_corner_vip_levle_1);
            //7 等级底线的积分
            String levelPoint = mUserInfo.levelPoint;
            ab.c(levelPoint);
            //1 升级需要的积分
            int nextLevelNeedPoint = mUserInfo.nextLevelNeedPoint;
            //2 用户当前的积分
            int currentPoint = mUserInfo.point;
            //8 升级所需最大积分
            int nextLevelPoint = mUserInfo.nextLevelPoint;
            //9 用户的下一等级id
            int nextLevelId = mUserInfo.nextLevelId;

            // 设置积分显示
            if(nextLevelId>0){
                // With a next level the counter reads point over nextLevelPoint, such as 300/1000;
                // at the top level it reads point over levelPoint instead.
                tv_point.setText(""+currentPoint+"/"+nextLevelPoint);
                tv_point_more.setText(""+currentPoint+"/"+nextLevelPoint);
            }else{
                tv_point.setText(""+currentPoint+"/"+levelPoint);
                tv_point_more.setText(""+currentPoint+"/"+levelPoint);
            }
            // 设置进度条长度
            int progressAllWidth = e.d()-b.a(17+15+70,getApplicationContext())-60;
            int minWith = 60; // 由于边角图片占位置 60
            // Only a user who still needs points gets a computed bar width; otherwise the bar
            // keeps its layout width and the counter is shown inside it.
            if(nextLevelNeedPoint>0) {
                // 需要计算,否则宽度写死
                double ratio = currentPoint * 1.0 / nextLevelPoint;
                // The ratio also picks where the counter is drawn: above 0.4 inside the bar as
                // tv_point, otherwise beside it as tv_point_more, so 0.3 in the example shows
                // tv_point_more.
                RelativeLayout.LayoutParams textViewLayoutParams = ((RelativeLayout.LayoutParams) tv_point_long.getLayoutParams());
                textViewLayoutParams.width = (int) (progressAllWidth * ratio) + minWith;
                tv_point_long.setLayoutParams(textViewLayoutParams);
                // 设置字体显示位置
                if (ratio > 0.4) {
                    // 在进度条里显示
                    tv_point.setVisibility(View.VISIBLE);
                    tv_point_more.setVisibility(View.GONE);
                } else {
                    // 在进度条外显示
                    tv_point.setVisibility(View.GONE);
                    tv_point_more.setVisibility(View.VISIBLE);
                }
            }else{
                // 没有下一级可升,则显示在进度条内
                // 在进度条里显示
                tv_point.setVisibility(View.VISIBLE);
                tv_point_more.setVisibility(View.GONE);
            }
            // One card per configured level, holding only its name and id, or six empty cards when
            // the list is empty, matching the six-page fallback in onPageSelected.
            List<UserResult> userResultList = new ArrayList<UserResult>();
            if (vipResult.levelConfig.size()>0) {
                int levelSize = vipResult.levelConfig.size();
                for (int i = 0; i < levelSize; i++) {
                    UserResult userResult = new UserResult();
                    userResult.levelName = vipResult.levelConfig.get(i).levelName;
                    userResult.levelId = vipResult.levelConfig.get(i).levelId;
                    userResultList.add(userResult);
                }
            }else{
                // 如果集合为空，设置6个空对象
                for (int i = 0; i < 6; i++) {
                    UserResult userResult = new UserResult();
                    userResultList.add(userResult);
                }
            }
            mUserInfo.isCurrentLevel = true;// 设置用户自己的等级卡片
            // The user's own card replaces the placeholder at levelId - 1, so levelId must lie
            // between 1 and the number of cards or set throws IndexOutOfBoundsException. For
            // example, levelId 2 replaces the second card.
            userResultList.set(mUserInfo.levelId-1, mUserInfo);
            // 设置滑动等级卡滚动
            ((VipCardBanner) vip_card_banner.setSource(userResultList).setDelay(Integer.MAX_VALUE)).startScroll();
            // 显示权益
            mLevelConfig = vipResult.levelConfig;
            // mLevelConfig is assigned just before this call because setBenefitsList does nothing
            // while it is null; the first benefits shown are those of the user's own level.
            setBenefitsList(mUserInfo.levelId-1);
        }else{
            // 没有用户信息
            img_head.setImageResource(R.drawable.icon_default_head);
            rela_title.setBackgroundColor(e.b(R.color.red_cylator));
            rela_userInfo.setBackgroundColor(e.b(R.color.red_cylator));
            tv_split_line.setBackgroundColor(e.b(R.color.vip_level_line_1));
        }
    }

    /**
     * position is a 0-based index into mLevelConfig. The call does nothing until setData has
     * stored a non-empty list, nor for a step that a shorter list has no entry for.
     */
    private void setBenefitsList(int position){
        if( null != mLevelConfig && position < mLevelConfig .size()){
            // Clearing the flag lets the relayout caused by new benefits scroll back to the top,
            // even after a group click had held the position.
            isExpandableClick = false;
            levelConfigResult mlevelConfigResult = mLevelConfig .get(position);
            int vip_level_card = ab.a(getApplicationContext(), "icon_vip_level_"+mlevelConfigResult.levelId, "drawable");
            if (vip_level_card>0){
                iv_benefits_pic.setVisibility(View.VISIBLE);
                iv_benefits_pic.setImageResource(vip_level_card);
            }else {
                iv_benefits_pic.setVisibility(View.GONE);
            }
            String levelName = mlevelConfigResult.levelName;
            tv_benefits_level.setText(""+levelName+e.a(R.string.vip_rights));
            List<UserBenefitsResult> levelBenefits = mlevelConfigResult.benefits;
            benefitsListAdapter.setGroupListData(levelBenefits);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_rule:
                // The rule screen opens only after a successful load and when ab.i is false for
                // levelRule; otherwise the tap does nothing.
                if(mListLevelConfigResult != null && !ab.i(mListLevelConfigResult.levelRule)){
                    VipRuleActivity.launch(this,mListLevelConfigResult.levelRule);
                }
                break;
            default:
                break;
        }

    }

    private void showCarriageMessage(TextView vipTextView){
    }

    @Override
    protected void loadData() {
        // The progress bar is shown here and hidden only in the request's onFinish callback, not
        // in onSuccess or onFailure.
        showProgressBar();
        a_2.a().a(new com.cylator.android.a.a.b(this,new bc()) {
            @Override
            public void onSuccess(Object response) {
                ListLevelConfigResult vipResult = (ListLevelConfigResult) response;
                // super.onSuccess runs before the null check, so it also receives a null response.
                // The result is stored for the rule button before setData and the step bar are
                // filled.
                super.onSuccess(vipResult);
                if(vipResult != null){
                    mListLevelConfigResult = vipResult;
                    setData(vipResult);
                    // The step bar receives the whole result even when userInfo is null and
                    // setData applied only the defaults.
                    vip_step_view.setVipData(vipResult);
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
}
