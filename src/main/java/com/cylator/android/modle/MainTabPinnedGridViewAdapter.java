/*
 * Feeds the home tab's grid from one flat list of MainPageData rows, where each row's numeric type
 * picks both the layout inflated in getView and the branch that binds it. Callers add header rows
 * one at a time with addData and sale product rows (type 11) in bulk with addGoods, which can
 * replace the goods without touching the headers; clearHeader empties the whole list. getView
 * reuses the convertView the list hands back for the same type and inflates only on first use. It
 * then binds banners, icon strips, horizontal galleries and pagers, sizing many of them from the
 * screen width captured in the constructor. Clicks go to MainTabPresenter, activity launches or
 * EventBusHelper tab-change events.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.cylator.android.R;
import com.cylator.android.adapter.MainTabRecyclerViewAdapter;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.StateEnum;
import com.cylator.android.bean.BannerResult;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.BingoBrandInfoData;
import com.cylator.android.bean.HomeDailyListResult;
import com.cylator.android.bean.HomeDailyProductItemResult;
import com.cylator.android.bean.ListIndexOrderStatusResult;
import com.cylator.android.bean.MainPageData;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.bean.RecentlyUserListResult;
import com.cylator.android.bean.SaleResult;
import com.cylator.android.listener.OnRcvScrollListener;
import com.cylator.android.modle.adapter.BingoBrandGoodsRecyclerViewAdapter;
import com.cylator.android.modle.event.ChangeMainHomeTabEvent;
import com.cylator.android.modle.event.ChangeMainTabEvent;
import com.cylator.android.modle.user.FavoriteBrandEntity;
import com.cylator.android.modle.user.FavoriteProductEntity;
import com.cylator.android.modle.user.FavoriteRecommendEntity;
import com.cylator.android.presenter.BrandItemBinder;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.presenter.ProductItemBinder;
import com.cylator.android.ui.activity.LoginActivity;
import com.cylator.android.ui.activity.ProductDetailActivity;
import com.cylator.android.ui.interfaces.IFavoriteView;
import com.cylator.android.ui.interfaces.IVerticalViewPagerOnTuchView;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ViewSizeUtils;
import com.cylator.android.widget.IndicatorSelectAnimation;
import com.cylator.android.widget.MainBannerImageBanner;
import com.cylator.android.widget.MainBannerOrderBanner;
import com.cylator.android.widget.MainGroupBanner;
import com.cylator.android.widget.MainHomeSaleBanner;
import com.cylator.android.widget.MyGridView;
import com.cylator.android.widget.NoteBanner;
import com.cylator.android.widget.PinnedSectionGridView;
import com.cylator.android.widget.ViewPagerScroller;
import com.cylator.android.widget.clipviewpager.ScalePageTransformer;
import com.cylator.android.widget.clipviewpager.SpecialScalePageTransformer;
import com.cylator.android.widget.verticalviewpager.VerticalViewPager;
import com.flyco.pageindicator.anim.select.ZoomInEnter;
import com.flyco.pageindicator.indicator.FlycoPageIndicaor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 功能：
 * 1.MainTabGridView的Adapter
 */

public class MainTabPinnedGridViewAdapter extends BaseAdapter implements View.OnClickListener, IFavoriteView, PinnedSectionGridView.PinnedSectionListAdapter{
    private Context mContext;
    private ArrayList<MainPageData> mMainPageDatas = new ArrayList<>();
    private int mType;
    private RelativeLayout groupUser;
    private TextView currentView;
    /**
     * Set from the most recent type-4 row that was bound; the vertical pager's click handler reads
     * this field rather than a captured copy, so clicks resolve against whichever user list was
     * bound last.
     */
    private List<RecentlyUserListResult> listRecentlyUsers;
    private AnimationDrawable mAnimationDrawable;
    private TextView userInfo;
    private ImageView userIcon;
    private MainPageData mainPageData;
    private WindowManager windowManager;
    /**
     * Width in pixels of the default display, read once in the constructor; every width-derived
     * size computed below uses this stored value.
     */
    private int screenWidth;
    private int selectPosition;
    private int specialFirstIndex;//一个商品特卖与两个商品特卖分界
    public MainTabPinnedGridViewAdapter(Context context){
        mContext = context;
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
    }
    /**
     * Despite its name this drops every row, headers and goods alike, then refreshes the grid.
     */
    public void clearHeader(){
        mMainPageDatas.clear();
        notifyDataSetChanged();
    }
    /**
     * Appends a single row at the end; on-screen order is purely the order of these calls.
     */
    public void addData(MainPageData mainPageData){
        mMainPageDatas.add(mainPageData);
        notifyDataSetChanged();
    }
    //添加商品数据，isClear为true时先清除已有商品
    public void addGoods(ArrayList<MainPageData> mainPageDatas,boolean isClear){
        // When isClear is true only type-11 rows are removed, so header rows added earlier stay at
        // the top and the new goods are appended after them; with false the new goods simply
        // accumulate after the existing ones.
        if(isClear)
        clearAllGoods();
        mMainPageDatas.addAll(mainPageDatas);
        notifyDataSetChanged();
    }
    /**
     * Walks with an explicit Iterator so rows can be removed mid-loop; removing through the list
     * inside a for-each would throw ConcurrentModificationException.
     */
    private void clearAllGoods(){
        Iterator<MainPageData> iterator = mMainPageDatas.iterator();
        while (iterator.hasNext()) {
            MainPageData next = iterator.next();
            if(next.type==11){
                iterator.remove();
            }
        }
    }
    public void setType(int type){
        mType = type;
    }

