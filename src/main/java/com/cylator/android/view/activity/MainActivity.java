/*
 * Hosts the app's five main tabs: it keeps a custom bottom bar of image views in step with a
 * CommonTabLayout and a FragmentTabAdapter that swaps the fragments. changeToTab is the one path
 * for a tab change. It paints the icons either from skin bitmaps loaded in initViews or from
 * bundled drawables, shows one-time guide overlays for the bingo tab, and then asks the adapter to
 * switch fragments. At creation the activity starts requests for the cart count, a home activity
 * dialog, flash data and skin data, and it handles a JSON jump target passed as an intent extra.
 * Otto subscriber methods let other code switch tabs, refresh the cart badge or hide the root
 * view. Payment results from started activities are turned into FinishChargeEvent values.
 */
package com.cylator.android.view.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.a.a.a_2;
import com.cylator.android.a.ac;
import com.cylator.android.a.bs;
import com.cylator.android.a.cp;
import com.cylator.android.a.cq;
import com.cylator.android.activity.AppBaseActivity;
import com.cylator.android.application.e;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.GetFlashResult;
import com.cylator.android.bean.HomeActivityResult;
import com.cylator.android.bean.ProductGetCartNumberResult;
import com.cylator.android.bean.SkinResult;
import com.cylator.android.modle.FragmentTabAdapter;
import com.cylator.android.modle.event.ChangeMainTabEvent;
import com.cylator.android.modle.event.FinishChargeEvent;
import com.cylator.android.modle.event.MainShowEvent;
import com.cylator.android.modle.event.ShoppingCartNumEvent;
import com.cylator.android.utils.a;
import com.cylator.android.utils.ab;
import com.cylator.android.utils.ae;
import com.cylator.android.utils.g;
import com.cylator.android.utils.m;
import com.cylator.android.utils.n;
import com.cylator.android.utils.r;
import com.cylator.android.view.Fragment.ActivityFragmentDialog;
import com.cylator.android.view.Fragment.BingoTabFragment;
import com.cylator.android.view.Fragment.CategoryTabFragment;
import com.cylator.android.view.Fragment.FlashDialog;
import com.cylator.android.view.Fragment.MainTabParentFragment;
import com.cylator.android.view.Fragment.MyTabFragment;
import com.cylator.android.view.Fragment.ShoppingCartFragment;
import com.cylator.android.widget.c;
import com.com.highlight.HighLight;
import com.flyco.roundview.RoundTextView;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.a.b;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the base activity's hooks getContentView, initVariables, initViews and loadData, and
 * overrides serviceMessagesNumber.
 */
public class MainActivity extends AppBaseActivity {

    /**
     * These fields are filled by MainActivity$$ViewBinder when initVariables calls
     * ButterKnife.bind. They are null before that, so every method that touches them must run
     * after binding.
     */
    @Bind(R.id.tv_cart_num)
    RoundTextView mTvCartNum;
    @Bind(R.id.tv_service_message_num)
    TextView mTvServiceMessagNum;
    @Bind(R.id.iv_tab_home)
    ImageView mIvTabHome;
    @Bind(R.id.iv_tab_category)
    ImageView mIvTabCategory;
    @Bind(R.id.iv_tab_bingo)
    ImageView mIvTabBingo;
    @Bind(R.id.iv_tab_cart)
    ImageView mIvTabCart;
    @Bind(R.id.iv_tab_mine)
    ImageView mIvTabMine;
    /**
     * Although its type is TextView, mTabBottom is only used here as the bar whose background is
     * replaced by the skin background bitmap.
     */
    @Bind(R.id.group_tab_bottom)
    TextView mTabBottom;
    /**
     * vg_root is found by hand in initViews rather than bound, which is why onShowMainView
     * null-checks it.
     */
    private View vg_root;
    @Bind(R.id.rela_popup_container)
    RelativeLayout rela_popup_container;
    @Bind(R.id.tab_content)
    FrameLayout tab_content;
    @Bind(R.id.iv_tab_bingo_big)
    ImageView iv_tab_bingo_big;
    /**
     * mCurrentIndex holds the tab restored from saved state and defaults to 0. mCurrentPosition is
     * the tab last passed to changeToTab, and clickTestTab reads it.
     */
    private int mCurrentIndex;
    public FragmentTabAdapter mTabAdapter;
    /**
     * tl_2 receives the same five titles and icons. updateOrderNumber puts the cart badge on its
     * index 3, and onSaveInstanceState reads its current tab.
     */
    private CommonTabLayout tl_2;
    public List<Fragment> fragments = new ArrayList<>();

