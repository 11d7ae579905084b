/*
 * Shows one star's detail screen: a swipeable picture banner, a vertically stacked list of
 * sections, and bottom actions for commenting and following. The star request fills the banner and
 * builds the list sections, and only then starts the hot-comment and guess-list requests, which
 * write into adapters created by fillData. Paging for the guess list is driven by scrolling to the
 * last item and tracked through mCurrentPage, mTotalPage and isLoading. New comments and replies
 * go through the comment presenter, whose success callback reloads the hot comments so the list
 * reflects the post.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.ListHotComment;
import com.cylator.android.api.StarRequest;
import com.cylator.android.api.GuessStarRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.adapter.StarCommentAdapter;
import com.cylator.android.adapter.StarDetailIntroAdapter;
import com.cylator.android.adapter.StarDetailProductAdapter;
import com.cylator.android.adapter.StarStaggeredGridAdapter;
import com.cylator.android.adapter.StarTitleAdapter;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BrandCommentItemResult;
import com.cylator.android.bean.BrandCommentResult;
import com.cylator.android.bean.FashionListStarResult;
import com.cylator.android.bean.ShareEntity;
import com.cylator.android.bean.StarBean;
import com.cylator.android.bean.UpLoadPicUrlResult;
import com.cylator.android.listener.AppBarStateChangeListener;
import com.cylator.android.listener.OnVlayoutScrollListener;
import com.cylator.android.presenter.FavoriteSetPresenter;
import com.cylator.android.presenter.SharePresenter;
import com.cylator.android.presenter.BrandCommentPresenter;
import com.cylator.android.ui.interfaces.IBrandCommentView;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.ClickThrottle;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.BottomDialog;
import com.com.highlight.HighLight;
import com.flyco.systembar.SystemBarHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Descb:偶像详情
 */
