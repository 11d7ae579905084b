/*
 * Renders a four-tab sort selector and reports the chosen sort id to a listener. Three tabs map
 * directly to ids 2, 1 and 3. The fourth tab opens a dropdown popup whose two entries map to ids 4
 * and 5. Those entries act only when AppSettings reports a logged-in user; otherwise LoginActivity
 * is launched. onClick writes mSortId, setSelectedTab recolors tab text and toggles underline
 * views, and showPopupWindow reads mSortId to decide which popup entry to highlight. The view
 * starts with the tab for id 1 highlighted, while mSortId stays 0 until a click or setmSortId
 * changes it.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.ui.activity.LoginActivity;

/**
 * 带下拉popup的排序Tab控件
 */

public class CustomTabView extends RelativeLayout implements View.OnClickListener {

    private Context mContext;
    /**
     * Holds 1 to 3 from the direct tabs, 4 or 5 from the popup, and 0 before any click or
     * setmSortId call; showPopupWindow reads it to pick the popup entry to color.
     */
    private int mSortId;//切换精选最新popup pop的用来标记哪个Button item被选中

    /**
     * A new PopupWindow replaces this on each showPopupWindow call; it is null until the fourth
     * tab is first clicked, which is why dismiss is null-guarded.
     */
    private PopupWindow window;
    private OnCustomTabviewClickListener mListenner;

    private TextView tv_hot;
    private TextView tv_new;
    private TextView tv_open;
    private TextView tv_mine;

    private RelativeLayout rela_hot;
    private RelativeLayout rela_new;
    private RelativeLayout rela_open;
    private RelativeLayout rela_mine;

    private TextView tv_my_send_tab;
    private TextView tv_my_buy_tab;

    private View tab_line_hot;
    private View tab_line_new;
    private View tab_line_open;
    private View tab_line_mine;

    /**
     * Receives a sort id from 1 to 5 after a tab or popup entry is picked; it is not called for
     * the fourth tab itself, which only opens the popup, nor when login is required.
     */
    public interface OnCustomTabviewClickListener{
        void OnTabClick(int sortId);
    }

    /**
     * This holds a color resource id, not a color value. AppUtils.getColor resolves it each time
     * a tab is selected.
     */
    private int selectedColor = R.color.orange_friend_tease;

    public CustomTabView(Context context) {
        this(context, null);
    }