    /**
     * titles, iconUnselectIds and iconSelectIds are parallel arrays indexed by tab position: 0
     * home, 1 category, 2 bingo, 3 cart, 4 mine. tl_2() walks all three with one index, so they
     * must keep the same length and order.
     */
    private String[] titles = {e.a(R.string.main_tab_home), e.a(R.string.main_tab_category), e.a(R.string
            .main_tab_bingo),
            e.a(R.string.main_tab_cart), e.a(R.string.main_tab_mine)};
    private int[] iconUnselectIds = {
            R.drawable.icon_home_unselect, R.drawable.icon_category_unselect,
            R.drawable.icon_action_unselect, R.drawable.icon_cart_unselect,
            R.drawable.icon_my_unselect};
    private int[] iconSelectIds = {
            R.drawable.icon_home_selected, R.drawable.icon_category_selected,
            R.drawable.icon_action_selected, R.drawable.icon_cart_selected,
            R.drawable.icon_my_selected};
    private ArrayList<CustomTabEntity> tabs = new ArrayList<>();
    /**
     * Both delays are in milliseconds. The update check runs 5000 after loadData, and the home
     * activity dialog appears 3500 after its response is handled.
     */
    private int TIME_UPDATE_VERSION = 5000;
    private int TIME_SHOW_ACTIVITY = 3500;
    /**
     * mChangeSkin becomes true only when initViews loads the skin bitmaps. From then on,
     * changeToTab paints from mBitmapSparseArray instead of the bundled drawables.
     */
    private boolean mChangeSkin = false;
    private int mCurrentPosition = 0;
    /**
     * True while bingoTabPopup is on screen. It is set where the popup is shown and cleared only
     * by the popup's dismiss listener.
     */
    private boolean showBingoTabPopup = false;
    /**
     * Key layout: 0 is the bar background. Tab k (0 to 4) uses key 2k+1 for its normal icon and
     * 2k+2 for its highlighted icon; for example, the cart tab 3 uses keys 7 and 8.
     */
    private SparseArray<Bitmap> mBitmapSparseArray = new SparseArray<>();
    private PopupWindow bingoTabPopup;
    /**
     * Each guide method builds a new HighLight and overwrites this field with it.
     */
    private HighLight mHightLight;

    /**
     * Each small-icon handler switches to a fixed tab index and then passes a click event name to
     * a.a().a.
     */
    @OnClick(R.id.iv_tab_home)
    public void clickTabHome() {
        changeToTab(0);
        a.a().a(MainActivity.this, "click_main_tab_home");
    }

    @OnClick(R.id.iv_tab_category)
    public void clickTabCategory() {
        changeToTab(1);
        a.a().a(MainActivity.this, "click_main_tab_category");
    }

    @OnClick(R.id.iv_tab_cart)
    public void clickTabCart() {
        changeToTab(3);
        a.a().a(MainActivity.this, "click_main_tab_cart");
    }

    @OnClick(R.id.iv_tab_mine)
    public void clickTabMine() {
        changeToTab(4);
        a.a().a(MainActivity.this, "click_main_tab_mine");
    }

    /**
     * The big bingo icon toggles. From any other tab it switches to tab 2. On tab 2 it closes the
     * popup if it is showing and otherwise opens it, so two taps on an already selected bingo tab
     * open and then close the popup.
     */
    @OnClick(R.id.iv_tab_bingo_big)
    public void clickTestTab() {
        if (mCurrentPosition == 2) {
            if (showBingoTabPopup) {
                if (bingoTabPopup != null) {
                    bingoTabPopup.dismiss();
                }
            } else {
                showDetailMorePopupWindow();
            }
        } else {
            changeToTab(2);
        }
        a.a().a(MainActivity.this, "click_main_tab_bingo");
    }

    /**
     * Uses a plain intent with no extras, so handleWebIntent finds no jumpData on this launch.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Otto calls this for each posted ChangeMainTabEvent. It takes the same path as a tab click
     * but logs no click event.
     */
    @Subscribe
    public void onChangeTab(ChangeMainTabEvent event) {
        changeToTab(event.toIndex);
    }