public class StarProductDetailActivity extends BaseCompatActivity implements
        View.OnClickListener,
        StarCommentAdapter.CommentPostView, StarDetailIntroAdapter.StarDetailInfoView, IBrandCommentView {
    /**
     * Views and adapters are assigned in initViews and fillData; the comment and grid adapters
     * stay null until the star data arrives.
     */
    private Toolbar mToolbar;
    private ImageView iv_share, iv_follow;
    private TextView tv_num, tv_follow_num;
    private RecyclerView mRecyclerView;
    private DelegateAdapter delegateAdapter;
    private StarDetailIntroAdapter introAdapter;
    private StarDetailProductAdapter productAdapter;
    private StarCommentAdapter commentAdapter;
    private StarStaggeredGridAdapter staggeredGridAdapter;
    /**
     * Kept across fillData calls once created, so guess items already loaded stay in the grid when
     * the sections are rebuilt.
     */
    private List<StarBean> guessList;
    private ViewPager mBanner;
    /**
     * Pixel height of each banner page, scaled to screen width, indexed like the picture list.
     */
    private int[] imgheights;
    private int screenWidth;
    private int mStarId;
    /**
     * mCurrentPage is the last guess page requested, starting at 0 and raised to 1 before the
     * first request; mTotalPage is updated only when a page with items comes back.
     */
    private int mTotalPage, mCurrentPage;
    /**
     * True while a guess request is in flight, so scrolling to the end cannot queue a second
     * request for the same page.
     */
    private boolean isLoading;
    private StarBean mStarBean;
    private TextView tv_title;
    private AppBarLayout mAppbar;
    private HighLight mHightLight;
    private ShareEntity mShareData;
    private BrandCommentPresenter mBrandCommentPresenter;
    private View replyView;
    private BottomDialog replyDialog;
    /**
     * Set together with isReply when a comment's reply action is used, and read when the dialog's
     * send action fires.
     */
    private int relayId;//回复评论id
    private boolean isReply;
    private EditText et_comment_star;

    public static void launch(Context context, int starId) {
        // Ids of zero or below open nothing and show a toast instead.
        if(starId > 0) {
            Intent intent = new Intent(context, StarProductDetailActivity.class);
            intent.putExtra("starId", starId);
            context.startActivity(intent);
        }else{
            ToastUtils.showToast(AppUtils.getString(R.string.empty_pager_toast));
        }
    }

    /**
     * Same as launch but adds FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is
     * not an Activity.
     */
    public static void launchByNewTask(Context context, int starId) {
        if(starId > 0){
            Intent intent = new Intent(context, StarProductDetailActivity.class);
            intent.putExtra("starId", starId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else{
            ToastUtils.showToast(AppUtils.getString(R.string.empty_pager_toast));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 标识位，标识键盘的弹出状态
    boolean isOpened = false;

    @Override
    protected int getContentView() {
        return R.layout.activity_star_product_detail;
    }

    @Override
    protected void initVariables() {
        // Cached screen width used to scale each banner picture's height.
        screenWidth = AppUtils.getScreenWidth();
        if (getIntent() != null) {
            // A missing extra leaves the id at 0, which is still sent to the star request.
            mStarId = getIntent().getIntExtra("starId", 0);
        }
        mBrandCommentPresenter = new BrandCommentPresenter(this, this);
    }

    @Override
    protected void initViews() {
        mAppbar = (AppBarLayout) findViewById(R.id.appbar);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        SystemBarHelper.immersiveStatusBar(this, 0.0F);
        SystemBarHelper.setHeightAndPadding(this, mToolbar);
        SystemBarHelper.setStatusBarDarkMode(this);
        setSupportActionBar(mToolbar);
        // The custom toolbar layout is inflated into the toolbar here, so the back, share and
        // title views looked up below only exist after this line.
        getLayoutInflater().inflate(R.layout.layout_star_detail_toolbar, mToolbar);
        findViewById(R.id.iv_back).setOnClickListener(this);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // The title text appears only when the app bar is fully collapsed; in the expanded or
        // intermediate states it is hidden, since the banner is showing.
        mAppbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset) {
                if (state == State.COLLAPSED) {//折叠
                    tv_title.setVisibility(View.VISIBLE);
                } else {//展开
                    tv_title.setVisibility(View.GONE);
                }
            }
        });

        mBanner = (ViewPager) findViewById(R.id.viewpager);
        tv_num = (TextView) findViewById(R.id.tv_num);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        final VirtualLayoutManager manager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addOnScrollListener(new OnVlayoutScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onLastItemVisible() {
                super.onLastItemVisible();
                if (mCurrentPage > mTotalPage) {
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_load_no_more_data));
                } else {
                    if (!isLoading) {
                        showGoogleProgressBar();
                        mCurrentPage++;
                        getGuessData();
                    }
                }
            }
        });

        // A dedicated pool that keeps up to 20 recycled views of view type 0.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 20);

        // The delegate adapter is set empty here and receives its section adapters in fillData.
        delegateAdapter = new DelegateAdapter(manager);
        mRecyclerView.setAdapter(delegateAdapter);

        findViewById(R.id.vg_comment_star).setOnClickListener(this);
        findViewById(R.id.vg_follow_star).setOnClickListener(this);
        iv_follow = (ImageView) findViewById(R.id.iv_follow);
        tv_follow_num = (TextView) findViewById(R.id.tv_follow_num);

        // The reply layout is inflated once and reused by every bottom dialog shown, so the text
        // field and send button keep the same instances.
        replyView = View.inflate(this, R.layout.dialog_star_product_reply_view, null);
        ((TextView) replyView.findViewById(R.id.tv_comment_action)).setOnClickListener(this);
        ViewGroup vg_comment_sticker = (ViewGroup) replyView.findViewById(R.id.group_reply_comment);
        et_comment_star = (EditText) replyView.findViewById(R.id.et_comment_star);
    }

    @Override
    protected void loadData() {
        // getData's onFinish hides this spinner whether the request succeeds or fails.
        showProgressBar();
        getData();
    }

    private void getData() {
        ApiRequestManager.getInstance().addToQueue(new ApiRequest(this, new StarRequest(mStarId)) {
            @Override
            public void onSuccess(Object s) {
                handleStarBean((StarBean) s);
            }

            // Data is only used when the star has at least one picture; otherwise nothing is
            // filled and mStarBean stays null, so the follow button does nothing. The order
            // matters: fillData must create commentAdapter and staggeredGridAdapter before the
            // hot-comment and guess responses try to fill them, and initViewPager relies on the
            // non-empty picture list for imgheights[0].
            public void handleStarBean(StarBean starBean) {
                super.onSuccess(starBean);
                if (starBean != null) {
                    if (starBean.picList != null && starBean.picList.size() > 0) {
                        mStarBean = starBean;
                        initViewPager(starBean.picList);
                        mShareData = starBean.share;
                        fillData();
                        loadHotCommentList();
                        getGuessData();
                    }
                }

            }

            @Override
            public void onFailure(VolleyError volleyError) {
                super.onFailure(volleyError);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressBar();
                hideGoogleProgressBar();
            }
        });
    }

    private void getGuessData() {
        // On the first call from getData the page is still 0, so page 1 is requested.
        if (mCurrentPage < 1) {
            mCurrentPage = 1;
        }
        isLoading = true;
        GuessStarRequest request = new GuessStarRequest(mStarId, mCurrentPage);
        ApiRequestManager.getInstance().addToQueue(new ApiRequest(this, request) {
            @Override
            public void onSuccess(Object s) {
                handleGuessList((FashionListStarResult) s);
            }

            public void handleGuessList(FashionListStarResult resultList) {
                super.onSuccess(resultList);
                if (resultList != null) {
                    if (resultList.list != null && resultList.list.size() > 0) {
                        if (staggeredGridAdapter != null) {
                            // Items are appended, not replaced, so each page extends the grid; an
                            // empty or null page changes neither the grid nor mTotalPage.
                            staggeredGridAdapter.addListData(resultList.list);
                            mTotalPage = resultList.totalPage;
                        }
                    }
                }
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                super.onFailure(volleyError);
                // Rolls back the increment made before the request, so the next end-of-list scroll
                // asks for the same page again.
                mCurrentPage--;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Cleared on success and failure alike, which re-enables scroll-triggered paging.
                isLoading = false;
                hideProgressBar();
                hideGoogleProgressBar();
            }
        });
    }

    public void loadHotCommentList() {
        ListHotComment hotComment = new ListHotComment(mStarId, 3);
        ApiRequestManager.getInstance().addToQueue(new ApiRequest(this, hotComment) {
            @Override
            public void onSuccess(Object s) {
                handleHotComments((BrandCommentResult) s);
            }

            // Blank entries bracket the fetched comments, so the adapter's first and last rows
            // carry no comment data while the rows between hold the comments. The adapter is
            // cleared and refilled, so reloading after a post replaces the list instead of
            // appending. An empty result leaves the single blank row set up by fillData.
            public void handleHotComments(BrandCommentResult commentResult) {
                super.onSuccess(commentResult);
                if (commentResult != null) {
                    if (commentResult.list != null && commentResult.list.size() > 0) {
                        List<BrandCommentItemResult> commentList = new ArrayList<BrandCommentItemResult>();
                        commentList.add(new BrandCommentItemResult());
                        commentList.addAll(commentResult.list);
                        commentList.add(new BrandCommentItemResult());
                        if (commentAdapter != null) {
                            commentAdapter.clear();
                            commentAdapter.setTotalComment(commentResult.total);
                            commentAdapter.setListData(commentList);
                        }
                    }
                }
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                super.onFailure(volleyError);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressBar();
                hideGoogleProgressBar();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                toShare();
                break;
            case R.id.tv_comment_action:
                // Blank input is ignored and the dialog stays open; otherwise the dialog is closed
                // before the request is sent.
                if (et_comment_star.getText() != null && !TextViewUtils.isBlankText(et_comment_star.getText().toString())) {
                    String conten = et_comment_star.getText().toString();
                    showGoogleProgressBar();
                    if (replyDialog != null) {
                        replyDialog.dismiss();
                    }
                    // isReply and relayId come from the last postComment, replyComment or
                    // comment-bar click, which decides between replying to that comment and
                    // posting a new comment on the star.
                    if (isReply) {
                        mBrandCommentPresenter.loadComments(relayId, conten);
                    } else {
                        mBrandCommentPresenter.submitComment(mStarId, 3, conten, null);
                    }

                }
                break;
            case R.id.vg_comment_star:
                isReply = false;
                showReplyDialog(null);
                break;
            case R.id.vg_follow_star:
                if(AppSettings.getInstance().isLoggedIn()){
                    // Needs loaded star data; taps repeated within 3000 ms under the same throttle
                    // key are ignored, so one favorite request runs at a time.
                    if(mStarBean != null && !ClickThrottle.isRepeatedCallWithin(R.id.line_like_comment, 3000L)){
                        // The current isSupport picks the direction: a followed star is unfollowed
                        // and an unfollowed one followed. The local flag and count change only in
                        // the success callback, then the icon and text are redrawn.
                        if(mStarBean.isSupport) {
                            FavoriteSetPresenter.setFavorite(this, false, 8, mStarBean.starId, "", new FavoriteSetPresenter.FavoriteCallback() {
                                @Override
                                public void favoriteSuccess() {
                                    mStarBean.isSupport = false;
                                    mStarBean.favoriteCount --;
                                    setFollowState();
                                }

                                @Override
                                public void favoriteFailed() {

                                }
                            });
                        }else{
                            FavoriteSetPresenter.setFavorite(this, true, 8, mStarBean.starId, "", new FavoriteSetPresenter.FavoriteCallback() {
                                @Override
                                public void favoriteSuccess() {
                                    mStarBean.isSupport = true;
                                    mStarBean.favoriteCount ++;
                                    setFollowState();
                                }

                                @Override
                                public void favoriteFailed() {

                                }
                            });
                        }
                    }
                }else{
                    LoginActivity.launchByNewTask(this);
                }
                break;
        }
    }

    /**
     * Icon follows isSupport; the label gets the count appended, and a count of zero or below is
     * shown as 0.
     */
    private void setFollowState(){
        if(mStarBean.isSupport){
            iv_follow.setImageResource(R.drawable.icon_saved_star_detail);
        }else{
            iv_follow.setImageResource(R.drawable.icon_save_not_star_detail);
        }
        if(mStarBean.favoriteCount > 0){
            tv_follow_num.setText(AppUtils.getString(R.string.button_star_follow) + mStarBean.favoriteCount);
        }else {
            tv_follow_num.setText(AppUtils.getString(R.string.button_star_follow) + "0");
        }
    }

    /**
     * 填充数据
     */
    private void fillData() {
        // An empty title leaves the toolbar title as it was.
        if(!TextUtils.isEmpty(mStarBean.title)){
            tv_title.setText(mStarBean.title);
        }
        tv_follow_num.setText(AppUtils.getString(R.string.button_star_follow) + mStarBean.favoriteCount);
        setFollowState();
        // Sections are rebuilt from scratch each time, in order: intro, then a product title and
        // products only when the star has products, then comments, then the guess title and the
        // two-column grid.
        delegateAdapter.clear();
        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        List<StarBean> introList = new ArrayList<>();
        introList.add(mStarBean);
        introAdapter = new StarDetailIntroAdapter(this, new LinearLayoutHelper(), R.layout.view_star_detail_intro, introList);
        introAdapter.setStarDetailInfoView(this);
        adapters.add(introAdapter);
        if (mStarBean.productList != null && mStarBean.productList.size() > 0) {
            adapters.add(new StarTitleAdapter(this, R.layout.view_star_detail_product_title, "同款单品"));
            productAdapter = new StarDetailProductAdapter(this, new LinearLayoutHelper(), R.layout.view_star_detail_product, mStarBean.productList);
            adapters.add(productAdapter);
        }
        List<BrandCommentItemResult> commentList = new ArrayList<>();
        // One blank entry so the comment section has a row before the hot comments arrive.
        commentList.add(new BrandCommentItemResult());
        commentAdapter = new StarCommentAdapter(this, new LinearLayoutHelper(), R.layout.view_star_detail_comment, commentList);
        commentAdapter.setCommentPostView(this);
        commentAdapter.setStarBean(mStarBean);
        adapters.add(commentAdapter);
        adapters.add(new StarTitleAdapter(this, R.layout.view_star_detail_staggered_title, "猜你喜欢"));
        if (guessList == null) {
            guessList = new ArrayList<StarBean>();
        }
        // 6 dp converted to pixels, used both as the gap between the two grid columns and as the
        // margin on every side.
        int space = AndroidUtils.dpToPx(6.0F, this);
        StaggeredGridLayoutHelper staggeredGridLayoutHelper = new StaggeredGridLayoutHelper(2, space);
        staggeredGridLayoutHelper.setMargin(space, space, space, space);
        staggeredGridAdapter = new StarStaggeredGridAdapter(this, staggeredGridLayoutHelper, R.layout.view_star_product_list, guessList);
        adapters.add(staggeredGridAdapter);
        delegateAdapter.setAdapters(adapters);
    }

    private void initViewPager(final List<StarBean.PicBean> datas) {
        // The guide overlay is shown once: the setting is cleared right after showing it.
        if (AppSettings.getInstance().isStarDetailGuide()) {
            showGuideMask();
            AppSettings.getInstance().dismissStarDetailGuide();
        }
        imgheights = new int[datas.size()];
        for (int index = 0; index < datas.size(); index++) {
            StarBean.PicBean picBean = datas.get(index);
            // Each page is as wide as the screen with its height kept to the picture's aspect
            // ratio; for example a 750 by 1000 picture on a 1080-pixel screen gives 1000/750 ×
            // 1080 = 1440 pixels.
            float itemScale = ((float) picBean.picInfo.height) / ((float) picBean.picInfo.width);
            int height = (int) (itemScale * screenWidth);
            imgheights[index] = height;
        }
        // The counter starts at the first page; onPageSelected keeps it current.
        tv_num.setText("1/" + imgheights.length);
        mBanner.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgheights.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is inflated on demand and added to the container; destroyItem removes
                // the same view, which isViewFromObject matches by identity.
                View view = LayoutInflater.from(StarProductDetailActivity.this).inflate(R.layout.item_star_detail_viewpager, null);
                ImageView iv_banner = (ImageView) view.findViewById(R.id.iv_banner);
                ImageDisplayUtils.displayRandomColorFaded(datas.get(position).url, iv_banner);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

        // The banner starts at the first picture's height, and this value also stands in for any
        // page whose computed height is 0.
        final int defaultHeight = imgheights[0];
        ViewGroup.LayoutParams pp = mBanner.getLayoutParams();
        pp.height = defaultHeight;
        mBanner.setLayoutParams(pp);

        mBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // There is no next page after the last one, so reading imgheights[position + 1]
                // there would go past the array.
                if (position == (imgheights.length - 1))
                    return;//加上这个，最后一页时就不会再onPageScrolled继而设置高度了
                //在positionOffset逐渐减小的过程中，也就是手指从右边向左边滑动过程中，高度应该有mBanner.getLayoutParams().height过渡到height
                float curOffsetHeight = (1 - positionOffset) * (imgheights[position] == 0 ? defaultHeight : imgheights[position]);
                // Height blends linearly from the current page to the next by the scroll offset;
                // for example pages of 1440 and 810 at offset 0.25 give 0.75 × 1440 + 0.25 × 810 =
                // 1282.5, cast to 1282.
                float nextOffsetHeight = (imgheights[position + 1] == 0 ? defaultHeight : imgheights[position + 1]) * positionOffset;
                int viewPagerCurHeight = (int) (nextOffsetHeight + curOffsetHeight);

                ViewGroup.LayoutParams pp = mBanner.getLayoutParams();
                pp.height = viewPagerCurHeight;
                mBanner.setLayoutParams(pp);
            }

            @Override
            public void onPageSelected(int position) {
                tv_num.setText(position + 1 + "/" + imgheights.length);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 监听根view，判断软键盘的弹出与隐藏
     */
    public void setListenerToRootView() {
        final View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // The difference between the root view and the content view grows when the
                        // soft keyboard shrinks the content; more than 100 pixels counts as open.
                        int heightDiff = contentView.getRootView().getHeight() - contentView.getHeight();
                        if (heightDiff > 100) { // 说明键盘是弹出状态
                            if (!isOpened) {

                            }
                            isOpened = true;
                        } else if (isOpened) {
                            isOpened = false;
                            mRecyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void toShare() {
        // Nothing happens until the star data has supplied share data.
        if (mShareData != null) {
            new SharePresenter(2, this, mShareData).show();
        }
    }

    /**
     * Called from the comment adapter; opens the dialog as a new comment, not a reply.
     */
    @Override
    public void postComment(View view) {
        isReply = false;
        showReplyDialog(null);
    }

    @Override
    public void replyComment(View view, BrandCommentItemResult commentItemResult) {
        isReply = true;
        relayId = commentItemResult.commentId;
        showReplyDialog(commentItemResult);
    }

    private void showReplyDialog(final BrandCommentItemResult commentItemResult) {
        if (AppSettings.getInstance().isLoggedIn()) {
            // The dialog is created once and reused; the show listener is set again on each call.
            if (replyDialog == null) {
                replyDialog = new BottomDialog(this, replyView, 0);
            }
            replyDialog.getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Focus is requested before asking for the keyboard, because showSoftInput
                    // acts on the focused field.
                    et_comment_star.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//显示输入法
                    imm.showSoftInput(et_comment_star, InputMethodManager.SHOW_IMPLICIT);
                }
            });
            // Text from an earlier dialog is cleared so each post starts empty.
            et_comment_star.setText("");
            // The hint names the author only for a reply whose item has user info; otherwise it
            // shows the reply label alone.
            if(isReply && commentItemResult != null && commentItemResult.userInfo != null){
                et_comment_star.setHint(AppUtils.getString(R.string.button_reply) + commentItemResult.userInfo.nickname + ":");
            }else{
                et_comment_star.setHint(AppUtils.getString(R.string.button_reply) + ":");
            }
            replyDialog.show();
        } else {
            // Without login no dialog appears; the login screen is opened in a new task.
            LoginActivity.launchByNewTask(this);
        }
    }

    /**
     * Called by the comment presenter after a post or reply succeeds; reloading the hot comments
     * refreshes the section, and that request's onFinish hides the spinner shown by the send
     * action.
     */
    @Override
    public void getDataSuccess(BrandCommentItemResult data) {
        loadHotCommentList();
    }

    @Override
    public void getDataFailed(String errorMsg) {
        // Hides the spinner shown by the send action, since no follow-up request will run.
        hideProgressBar();
        hideGoogleProgressBar();
    }

    @Override
    public void upLoadPicSuccess(List<UpLoadPicUrlResult> resultList) {

    }

    @Override
    public void upLoadPicFailed(String errorMsg) {

    }

    /**
     * Any exception while building or showing the mask is caught and ignored, so the detail screen
     * still loads without the guide.
     */
    private void showGuideMask() {
        try {
            mHightLight = new HighLight(this)
                    .addHighLight(R.id.toolbar
                            , R.layout.info_guild_star_detail
                            , new HighLight.OnPosCallback() {
                        @Override
                        public void getPos(float rightO, float bottomO, RectF rectHL, HighLight.MarginInfo infoHL) {
                            rectHL.top = rectHL.bottom + AndroidUtils.dpToPx(100.0F, StarProductDetailActivity.this);
                            rectHL.bottom = rectHL.top;
                            rectHL.left = rectHL.left + 1;
                            rectHL.right = rectHL.right + 1;
                            infoHL.rightMargin = rightO;
                            infoHL.topMargin = rectHL.top + rectHL.height();
                        }
                    });
            mHightLight.show();
        } catch (Exception e) {

        }
    }
}