    @Override
    public int getCount() {
        return mMainPageDatas.size();
    }

    @Override
    public MainPageData getItem(int position) {
        return mMainPageDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an id changes whenever rows before it are removed or
        // inserted.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Works in two passes: inflate a layout only when no recycled view is handed in, then bind
        // by type. The list recycles views per getItemViewType, so a recycled convertView matches
        // the branch that binds it. Every branch except type 11 returns early, leaving the view as
        // inflated or as last bound, when its data is null or empty.
        int type = getItemViewType(position);
        //初始化布局
        if (null == convertView) {
            // Types 10 and 16 are inflated here but have no binding branch below, so their layouts
            // are shown exactly as inflated.
            if(type==1) {//首页banner
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_big_banner, null);
            }else if(type==2) {//icon
                convertView = LayoutInflater.from(mContext).inflate(R.layout.maintab_icon, null);
            }else if(type==3) {//daily
                convertView = LayoutInflater.from(mContext).inflate(R.layout.maintab_daily_selected, null);
            }else if(type==4) {//圈圈人用户信息view
                convertView = LayoutInflater.from(mContext).inflate(R.layout.maintab_recently_users_view, null);
            }else if(type==5) {//品牌每日上新
                convertView = LayoutInflater.from(mContext).inflate(R.layout.maintab_hot_view, null);
            }else if(type==6) {//崔快抢
                convertView = LayoutInflater.from(mContext).inflate(R.layout.maintab_sale_part_view, null);
            }else if(type==7) {//二级分类
                convertView = LayoutInflater.from(mContext).inflate(R.layout.maintab_category_view, null);
            }else if(type==8) {//推荐banner
                convertView = LayoutInflater.from(mContext).inflate(R.layout.maintab_commend_banner, null);
            }else if(type==9) {//推荐商品list
                convertView = LayoutInflater.from(mContext).inflate(R.layout.maintab_commend_goods_list, null);
            }else if(type==10) {//猜你喜欢
                convertView = LayoutInflater.from(mContext).inflate(R.layout.maintab_guess_title, null);
            }else if(type==11) {//特卖商品
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_product_special_list, null);
            }else if(type==12) {//订单banner
                convertView = LayoutInflater.from(mContext).inflate(R.layout.maintab_order_banner, null);
            }else if(type==13) {//重要活动
                convertView = LayoutInflater.from(mContext).inflate(R.layout.maintab_activity_view, null);
            }else if(type==14) {//重要优惠劵
                convertView = LayoutInflater.from(mContext).inflate(R.layout.maintab_important_coupon_view, null);
            }else if(type==15) {//推荐商品详情
                convertView = LayoutInflater.from(mContext).inflate(R.layout.maintab_commend_goods_detail, null);
            }else if(type==16) {//推荐标题
                convertView = LayoutInflater.from(mContext).inflate(R.layout.maintab_commend_title, null);
            }else if(type==17) {//我的组团
                convertView = LayoutInflater.from(mContext).inflate(R.layout.maintab_group_detail_view, null);
            }else if(type==18) {//点评
                convertView = LayoutInflater.from(mContext).inflate(R.layout.maintab_star_note_list, null);
            }
        }
        if(type==11){//特卖商品
            // Each sale row carries up to two products, bound into the left and right halves with
            // the same ProductItemBinder arguments; goodsEntity2 may be null for a single-product
            // row.
            View layout_goods1 = CachedViewFinder.findViewCached(convertView, R.id.layout_goods1);
            View layout_goods2 = CachedViewFinder.findViewCached(convertView, R.id.layout_goods2);
            TextView view_line = (TextView) layout_goods1.findViewById(R.id.tv_top_line);
            TextView view_line2 = (TextView) layout_goods2.findViewById(R.id.tv_top_line);
            ProductResult pre1 = mMainPageDatas.get(position).goodsEntity1;
            ProductResult pre2 = mMainPageDatas.get(position).goodsEntity2;
            ProductItemBinder.bindProductItem(5, 1, mContext, layout_goods1, pre1, 3);
            ProductItemBinder.bindProductItem(5, 1, mContext, layout_goods2, pre2, 3);
            // specialFirstIndex starts at 0 and is set to the first position bound with two
            // products. Example: two-product rows at 8, 9 and 10 bound in that order: at 8 the
            // index is 0, so the top line shows and the index becomes 8; at 9 and 10 the index is
            // 8, so their lines are hidden. Single-product rows bound while the index is still 0
            // show the line.
            if(specialFirstIndex == 0 || specialFirstIndex == position){
                view_line.setVisibility(View.VISIBLE);
            }else{
                view_line.setVisibility(View.GONE);
            }
            // The right half's divider follows the same rule, and only a row with a second product
            // can set the index.
            if(pre2!=null){//选中特卖有2个商品
                if(specialFirstIndex == 0 || specialFirstIndex == position){
                    view_line2.setVisibility(View.VISIBLE);
                }else{
                    view_line2.setVisibility(View.GONE);
                }
                if(specialFirstIndex == 0){
                    specialFirstIndex = position;
                }
            }

        }else if(type==1) {//首页banner
            // Copies the banner items into a fresh list, so the banner's source is a separate list
            // object from the row's bigBannerList.
            List list = new ArrayList<>();
            if(mMainPageDatas.get(position).bigBannerList==null
                    || mMainPageDatas.get(position).bigBannerList.size()<=0){
                return convertView;
            }
            final List bigBannerList = mMainPageDatas.get(position).bigBannerList;
            for(int i=0;i<bigBannerList.size();i++){
                list.add(bigBannerList.get(i));
            }
            MainBannerImageBanner big_banner = (MainBannerImageBanner) CachedViewFinder.findViewCached(convertView, R.id.banner);
            // Height is set through ViewSizeUtils from the stored screen width with a 1.5 factor
            // before the source is set and scrolling starts.
            ViewSizeUtils.setBannerHeight(mContext,screenWidth,0,big_banner,1.5f);
            big_banner.setSource(list).startScroll();
            FlycoPageIndicaor flycoPageIndicaor = (FlycoPageIndicaor) CachedViewFinder.findViewCached(convertView, R.id.indicator_circle);
            // The dot indicator is hidden in favour of the text counter, which starts at 1/N and
            // is rewritten on each page selection, e.g. page index 2 of 5 shows 3/5.
            flycoPageIndicaor.setVisibility(View.GONE);
            final TextView textView = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_num);
            textView.setText("1/"+bigBannerList.size());
            big_banner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    textView.setText((position+1)+"/"+bigBannerList.size());
                }
                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }else if(type==2) {//icon
            LinearLayout ll_root = (LinearLayout) CachedViewFinder.findViewCached(convertView, R.id.root_maintab_icon);
            final ViewGroup iconLine = (ViewGroup) CachedViewFinder.findViewCached(convertView, R.id.line_icon);
            // Children are cleared first because a recycled view still holds the icons from its
            // previous bind; without this icons would pile up on each rebind. Clearing before the
            // empty check also leaves an empty row with no icons.
            ll_root.removeAllViews();
            if(mMainPageDatas.get(position).iconBanners==null || mMainPageDatas.get(position).iconBanners.size()<=0){
                return convertView;
            }
            // showIconLine on the row decides whether the separator under the icons is visible.
            if(mMainPageDatas.get(position).showIconLine){
                iconLine.setVisibility(View.VISIBLE);
            }else{
                iconLine.setVisibility(View.GONE);
            }
            final List<BannerTypeResult> iconBanners = mMainPageDatas.get(position).iconBanners;
            for(int i=0;i<iconBanners.size();i++){
                // Inflating against ll_root with attachToRoot false gives the item
                // LinearLayout.LayoutParams, which is what the cast further down relies on.
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_maintab_icon, ll_root, false);
                ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_maintab_icon_item);
                TextView tv_title = (TextView) itemView.findViewById(R.id.tv_maintab_icon_item);
                ImageDisplayUtils.displayImageRoundedFive(iconBanners.get(i).pic,imageView);
                tv_title.setText(iconBanners.get(i).title);
                // Copied to a final local because the anonymous listener can only capture
                // effectively final values; it indexes back into iconBanners when clicked.
                final int finalI = i;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainTabPresenter.handleBannerType(mContext,iconBanners.get(finalI));
                    }
                });
                // Width 0 with weight 1 makes the icons share the row equally: with 5 icons each
                // gets one fifth of the width.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                params.width = 0;
                params.weight =1;
                itemView.setLayoutParams(params);
                ll_root.addView(itemView);
            }
        }else if(type==3) {//daily
            if(mMainPageDatas.get(position).dailyBanners==null || mMainPageDatas.get(position).dailyBanners.list==null || mMainPageDatas.get(position).dailyBanners.list.size()<=0){
                return convertView;
            }
            HomeDailyListResult dailyBanners = mMainPageDatas.get(position).dailyBanners;
            List<BannerTypeResult> dailyBananer = dailyBanners.list;
            LinearLayout vg_daily_content = (LinearLayout) CachedViewFinder.findViewCached(convertView, R.id.vg_daily_content);
            TextView tvSelectTitle = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_select_title);
            // Falls back to the built-in selected title string when the server title is blank.
            if(!TextViewUtils.isBlankText(dailyBanners.title)){
                tvSelectTitle.setText(dailyBanners.title);
            }else{
                tvSelectTitle.setText(AppUtils.getString(R.string.home_selected_title));
            }
            // The server font color is used only when non-blank and different from the background
            // string; otherwise the default dark color is used so the title does not vanish into a
            // same-colored background. Color.parseColor throws IllegalArgumentException for a
            // non-blank string it cannot parse.
            if(!TextViewUtils.isBlankText(dailyBanners.fontcolor) && !TextUtils.equals(dailyBanners.fontcolor,dailyBanners.background)){
                tvSelectTitle.setTextColor(Color.parseColor(dailyBanners.fontcolor));
            }else{
                tvSelectTitle.setTextColor(AppUtils.getColor(R.color.color_333));
            }
            if(!TextViewUtils.isBlankText(dailyBanners.background)){
                vg_daily_content.setBackgroundColor(Color.parseColor(dailyBanners.background));
            }else{
                vg_daily_content.setBackgroundColor(AppUtils.getColor(R.color.white));
            }
            LinearLayout linDaily = (LinearLayout) CachedViewFinder.findViewCached(convertView, R.id.linear_daily_selected);
            // Cleared before refilling for the same reason as the icon row: a recycled view keeps
            // its old gallery items.
            linDaily.removeAllViews();
            for (int i = 0; i < dailyBananer.size(); i++) {
                final BannerTypeResult result=dailyBananer.get(i);
                // Each gallery image opens its banner target through MainTabPresenter and records
                // the click_home_selected_list event.
                View dailyView= View.inflate(mContext, R.layout.item_daily_selected_gallery,null);
                ImageView ivDaily = (ImageView) dailyView.findViewById(R.id.iv_daily_selected);
                ImageDisplayUtils.displayImageRoundedRadius(result.pic,ivDaily,10);
                ivDaily.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainTabPresenter.handleBannerType(mContext,result);
                        EventTracker.getInstance().trackEvent(mContext,"click_home_selected_list");
                    }
                });
                linDaily.addView(dailyView);
            }

        }else if(type==4) {//圈圈人用户信息view
            if(mMainPageDatas.get(position).listRecentlyUsers==null || mMainPageDatas.get(position).listRecentlyUsers.size()<=0){
                return convertView;
            }
            listRecentlyUsers=mMainPageDatas.get(position).listRecentlyUsers;
            LinearLayout userRoot = (LinearLayout) CachedViewFinder.findViewCached(convertView, R.id.liner_users_root);
            VerticalViewPager vp_vertical = (VerticalViewPager) CachedViewFinder.findViewCached(convertView, R.id.vp_vertical);
            // Starts at a large page index; the click handler maps any page back into the list
            // with a modulo, e.g. page 10002 with 4 users opens user 10002 % 4 = 2.
            vp_vertical.setCurrentItem(10000);
            vp_vertical.setPostTime(4500);
            vp_vertical.setVerticalInterface(new IVerticalViewPagerOnTuchView() {
                @Override
                public void onItemClick(int position) {
                    int nowPostion = position%listRecentlyUsers.size();
                    ProductDetailActivity.launch(mContext,listRecentlyUsers.get(nowPostion).pid,listRecentlyUsers.get(nowPostion).attrId);
                }
            });
            // The custom scroller stretches each page transition to 2000 ms and is installed on
            // the pager before the adapter is attached.
            ViewPagerScroller scroller = new ViewPagerScroller(mContext);
            scroller.setScrollDuration(2000);
            scroller.initViewPagerScroll(vp_vertical);
            // A new adapter is built on every bind, wrapping the same user list the click handler
            // reads.
            VerticalViewPagerAdapter speAdapter = new VerticalViewPagerAdapter(mContext);
            speAdapter.setListData(listRecentlyUsers);
            vp_vertical.setAdapter(speAdapter);
        }else if(type==5) {//品牌每日上新
            // Unlike most branches this one accepts an empty list; only a missing data object or
            // list skips binding.
            if(mMainPageDatas.get(position).dailyProductData==null || mMainPageDatas.get(position).dailyProductData.list==null){
                return convertView;
            }
            final HomeDailyProductItemResult dailyProductData = mMainPageDatas.get(position).dailyProductData;
            // jump is captured once for the scroll-to-end handler, while the more button rechecks
            // dailyProductData.jump for null at click time.
            final BannerTypeResult jumpResult = dailyProductData.jump;
            LinearLayout linerHotRoot = (LinearLayout) CachedViewFinder.findViewCached(convertView, R.id.liner_hot_root);
            RelativeLayout group_title = (RelativeLayout) CachedViewFinder.findViewCached(convertView, R.id.group_title);
            ImageView ivProductMore = (ImageView) CachedViewFinder.findViewCached(convertView, R.id.iv_product_more);
            TextView tvDailyTitle = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_daily_title);
            group_title.setVisibility(View.VISIBLE);
            ivProductMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(dailyProductData!=null && dailyProductData.jump!=null){
                        MainTabPresenter.handleBannerType(mContext,dailyProductData.jump);
                    }
                }
            });
            if(!TextViewUtils.isBlankText(dailyProductData.dailyTitle)){
                tvDailyTitle.setText(dailyProductData.dailyTitle);
            }else{
                tvDailyTitle.setText(AppUtils.getString(R.string.home_special_product_title));
            }
            // Header background falls back to transparent; the font color rule below compares
            // against backgroundTop, the same guard used for the daily block.
            if(!TextViewUtils.isBlankText(dailyProductData.backgroundTop)){
                group_title.setBackgroundColor(Color.parseColor(dailyProductData.backgroundTop));
            }else{
                group_title.setBackgroundColor(AppUtils.getColor(R.color.transparent));
            }
            if(!TextViewUtils.isBlankText(dailyProductData.fontcolor) && !TextUtils.equals(dailyProductData.fontcolor,dailyProductData.backgroundTop)){
                tvDailyTitle.setTextColor(Color.parseColor(dailyProductData.fontcolor));
            }else{
                tvDailyTitle.setTextColor(AppUtils.getColor(R.color.color_333));
            }
            if(!TextViewUtils.isBlankText(dailyProductData.backgroundBottom)){
                linerHotRoot.setBackgroundColor(Color.parseColor(dailyProductData.backgroundBottom));
            }else{
                linerHotRoot.setBackgroundColor(AppUtils.getColor(R.color.color_f8f8));
            }
            // A fresh horizontal adapter and layout manager are attached on every bind, and the
            // data is handed over last, after the scroll listener is in place.
            RecyclerView rlvHot = (RecyclerView) CachedViewFinder.findViewCached(convertView, R.id.rlv_hot_gallery);
            MainTabRecyclerViewAdapter mainTabRecyclerViewAdapter = new MainTabRecyclerViewAdapter(mContext);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rlvHot.setLayoutManager(layoutManager);
            rlvHot.setAdapter(mainTabRecyclerViewAdapter);
            //滑动到底部跳转
            rlvHot.setOnScrollListener(new OnRcvScrollListener(rlvHot,new OnRcvScrollListener.OnBottomListener() {
                @Override
                public void onBottom() {
                    // Scrolling the horizontal gallery to its end opens the same jump target and
                    // records the click_home_hot_product event.
                    MainTabPresenter.handleBannerType(mContext,jumpResult);
                    EventTracker.getInstance().trackEvent(mContext,"click_home_hot_product");
                }
            }));
            mainTabRecyclerViewAdapter.setData(dailyProductData);
        }else if(type==6) {//崔快抢活动
            if(mMainPageDatas.get(position).salePart==null ||
                    mMainPageDatas.get(position).salePart.list==null|| mMainPageDatas.get(position).salePart.list.size()<=0){
                return convertView;
            }
            SaleResult salePart = mMainPageDatas.get(position).salePart;
            MainHomeSaleBanner bootyBanner = (MainHomeSaleBanner) CachedViewFinder.findViewCached(convertView, R.id.maintab_sale_banner);
            bootyBanner.getViewPager().setPageTransformer(true, new ScalePageTransformer());
            TextView tvSaleMsg = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_sale_msg);
            // The banner is 70% of the screen wide with height = width / 1.85185185; on a 1080 px
            // screen that is 756 px wide and about 408 px tall.
            RelativeLayout.LayoutParams params_sale = (RelativeLayout.LayoutParams) bootyBanner.getLayoutParams();
            params_sale.width = (int) (screenWidth*0.7f);
            params_sale.height = (int) (params_sale.width/1.85185185f);
            bootyBanner.setLayoutParams(params_sale);
            FlycoPageIndicaor indicatorSale = (FlycoPageIndicaor) CachedViewFinder.findViewCached(convertView, R.id.maintab_indicator_sale);
            indicatorSale.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            bootyBanner.setSource(salePart.list).startScroll();
            // The indicator is tied to the banner's own pager with the list size so the dots match
            // the page count; it is shown only when there is more than one page.
            indicatorSale.setIsSnap(true).setSelectAnimClass(ZoomInEnter.class).setViewPager(bootyBanner.getViewPager(), salePart.list.size());
            if(salePart.list.size()>1){
                indicatorSale.setVisibility(View.VISIBLE);
            }else{
                indicatorSale.setVisibility(View.GONE);
            }
            // The update message is the front string, the server's updateNum and the back string
            // joined directly.
            tvSaleMsg.setText(AppUtils.getString(R.string.home_sale_update_front)+this.mMainPageDatas.get(position).salePart.updateNum+AppUtils.getString(R.string.home_sale_update_back));
        }else if(type==7) {//二级分类
            // Binds only when categoryMenu holds exactly three page lists; any other count leaves
            // the view unbound.
            if(mMainPageDatas.get(position).categoryMenu==null ||mMainPageDatas.get(position).categoryMenu.size()!=3){
                return convertView;
            }
            List<List<BannerTypeResult>> lists = mMainPageDatas.get(position).categoryMenu;
            MiantabCategoryPagerAdapter adaper = new MiantabCategoryPagerAdapter(mContext, lists);
            ViewPager pg_category = (ViewPager) CachedViewFinder.findViewCached(convertView, R.id.pg_maintab_category);
            // One cell is (screen width − 32 dp) / 4, doubled for two rows, plus 16 dp. With
            // integer math on a 1080 px screen at 3× density: (1080 − 96) / 4 = 246, × 2 = 492, +
            // 48 = 540 px.
            int dpToPx = AndroidUtils.dpToPx(32, mContext);
            int pgHeight = (screenWidth - dpToPx)/4*2;//两行的总高度
            int pgHeight2 = pgHeight + AndroidUtils.dpToPx(16,mContext);
            LinearLayout.LayoutParams params_pg = (LinearLayout.LayoutParams) pg_category.getLayoutParams();
            params_pg.height = pgHeight2;
            pg_category.setLayoutParams(params_pg);
            pg_category.setAdapter(adaper);
            PagerSlidingTabStrip tab_strip = (PagerSlidingTabStrip) CachedViewFinder.findViewCached(convertView, R.id.tab_maintab_category);
            // The offscreen limit equals the page count so every category page stays alive, and
            // the tab strip is attached after the adapter because PagerSlidingTabStrip needs the
            // pager's adapter when setViewPager is called.
            pg_category.setOffscreenPageLimit(adaper.getCount());
            tab_strip.setViewPager(pg_category);
        }else if(type==8){//推荐
            if(mMainPageDatas.get(position).itemforYou==null){
                return convertView;
            }
            BannerResult bannerResult = mMainPageDatas.get(position).itemforYou;
            // Types 8 and 15 hand the whole row to BrandItemBinder, one as a banner and one as a
            // product card.
            BrandItemBinder.bindBanner(mContext,convertView,bannerResult);
        }else if(type==9){//商品list
            if(mMainPageDatas.get(position).itemforYou==null){
                return convertView;
            }
            BannerResult bannerResult = mMainPageDatas.get(position).itemforYou;
            // Only forYouType 2 gets a horizontal product gallery; other values leave the layout
            // as inflated or last bound. The banner's jump and productList are copied into a
            // BingoBrandInfoData built with 1 before it reaches the adapter.
            if(bannerResult.forYouType==2){
                RecyclerView rlv_goods_gallery = (RecyclerView) CachedViewFinder.findViewCached(convertView, R.id.rlv_goods_gallery);
                BingoBrandGoodsRecyclerViewAdapter mainTabRecyclerViewAdapter = new BingoBrandGoodsRecyclerViewAdapter(mContext);
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rlv_goods_gallery.setLayoutManager(layoutManager);
                rlv_goods_gallery.setAdapter(mainTabRecyclerViewAdapter);
                BingoBrandInfoData brandInfoData = new BingoBrandInfoData(1);
                brandInfoData.jump = bannerResult.jump;
                brandInfoData.productList = bannerResult.productList;
                mainTabRecyclerViewAdapter.setData(brandInfoData);
            }
        }else if(type==12) {//订单状态
            if(mMainPageDatas.get(position).orderStatus==null){
                return convertView;
            }
            ListIndexOrderStatusResult orderStatus = mMainPageDatas.get(position).orderStatus;
            RelativeLayout rela_banner = (RelativeLayout) CachedViewFinder.findViewCached(convertView, R.id.rela_banner);
            RelativeLayout rela_login = (RelativeLayout) CachedViewFinder.findViewCached(convertView, R.id.rela_login);
            RelativeLayout rela_loading = (RelativeLayout) CachedViewFinder.findViewCached(convertView, R.id.rela_loading);
            // orderStatus.type selects one of three panels: -1 loading, 1 logged out, 3 order
            // banner. Each branch sets all three visibilities because a recycled view may still
            // show a different panel; any other value leaves the previous visibilities unchanged.
            if(orderStatus.type==-1){//加载状态
                rela_banner.setVisibility(View.GONE);
                rela_login.setVisibility(View.GONE);
                rela_loading.setVisibility(View.VISIBLE);
                // Sized like the order banner, screen width minus 16 dp with height width /
                // 2.5357144; the loading image's drawable must be an AnimationDrawable or the cast
                // throws ClassCastException.
                setRelativeLayoutSize(rela_loading,2.5357144f);
                ((AnimationDrawable) ((ImageView) CachedViewFinder.findViewCached(convertView, R.id.iv_order_loading)).getDrawable()).start();
            }else if(orderStatus.type==1){//未登录状态
                rela_banner.setVisibility(View.GONE);
                rela_login.setVisibility(View.VISIBLE);
                rela_loading.setVisibility(View.GONE);
                setRelativeLayoutSize(rela_login,2.5357144f);
                rela_login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginActivity.launch(mContext);
                    }
                });
            }else if(orderStatus.type==3){
                rela_banner.setVisibility(View.VISIBLE);
                rela_login.setVisibility(View.GONE);
                rela_loading.setVisibility(View.GONE);
                // A logged-in state with no orders hides all three panels, collapsing the row's
                // content.
                if(orderStatus.list==null || orderStatus.list.size()<=0){
                    rela_banner.setVisibility(View.GONE);
                    rela_login.setVisibility(View.GONE);
                    rela_loading.setVisibility(View.GONE);
                }else{
                    List list = orderStatus.list;
                    MainBannerOrderBanner bannerOrder = (MainBannerOrderBanner) CachedViewFinder.findViewCached(convertView, R.id.maintab_order_banner);
                    // Example on a 1080 px screen at 3× density: width 1080 − 48 = 1032 px, height
                    // 1032 / 2.5357144 ≈ 406 px.
                    RelativeLayout.LayoutParams params_banner = (RelativeLayout.LayoutParams) bannerOrder.getLayoutParams();
                    params_banner.width = screenWidth - AndroidUtils.dpToPx(16,mContext);
                    params_banner.height = (int) (params_banner.width*1/2.5357144f);
                    bannerOrder.setLayoutParams(params_banner);
                    FlycoPageIndicaor indicator = (FlycoPageIndicaor) CachedViewFinder.findViewCached(convertView, R.id.maintab_order_indicator);
                    bannerOrder.setSource(list).setDelay(0x7fffffff).startScroll();
                    indicator.setIsSnap(true).setSelectAnimClass(ZoomInEnter.class).setViewPager(bannerOrder.getViewPager(), list.size());
                    // Dots are shown only when there is more than one order to page through.
                    if(list.size()>1){
                        indicator.setVisibility(View.VISIBLE);
                    }else{
                        indicator.setVisibility(View.GONE);
                    }
                }
            }
        }else if(type==13) {//重要活动
            // Skips binding unless the promotion block has a non-empty list.
            if(mMainPageDatas.get(position).promotionSiteData==null || mMainPageDatas.get(position).promotionSiteData.list==null || mMainPageDatas.get(position).promotionSiteData.list.size()<=0){
                return convertView;
            }
            HomeDailyListResult activityBanner = mMainPageDatas.get(position).promotionSiteData;
            List<BannerTypeResult> imageResults = activityBanner.list;
            LinearLayout liner_activity_content = (LinearLayout) CachedViewFinder.findViewCached(convertView, R.id.liner_activity_content);
            MyGridView gv_maintab_activity = (MyGridView) CachedViewFinder.findViewCached(convertView, R.id.gv_maintab_activity);
            ImageView iv_maintab_site_title = (ImageView) CachedViewFinder.findViewCached(convertView, R.id.iv_maintab_site_title);
            // A new grid adapter is attached on every bind and receives the list after the title
            // image and background are set.
            MainTabActiviryGridViewAdapter mainTabActiviryGridViewAdapter = new MainTabActiviryGridViewAdapter(mContext);
            gv_maintab_activity.setAdapter(mainTabActiviryGridViewAdapter);
            ImageView iv_more = (ImageView) CachedViewFinder.findViewCached(convertView, R.id.iv_more);
            // Title image height is screen width / 7.6530614, about 141 px on a 1080 px screen;
            // the width is left to the layout.
            ViewGroup.LayoutParams layoutParams = iv_maintab_site_title.getLayoutParams();
            layoutParams.height = (int) (screenWidth/7.6530614f);
            iv_maintab_site_title.setLayoutParams(layoutParams);
            ImageDisplayUtils.displayTransparentImage(activityBanner.pic,iv_maintab_site_title);
            // Background falls back to white when the server color is blank; a non-blank
            // unparseable value makes Color.parseColor throw.
            if(!TextViewUtils.isBlankText(mMainPageDatas.get(position).promotionSiteData.background)){
                liner_activity_content.setBackgroundColor(Color.parseColor(mMainPageDatas.get(position).promotionSiteData.background));
            }else{
                liner_activity_content.setBackgroundColor(AppUtils.getColor(R.color.white));
            }
            mainTabActiviryGridViewAdapter.setListData(imageResults);
            iv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches the outer main tab to index 0 first, then posts the inner home tab
                    // change to 1 after 100 ms so it goes out after the outer switch has been
                    // dispatched. The Handler is created in the click callback on the UI thread,
                    // so the Runnable runs there too.
                    EventBusHelper.post(new ChangeMainTabEvent(0));
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBusHelper.post(new ChangeMainHomeTabEvent(1));
                        }
                    },100);
                }
            });
        }else if(type==14) {//重要优惠券
            if(mMainPageDatas.get(position).blackFridayData==null){
                return convertView;
            }
            // Kept final so the click listener can open this banner's target.
            final BannerTypeResult blackFridayData = mMainPageDatas.get(position).blackFridayData;
            RelativeLayout rela_im_root = (RelativeLayout) CachedViewFinder.findViewCached(convertView, R.id.rela_im_root);
            ImageView imageView = (ImageView) CachedViewFinder.findViewCached(convertView, R.id.iv_important);
            ImageDisplayUtils.displayRounded(mContext,imageView,blackFridayData.pic,0);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Height is screen width / 4.6875, 230 px on a 1080 px screen; the width is left to
            // the layout.
            layoutParams.height = (int) (screenWidth/4.6875f);
            imageView.setLayoutParams(layoutParams);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainTabPresenter.handleBannerType(mContext,blackFridayData);
                }
            });
        }else if(type==15){//推荐商品详情
            if(mMainPageDatas.get(position).itemforYou==null){
                return convertView;
            }
            BannerResult bannerResult = mMainPageDatas.get(position).itemforYou;
            BrandItemBinder.bindProductCard(mContext,convertView,bannerResult);
        }else if(type==17){//我的组团
            // Skips binding when there are no group entries.
            if(mMainPageDatas.get(position).groupData==null || mMainPageDatas.get(position).groupData.size()<=0){
                return convertView;
            }
            final List groupBananer = mMainPageDatas.get(position).groupData;
            TextView tv_home_more = (TextView) CachedViewFinder.findViewCached(convertView,R.id.tv_right);
            MainGroupBanner bootyBanner = (MainGroupBanner) CachedViewFinder.findViewCached(convertView, R.id.banner_group);
            bootyBanner.getViewPager().setPageTransformer(true, new SpecialScalePageTransformer());

            RelativeLayout.LayoutParams params_group = (RelativeLayout.LayoutParams) bootyBanner.getLayoutParams();
            // 88% of the screen width with height width / 1.96875: on a 1080 px screen 950 px wide
            // (950.4 truncated) and 482 px tall.
            params_group.width = (int) (screenWidth*0.88f);
            params_group.height = (int) (params_group.width/1.96875f);
            bootyBanner.setLayoutParams(params_group);
            FlycoPageIndicaor indicatorGroup = (FlycoPageIndicaor) CachedViewFinder.findViewCached(convertView, R.id.indicator_group);
            // Auto scroll is turned off before the source is set and startScroll is called, so
            // pages change only by swiping.
            bootyBanner.setAutoScrollEnable(false);
            bootyBanner.setSource(groupBananer).startScroll();
            // Dots use IndicatorSelectAnimation and are shown only when there is more than one
            // group.
            indicatorGroup.setIsSnap(true).setSelectAnimClass(IndicatorSelectAnimation.class).setViewPager(bootyBanner.getViewPager(), groupBananer.size());
            if(mMainPageDatas.get(position).groupData.size()>1){
                indicatorGroup.setVisibility(View.VISIBLE);
            }else{
                indicatorGroup.setVisibility(View.GONE);
            }
            tv_home_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The more link switches the home page's inner tab to index 3.
                    EventBusHelper.post(new ChangeMainHomeTabEvent(3));
                }
            });
        }else if(type==18){//点评
            if(mMainPageDatas.get(position).noteData==null || mMainPageDatas.get(position).noteData.size()<=0){
                return convertView;
            }
            TextView tv_home_more = (TextView) CachedViewFinder.findViewCached(convertView,R.id.tv_right);
            final List noteData = mMainPageDatas.get(position).noteData;
            // Same counter scheme as the big banner: starts at 1/N and tracks the selected page.
            final TextView tvNum = (TextView) CachedViewFinder.findViewCached(convertView,R.id.tv_num);
            tvNum.setText("1/"+noteData.size());

            NoteBanner bootyBanner = (NoteBanner) CachedViewFinder.findViewCached(convertView, R.id.note_banner);
            // Auto scroll is off; only the width is forced, to screen width minus 36 dp, and the
            // height stays as the layout defines it.
            bootyBanner.setAutoScrollEnable(false);
            bootyBanner.getViewPager().setPageTransformer(true, new ScalePageTransformer());
            ViewGroup.LayoutParams layoutParams = bootyBanner.getLayoutParams();
            layoutParams.width = screenWidth- AndroidUtils.dpToPx(36,mContext);
            bootyBanner.setLayoutParams(layoutParams);
            bootyBanner.setSource(noteData).startScroll();
            bootyBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    tvNum.setText((position+1)+"/"+noteData.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            tv_home_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches the main tab to index 2 only when no bingo URL is stored; when one
                    // is set the click does nothing here.
                    String bingoUrl = AppSettings.getInstance().getBingoUrl();
                    if(TextViewUtils.isBlankText(bingoUrl)){
                        EventBusHelper.post(new ChangeMainTabEvent(2));
                    }
                }
            });
        }
        return convertView;
    }
    private void setBannerSize(MainBannerImageBanner banner,float size){
        // Sets only the height, as screen width divided by size, keeping the layout's width; e.g.
        // size 2 on a 1080 px screen gives 540 px. The banner must sit in a RelativeLayout or the
        // params cast throws.
        RelativeLayout.LayoutParams params_group = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        params_group.height = (int) (screenWidth/size);
        banner.setLayoutParams(params_group);
    }
    private void setRelativeLayoutSize(RelativeLayout linearLayout,float size){
        // Width is screen width less 16 dp and height is width / size; the view's parent must be a
        // RelativeLayout, since the cast is on the params the parent created.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        int dpToPx = AndroidUtils.dpToPx(16, mContext);
        layoutParams.width = screenWidth - dpToPx;
        layoutParams.height = (int) (layoutParams.width*1f/size);
        linearLayout.setLayoutParams(layoutParams);
    }
    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void callbackFavoriteState(StateEnum stateEnum) {

    }

    @Override
    public void callbackFavoriteProductData(FavoriteProductEntity result) {

    }

    @Override
    public void callbackFavoriteBrandData(FavoriteBrandEntity result) {

    }

    @Override
    public void callbackFavoriteRecommend(FavoriteRecommendEntity result) {

    }

    @Override
    public int getViewTypeCount() {
        // The list keeps one recycle bucket per count and requires every value from
        // getItemViewType to lie in 0 to count − 1; the row types used here, 1 to 18, fit inside
        // 20.
        return 20;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the row's own type field unchanged, so the same number picks the layout in
        // getView and the recycling bucket.
        return mMainPageDatas.get(position).type;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // No view type is pinned, so the grid's pinned-section header behaviour never applies to
        // these rows.
        return false;
    }
}