    /**
     * The event's fields are not read; the badges are redrawn from the count stored in the
     * application object.
     */
    @Subscribe
    public void onUpdateOrderNumber(ShoppingCartNumEvent event) {
        updateOrderNumber();
    }

    @Override
    protected int getContentView() {
        return R.layout.main;
    }

    /**
     * INVISIBLE is used rather than GONE, so the hidden root keeps its place in the layout.
     */
    @Subscribe
    public void onShowMainView(MainShowEvent event) {
        if (event.isShow) {
            if (vg_root != null) {
                vg_root.setVisibility(View.VISIBLE);
            }
        } else {
            if (vg_root != null) {
                vg_root.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * A positive count shows a badge on tl_2 tab 3 with a fixed margin and hands the count to b.a
     * for mTvCartNum. Zero or a negative count hides both badges.
     */
    private void updateOrderNumber() {
        int cartNumber = com.cylator.android.application.a.a().t();
        if (cartNumber > 0) {
            tl_2.showMsg(3, cartNumber);
            tl_2.setMsgMargin(3, -15, 5);
            b.a(mTvCartNum, cartNumber);
        } else {
            tl_2.hideMsg(3);
            mTvCartNum.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the key that onSaveInstanceState writes; on a fresh start mCurrentIndex stays 0.
        if (savedInstanceState != null) {
            mCurrentIndex = savedInstanceState.getInt("current_tab_index", 0);
        }
        g.a(this);//注册事件总线
        showFlash();
        // The cart badge starts hidden until a count is applied.
        mTvCartNum.setVisibility(View.GONE);
        // These three calls only start requests; their results are handled in the callbacks
        // defined further down.
        getCartNumber();
        getHomeActivityFromNet();
        getFlash();
        // This call needs the bound views and mTabAdapter, because changeToTab uses both.
        changeToTab(mCurrentIndex);
        initView();
        // Jump data can arrive with the launching intent here, or with a later intent through
        // onNewIntent.
        handleWebIntent(getIntent().getStringExtra("jumpData"));
        boolean isFirstOpen = com.cylator.android.application.a.a().I();
        // The first-open guide is shown only when I() returns true, and J() is then called on the
        // same object.
        if (isFirstOpen) {
            showGuideBingoMaskFirst();
            com.cylator.android.application.a.a().J();
        }
    }

    @Override
    protected void loadData() {
        getSkin();
        // The check is posted as a Runnable on mHandler. Handler hands posted runnables to their
        // own run method, not to handleMessage, so this post does not reset the back-press flag
        // isExit.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkUpdate();
            }
        }, TIME_UPDATE_VERSION);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void changeToTab(int position) {
        mCurrentPosition = position;
        // Both bingo guides can fire during the same visit. Each one replaces mHightLight, and
        // each is followed by a call on the same application object.
        if(position == 2){
                if (com.cylator.android.application.a.a().y() && com.cylator.android.application.a.a().p()) {
                    showGuideBingoMyBrandMask();
                    com.cylator.android.application.a.a().z();
                }
                if(com.cylator.android.application.a
                        .a().K()){
                    showGuideBingoMask();
                    com.cylator.android.application.a.a().L();
                }
        }
        // skinBingoIconRatio stays 0 when ab.i(skinVersion) is true; otherwise it is the number
        // ab.f derives from the stored version.
        String skinVersion = com.cylator.android.application.a.a().at();
        double skinBingoIconRatio = 0;
        if (!ab.i(skinVersion)) {
            skinBingoIconRatio = ab.f(skinVersion);
        }
        // Skinned path: every icon first gets its normal bitmap using the key layout of
        // mBitmapSparseArray, and then the switch swaps in the highlighted bitmap for the chosen
        // position.
        if (mChangeSkin) {
            if (mBitmapSparseArray.get(0) != null) {//背景 全部变为非高亮图标
                mTabBottom.setBackground(new BitmapDrawable(mBitmapSparseArray.get(0)));
            }
            mIvTabHome.setImageBitmap(mBitmapSparseArray.get(1));
            mIvTabCategory.setImageBitmap(mBitmapSparseArray.get(3));
            // The skin bingo image is used only if the ratio is above 3.6 and the bitmap is taller
            // than 150 px. A ratio of 4.0 with a 200 px bitmap uses the skin image; a ratio of
            // 3.5, or a height of 120, falls back to the bundled drawable.
            int bitmapBingoOriginalHeight = mBitmapSparseArray.get(5).getHeight();
            if (skinBingoIconRatio > 3.6 && bitmapBingoOriginalHeight > 150) {
                r.b("BingoHeight---" + bitmapBingoOriginalHeight);
                iv_tab_bingo_big.setImageBitmap(mBitmapSparseArray.get(5));//非高亮bingo
            } else {
                iv_tab_bingo_big.setImageResource(R.drawable.tab_bingo_big_normal);
            }
            mIvTabCart.setImageBitmap(mBitmapSparseArray.get(7));
            mIvTabMine.setImageBitmap(mBitmapSparseArray.get(9));
            switch (position) {
                case 0:
                    mIvTabHome.setImageBitmap(mBitmapSparseArray.get(2));
                    break;
                case 1:
                    mIvTabCategory.setImageBitmap(mBitmapSparseArray.get(4));
                    break;
                case 2:
                    // Applies the same 3.6 and 150 px test to the highlighted bitmap at key 6.
                    int bitmapBingoHeight = mBitmapSparseArray.get(6).getHeight();
                    if (skinBingoIconRatio > 3.6 && bitmapBingoHeight > 150) {
                        r.b("BingoHeight---" + bitmapBingoHeight);
                        iv_tab_bingo_big.setImageBitmap(mBitmapSparseArray.get(6));//高亮bingo
                    } else {
                        iv_tab_bingo_big.setImageResource(R.drawable.tab_bingo_big_select);
                    }
                    break;
                case 3:
                    mIvTabCart.setImageBitmap(mBitmapSparseArray.get(8));
                    break;
                case 4:
                    mIvTabMine.setImageBitmap(mBitmapSparseArray.get(10));
                    break;
                default:
                    break;
            }
        } else {
            // Unskinned path: all icons are reset to their bundled normal drawables before the
            // chosen one is set to its selected drawable.
            mIvTabHome.setImageResource(R.drawable.tab_home_normal);
            mIvTabCategory.setImageResource(R.drawable.tab_category_normal);
            iv_tab_bingo_big.setImageResource(R.drawable.tab_bingo_big_normal);
            mIvTabCart.setImageResource(R.drawable.tab_cart_normal);
            mIvTabMine.setImageResource(R.drawable.tab_mine_normal);
            switch (position) {
                case 0:
                    mIvTabHome.setImageResource(R.drawable.tab_home_select);
                    break;
                case 1:
                    mIvTabCategory.setImageResource(R.drawable.tab_category_select);
                    break;
                case 2:
                    iv_tab_bingo_big.setImageResource(R.drawable.tab_bingo_big_select);
                    break;
                case 3:
                    mIvTabCart.setImageResource(R.drawable.tab_cart_select);
                    break;
                case 4:
                    mIvTabMine.setImageResource(R.drawable.tab_mine_select);
                    break;
                default:
                    break;
            }
        }

        // The fragment switch comes last, after the icons are painted. mTabAdapter is created in
        // initViews, so changeToTab cannot run before that.
        mTabAdapter.changeToTab(position);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleWebIntent(intent.getStringExtra("jumpData"));
    }

    private void handleWebIntent(String jumpData) {
        // A null or empty extra is ignored. Otherwise the JSON is parsed into a BannerTypeResult
        // using a Gson TypeToken type and the object from n.a(), and the result is handed to the
        // presenter's a method.
        if (!TextUtils.isEmpty(jumpData)) {
            Type type = new TypeToken<BannerTypeResult>() {
            }.getType();
            BannerTypeResult searchResult = (BannerTypeResult) n.a().fromJson(jumpData, type);
            com.cylator.android.presenter.r.a(MainActivity.this, searchResult);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void serviceMessagesNumber(int number) {
        super.serviceMessagesNumber(number);
        // Only a positive number shows the service-message marker.
        if (number > 0) {
            mTvServiceMessagNum.setVisibility(View.VISIBLE);
        } else {
            mTvServiceMessagNum.setVisibility(View.GONE);
        }
    }

    private void initView() {
        mTvServiceMessagNum.setVisibility(View.GONE);
        rela_popup_container.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = iv_tab_bingo_big.getLayoutParams();
        // The icon's width is one fifth of e.d(), one share for each of the five tabs.
        int width = e.d() / 5;
        // The multiplication happens before the integer division by 146. For example, if b.a
        // returns 150, the height is 150*180 = 27000, and 27000/146 = 184.
        params.height = com.cylator.android.utils.b.a(50.0f, this) * 180 / 146;
        params.width = width;
        iv_tab_bingo_big.setLayoutParams(params);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the tab reported by tl_2 under the key that onCreate reads back.
        outState.putInt("current_tab_index", tl_2.getCurrentTab());
    }

    private void getFlash() {
        a_2.a().a(new com.cylator.android.a.a.b<GetFlashResult>(this, new cp()) {
            @Override
            public void onSuccess(GetFlashResult response) {
                handleFlashResult(response);
            }

            public void handleFlashResult(GetFlashResult result) {
                // super.onSuccess runs first so the base callback's own handling is kept. Only a
                // non-null banner is passed to m.a under key 1, the same key that showFlash reads.
                super.onSuccess(result);
                if (result != null && result.banner != null) {
                    m.a(1, result.banner);
                }
            }
        });
    }

    private void showFlash() {
        // FlashDialog is shown only when m.a(1) yields a result with a picture and m.b(1) is
        // non-null. If m.b(1) is null, the result is passed back to m.a under key 1 instead.
        BannerTypeResult result = m.a(1);
        if (result != null && result.pic != null) {
            if (m.b(1) != null) {
                FlashDialog.newInstance(result).show(getSupportFragmentManager(), "");
            } else {
                m.a(1, result);
            }
        }
    }

    private void getHomeActivityFromNet() {
        a_2.a().a(new com.cylator.android.a.a.b<HomeActivityResult>(this, new ac()) {
            @Override
            public void onSuccess(HomeActivityResult response) {
                handleHomeActivityResult(response);
            }

            public void handleHomeActivityResult(final HomeActivityResult result) {
                super.onSuccess(result);

                // Only an activity with a type above 0 schedules the dialog, after
                // TIME_SHOW_ACTIVITY on a new Handler. A missing activity, or a type of 0 or less,
                // shows nothing.
                if (result != null && result.activity != null && result.activity.type > 0) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ActivityFragmentDialog.newInstance(result.activity).show
                                    (getSupportFragmentManager(), "");
                        }
                    }, TIME_SHOW_ACTIVITY);
                }
            }
        });
    }