    public CustomTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflating with this view as root attaches the layout's children directly to it, so
        // initView can find every tab view from the returned view.
        initView(LayoutInflater.from(context).inflate(R.layout.layout_tease_tab_view, this));
    }

    private void initView(View parentView) {
        rela_hot = (RelativeLayout) parentView.findViewById(R.id.rela_hot);
        tv_hot = (TextView) parentView.findViewById(R.id.tv_hot);
        tab_line_hot = parentView.findViewById(R.id.tab_line_hot);

        rela_new = (RelativeLayout) parentView.findViewById(R.id.rela_new);
        tv_new = (TextView) parentView.findViewById(R.id.tv_new);
        tab_line_new = parentView.findViewById(R.id.tab_line_new);

        rela_open = (RelativeLayout) parentView.findViewById(R.id.rela_open);
        tv_open = (TextView) parentView.findViewById(R.id.tv_open);
        tab_line_open = parentView.findViewById(R.id.tab_line_open);

        rela_mine = (RelativeLayout) parentView.findViewById(R.id.rela_mine);
        tv_mine = (TextView) parentView.findViewById(R.id.tv_mine);
        tab_line_mine = parentView.findViewById(R.id.tab_line_mine);

        // Highlights the tab for id 1 before any listener exists; it neither writes mSortId nor
        // notifies anyone.
        setSelectedTab(1);

        rela_hot.setOnClickListener(this);
        rela_new.setOnClickListener(this);
        rela_open.setOnClickListener(this);
        rela_mine.setOnClickListener(this);
    }

    public void setCustomTabViewListener(OnCustomTabviewClickListener listener) {
        mListenner = listener;
    }

    /**
     * Only stores the id; the highlighted tab does not change, but the next popup opening colors
     * its entries from this value, so 5 colors tv_my_send_tab.
     */
    public void setmSortId(int sortId) {
        mSortId = sortId;
    }

    @Override
    public void onClick(View view) {
        // Each direct tab updates the highlight, then mSortId, then the optional listener, so
        // every listener call is null-guarded.
        switch (view.getId()) {
            case R.id.rela_hot:
                // rela_hot yields id 2 and rela_new yields id 1, so the highlight set in initView
                // matches rela_new.
                setSelectedTab(2);
                mSortId = 2;
                if (mListenner != null) {
                    mListenner.OnTabClick(2);
                }
                break;
            case R.id.rela_new:
                setSelectedTab(1);
                mSortId = 1;
                if (mListenner != null) {
                    mListenner.OnTabClick(1);
                }
                break;
            case R.id.rela_open:
                setSelectedTab(3);
                mSortId = 3;
                if (mListenner != null) {
                    mListenner.OnTabClick(3);
                }
                break;
            case R.id.rela_mine:
                showPopupWindow();
                break;
            // tv_my_buy_tab and tv_my_send_tab are only assigned in showPopupWindow, and clicks on
            // them arrive only from that popup, so they are non-null here.
            case R.id.tv_my_buy_tab:
                if (AppSettings.getInstance().isLoggedIn()) {
                    mSortId = 4;
                    // Both popup entries highlight the fourth tab; the entry colors are also set
                    // here because the open popup's views are not rebuilt until the next
                    // showPopupWindow.
                    setSelectedTab(4);
                    tv_my_buy_tab.setTextColor(AppUtils.getColor(R.color.orange_friend_tease));
                    tv_my_send_tab.setTextColor(AppUtils.getColor(R.color.color_333));
                    if (mListenner != null) {
                        mListenner.OnTabClick(4);
                    }
                    if (window != null) {
                        window.dismiss();
                    }
                } else {
                    // Without login, mSortId, the highlight and the popup stay as they were, and
                    // the listener is not called.
                    LoginActivity.launchByNewTask(mContext);
                }
                break;
            case R.id.tv_my_send_tab:
                if (AppSettings.getInstance().isLoggedIn()) {
                    mSortId = 5;
                    setSelectedTab(4);
                    tv_my_send_tab.setTextColor(AppUtils.getColor(R.color.orange_friend_tease));
                    tv_my_buy_tab.setTextColor(AppUtils.getColor(R.color.color_333));
                    if (mListenner != null) {
                        mListenner.OnTabClick(5);
                    }
                    if (window != null) {
                        window.dismiss();
                    }
                } else {
                    LoginActivity.launchByNewTask(mContext);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 弹出“我的”子选项popup
     */
    private void showPopupWindow(){
        // Builds fresh content and a new window on every call, so the entries reflect mSortId at
        // opening time; any value other than 4 or 5 leaves both entries in the neutral color.
        View contentView = View.inflate(mContext, R.layout.layout_tab_popup_window_view, null);

        tv_my_buy_tab = (TextView) contentView.findViewById(R.id.tv_my_buy_tab);
        tv_my_send_tab = (TextView) contentView.findViewById(R.id.tv_my_send_tab);

        if (mSortId == 4) {
            tv_my_buy_tab.setTextColor(AppUtils.getColor(R.color.orange_friend_tease));
            tv_my_send_tab.setTextColor(AppUtils.getColor(R.color.color_333));
        } else if (mSortId == 5) {
            tv_my_buy_tab.setTextColor(AppUtils.getColor(R.color.color_333));
            tv_my_send_tab.setTextColor(AppUtils.getColor(R.color.orange_friend_tease));
        } else {
            tv_my_buy_tab.setTextColor(AppUtils.getColor(R.color.color_333));
            tv_my_send_tab.setTextColor(AppUtils.getColor(R.color.color_333));
        }

        tv_my_buy_tab.setOnClickListener(this);
        tv_my_send_tab.setOnClickListener(this);

        // The true focusable flag lets the popup take touches and the back key, so it can close
        // without a tap on an entry.
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setAnimationStyle(R.style.animate_dialog);//设置动画
        window.setBackgroundDrawable(new ColorDrawable(0x0000000));//点击外部消散
        window.setOutsideTouchable(true);//点击外部消散
        // Anchors the popup directly below the fourth tab's container.
        window.showAsDropDown(rela_mine);
    }

    /**
     * Expects a color resource id, not a color int; it only affects tabs highlighted later, so an
     * already highlighted tab keeps its old color until setSelectedTab runs again.
     */
    public void setSelectedColor(int color) {
        selectedColor = color;
    }

    /**
     * Indices 1 to 5 leave exactly one underline visible, and any other index changes nothing;
     * indices 4 and 5 give the same result, both marking the fourth tab.
     */
    public void setSelectedTab(int index) {
        switch (index) {
            case 1:
                setTabUnselected(tv_hot, tab_line_hot);
                setTabSelected(tv_new, tab_line_new);
                setTabUnselected(tv_open, tab_line_open);
                setTabUnselected(tv_mine, tab_line_mine);
                break;
            case 2:
                setTabSelected(tv_hot, tab_line_hot);
                setTabUnselected(tv_new, tab_line_new);
                setTabUnselected(tv_open, tab_line_open);
                setTabUnselected(tv_mine, tab_line_mine);
                break;
            case 3:
                setTabUnselected(tv_hot, tab_line_hot);
                setTabUnselected(tv_new, tab_line_new);
                setTabSelected(tv_open, tab_line_open);
                setTabUnselected(tv_mine, tab_line_mine);
                break;
            case 4:
                setTabUnselected(tv_hot, tab_line_hot);
                setTabUnselected(tv_new, tab_line_new);
                setTabUnselected(tv_open, tab_line_open);
                setTabSelected(tv_mine, tab_line_mine);
                break;
            case 5:
                setTabUnselected(tv_hot, tab_line_hot);
                setTabUnselected(tv_new, tab_line_new);
                setTabUnselected(tv_open, tab_line_open);
                setTabSelected(tv_mine, tab_line_mine);
                break;
            default:
                break;
        }
    }

    /**
     * Colors the text from selectedColor, whereas the popup entries always use the
     * orange_friend_tease resource.
     */
    private void setTabSelected(TextView tv, View line) {
        tv.setTextColor(AppUtils.getColor(selectedColor));
        line.setVisibility(VISIBLE);
    }

    /**
     * Uses GONE, so an unselected underline takes no layout space.
     */
    private void setTabUnselected(TextView tv, View line) {
        tv.setTextColor(AppUtils.getColor(R.color.color_333));
        line.setVisibility(GONE);
    }
}