    private void tl_2() {
        // Pairs title i with selected icon i and unselected icon i. tabs is never cleared, so this
        // must run only once per activity.
        for (int i = 0; i < titles.length; i++) {
            tabs.add(new c(titles[i], iconSelectIds[i], iconUnselectIds[i]));
        }
        tl_2.setTabData(tabs);
    }

    @Override
    protected void initVariables() {
        // Fills the @Bind fields through the generated MainActivity$$ViewBinder.
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        vg_root = findViewById(R.id.vg_root);
        // The list order fixes the tab indices used everywhere else, so it must stay home,
        // category, bingo, cart, mine.
        fragments.add(new MainTabParentFragment());//首页
        fragments.add(new CategoryTabFragment());//分类
        fragments.add(new BingoTabFragment());//Bingo
        fragments.add(ShoppingCartFragment.newInstance(true));//购物车
        fragments.add(new MyTabFragment());//我的

        tl_2 = (CommonTabLayout) findViewById(R.id.tl_2);
        tl_2();

        // The adapter receives the fragments, the container id and tl_2. The extra checked-change
        // listener does nothing.
        mTabAdapter = new FragmentTabAdapter(this, fragments, R.id.tab_content, tl_2);
        mTabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int i, int index) {

            }
        });
        // When m.l() is true, all eleven skin bitmaps are loaded and mChangeSkin is set. Otherwise
        // the map stays empty and changeToTab uses the bundled drawables.
        if (m.l()) {
            mBitmapSparseArray.put(0, m.f("skin_background"));

            mBitmapSparseArray.put(1, m.f("skin_icon0"));
            mBitmapSparseArray.put(2, m.f("skin_heighticon0"));

            mBitmapSparseArray.put(3, m.f("skin_icon1"));
            mBitmapSparseArray.put(4, m.f("skin_heighticon1"));

            mBitmapSparseArray.put(5, m.f("skin_icon2"));
            mBitmapSparseArray.put(6, m.f("skin_heighticon2"));

            mBitmapSparseArray.put(7, m.f("skin_icon3"));
            mBitmapSparseArray.put(8, m.f("skin_heighticon3"));

            mBitmapSparseArray.put(9, m.f("skin_icon4"));
            mBitmapSparseArray.put(10, m.f("skin_heighticon4"));

            mChangeSkin = true;
        }
        // This call comes after the bitmaps are loaded, so the first paint already uses the skin.
        changeToTab(0);
    }

    @Override
    protected void onDestroy() {
        // g.b(this) runs before super.onDestroy and pairs with g.a(this) in onCreate.
        g.b(this);
        super.onDestroy();
    }

    /**
     * isExit marks that back was pressed once. mHandler clears it when the delayed message with
     * what 0 arrives.
     */
    boolean isExit = false;
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first back press shows the hint and arms isExit for 3000 ms. A second press
            // inside that window finishes the activity and ends the process.
            if (!isExit) {
                isExit = true;
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
                mHandler.sendEmptyMessageDelayed(0, 3000);
            } else {
                finish();
                System.exit(0);
            }
        }
        return false;
    }

    private void getSkin() {
        // The current skin version is sent with the request and compared with the response. An
        // empty version in the response leads to m.k(); a different, non-empty version leads to
        // m.a(result); an equal version leads to nothing. Bitmaps are read only in initViews, so
        // this activity does not repaint with a new skin.
        final String currentSkinVersion = com.cylator.android.application.a.a().at();
        r.b("skinVersion------" + currentSkinVersion);
        a_2.a().a(new com.cylator.android.a.a.b<SkinResult>(this, new cq(currentSkinVersion)) {
            @Override
            public void onSuccess(SkinResult response) {
                handleSkinResult(response);
            }

            public void handleSkinResult(SkinResult result) {
                super.onSuccess(result);
                if (result != null) {
                    if (TextUtils.isEmpty(result.skinVersion)) {
                        m.k();
                    } else {
                        if (!currentSkinVersion.equals(result.skinVersion)) {
                            m.a(result);
                        }
                    }
                } else {
                    r.b("SkinResult is null!!!");
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void getCartNumber() {
        a_2.a().a(new com.cylator.android.a.a.b<ProductGetCartNumberResult>(this, new bs()) {
            @Override
            public void onSuccess(ProductGetCartNumberResult response) {
                handleCartNumberResult(response);
            }

            public void handleCartNumberResult(ProductGetCartNumberResult result) {
                super.onSuccess(result);
                // Passes result.cartNumber and true to the application object; the badge views are
                // redrawn only by updateOrderNumber.
                com.cylator.android.application.a.a().a(result.cartNumber, true);
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void showDetailMorePopupWindow() {
        // A new view and a new popup are built on every call. Each of the two entries launches its
        // activity and then dismisses the popup.
        View view = View.inflate(getApplicationContext(), R.layout
                .popup_bingo_more_view, null);
        view.findViewById(R.id.rela_url).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加网址
                SearchURLActivity.launch(MainActivity.this);
                if (bingoTabPopup != null) bingoTabPopup.dismiss();
            }
        });
        view.findViewById(R.id.rela_brand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //追品牌
                DiscoverActivity.launch(MainActivity.this);
                if (bingoTabPopup != null) bingoTabPopup.dismiss();
            }
        });
        bingoTabPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT, true);
        // Setting a background together with setOutsideTouchable lets a tap outside the popup
        // dismiss it, and that dismissal runs the listener below.
        bingoTabPopup.setBackgroundDrawable(new ColorDrawable(0));
        bingoTabPopup.setOutsideTouchable(true);
        bingoTabPopup.setWidth(e.d());
        bingoTabPopup.setAnimationStyle(R.style.popupAnimation);
        // This is the only place that resets showBingoTabPopup and hides rela_popup_container. It
        // covers dismissal from an item tap, an outside tap or clickTestTab.
        bingoTabPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showBingoTabPopup = false;
                rela_popup_container.setVisibility(View.GONE);
            }
        });
        int barHeight = com.cylator.android.utils.b.a(50.0f, this);
        int virtualBarHeigh = e.b(getApplicationContext());

        // The y offset is the bar height plus the value from e.b when that value is positive, so
        // the popup sits above the bar. For example, 150 and 96 give 246.
        if (virtualBarHeigh > 0) {
            barHeight += virtualBarHeigh;
        }
        // The popup and rela_popup_container are shown together and the flag is set, so
        // clickTestTab will dismiss the popup on the next tap.
        if (!showBingoTabPopup) {
            bingoTabPopup.showAtLocation(rela_popup_container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, barHeight);
            rela_popup_container.setVisibility(View.VISIBLE);
            showBingoTabPopup = true;
        }
    }

    private void showGuideBingoMask() {
        // Targets the big bingo icon with the guide layout. The callback shifts the rect by 1 on
        // every side and sets the margin fields from the rect's top, using b.a(90f, e.a()) as the
        // offset. Any exception is swallowed, so a failed guide does not stop the tab switch.
        try {
            mHightLight = new HighLight(this)
                    .a(R.id.iv_tab_bingo_big,
                            R.layout.info_guild_main_bingo_tab, new HighLight.OnPosCallback() {

                                @Override
                                public void getPos(float rightMargin, float bottomMargin, RectF rectF,
                                                   HighLight.a marginInfo) {
                                    rectF.top += 1;
                                    rectF.bottom += 1;
                                    rectF.left += 1;
                                    rectF.right += 1;
                                    marginInfo.c = 0;
                                    marginInfo.a = rectF.top - com.cylator.android.utils.b.a(90.0f, e.a()); //下对齐
                                }
                            });
            mHightLight.b();
        } catch (Exception e) {
        }
    }

    private void showGuideBingoMaskFirst() {
        // Same placement as showGuideBingoMask but with the first-open layout; it is called only
        // from onCreate.
        try {
            mHightLight = new HighLight(this)
                    .a(R.id.iv_tab_bingo_big,
                            R.layout.info_guild_main_bingo_tab_first, new HighLight.OnPosCallback() {

                                @Override
                                public void getPos(float rightMargin, float bottomMargin, RectF rectF,
                                                   HighLight.a marginInfo) {
                                    rectF.top += 1;
                                    rectF.bottom += 1;
                                    rectF.left += 1;
                                    rectF.right += 1;
                                    marginInfo.c = 0;
                                    marginInfo.a = rectF.top - com.cylator.android.utils.b.a(90.0f, e.a()); //下对齐
                                }
                            });
            mHightLight.b();
        } catch (Exception e) {
        }
    }


    private void showGuideBingoMyBrandMask() {
        try {
            // Unlike the other guides, this one replaces the icon's rect with a fixed box: top is
            // b.a(48f), height is b.a(88f), left is 6 and width is b.a(86f). The margin fields are
            // then set from that box.
            mHightLight = new HighLight(this)
                    .a(R.id.iv_tab_bingo_big,
                            R.layout.info_guild_bingo_my_brand, new HighLight.OnPosCallback() {

                                @Override
                                public void getPos(float rightMargin, float bottomMargin, RectF rectF,
                                                   HighLight.a marginInfo) {
                                    e.c(getApplicationContext());
                                    rectF.top = com.cylator.android.utils.b.a(48.0f, e.a());
                                    rectF.bottom = rectF.top + com.cylator.android.utils.b.a(88.0f, e.a());
                                    rectF.left = 6;
                                    rectF.right = rectF.left + com.cylator.android.utils.b.a(86.0f, e.a());

                                    marginInfo.b = com.cylator.android.utils.b.a(40.0f, e.a());
                                    marginInfo.a = rectF.bottom;
                                }
                            });
            mHightLight.b();
        } catch (Exception e) {
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored. Unless ac.f() is true, the result is first passed to
        // ac.a(this).
        if (data != null) {
            if (!com.cylator.android.utils.ac.f()) {
                com.cylator.android.utils.ac.a(this).a(requestCode, resultCode, data);
            }
            String result = data.getStringExtra("pay_result");
            // The match ignores case. "success" passes FinishChargeEvent(true) to g.c, while
            // "fail", "cancel" and any other non-empty value pass false. Only the first three also
            // hand a message to ae.a, and an empty or missing value passes nothing.
            if (!TextUtils.isEmpty(result)) {
                if (result.equalsIgnoreCase("success")) {
                    g.c(new FinishChargeEvent(true));
                    ae.a(e.a(R.string.pay_success));
                } else if (result.equalsIgnoreCase("fail")) {
                    g.c(new FinishChargeEvent(false));
                    ae.a(e.a(R.string.pay_failed));
                } else if (result.equalsIgnoreCase("cancel")) {
                    g.c(new FinishChargeEvent(false));
                    ae.a(e.a(R.string.charge_cancel));
                } else {
                    g.c(new FinishChargeEvent(false));
                }
            }
        }
    }

}
