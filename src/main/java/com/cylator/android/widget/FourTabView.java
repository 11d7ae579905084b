/*
 * Builds a row of four tappable tabs from an inflated layout and highlights one of them at a time.
 * Each tab is a container, a label and an underline that share one index from 0 to 3.
 * setSelectedTab repaints all four together, and initView highlights tab 0 as soon as the view is
 * built. Taps go through onClick, which repaints the tabs, records the index in mType and then
 * tells the registered listener.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;

/**自定义四个按钮项
 *
 */
public class FourTabView extends RelativeLayout implements View.OnClickListener {

    /**
     * These fields run in parallel: tv_N, rela_N and tab_line_N all belong to tab N, so a change
     * for one index must touch the matching view in each group.
     */
    private TextView tv_0, tv_1, tv_2,tv_3;
    private RelativeLayout rela_0, rela_1, rela_2, rela_3;
    private View tab_line_0, tab_line_1, tab_line_2,tab_line_3;
    private Context mContext;

    /**
     * Holds a color resource id, not a color value; it is resolved through AppUtils.getColor only
     * when a tab is painted as selected, so a new color shows on the next setSelectedTab call.
     */
    private int selectedColor = R.color.red_cylator;
    private FourTabView.OnFourTabviewClickListener mListenner;
    /**
     * Holds the last tapped index, or whatever setmSortId stored; neither path moves the highlight
     * through the other.
     */
    private int mType;

    /**
     * Receives the 0-based index of the tapped tab, after the row has already repainted that tab
     * as selected.
     */
    public interface OnFourTabviewClickListener {
        void OnTabClick(int index);
    }

    public FourTabView(Context context) {
        this(context, null);
    }

    public FourTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FourTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflating with this as the root attaches the layout's children to this view, so initView
        // must run after this call for its findViewById lookups to find them.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_four_tab_view, this);
        initView(view);
    }

    private void initView(View view) {
        rela_0 = (RelativeLayout) view.findViewById(R.id.rela_0);
        tv_0 = (TextView) view.findViewById(R.id.tv_0);
        tab_line_0 = view.findViewById(R.id.tab_line_0);

        rela_1 = (RelativeLayout) view.findViewById(R.id.rela_1);
        tv_1 = (TextView) view.findViewById(R.id.tv_1);
        tab_line_1 = view.findViewById(R.id.tab_line_1);

        rela_2 = (RelativeLayout) view.findViewById(R.id.rela_2);
        tv_2 = (TextView) view.findViewById(R.id.tv_2);
        tab_line_2 = view.findViewById(R.id.tab_line_2);

        rela_3 = (RelativeLayout) view.findViewById(R.id.rela_3);
        tv_3 = (TextView) view.findViewById(R.id.tv_3);
        tab_line_3 = view.findViewById(R.id.tab_line_3);

        // Paints tab 0 as selected before any click listener is attached, so the row starts with
        // the first tab highlighted.
        setSelectedTab(0);
        rela_0.setOnClickListener(this);
        rela_1.setOnClickListener(this);
        rela_2.setOnClickListener(this);
        rela_3.setOnClickListener(this);

    }

    /*
    *hide the tab at the given position and show the others
    */
    public void setTabHide(int position) {
        // A position outside 0 to 3 matches no case and leaves visibility unchanged. GONE removes
        // the tab from the layout instead of leaving a gap, and the highlight is not moved, so a
        // hidden tab can remain the selected one.
        switch (position){
            case 0:
                rela_0.setVisibility(GONE);
                rela_1.setVisibility(VISIBLE);
                rela_2.setVisibility(VISIBLE);
                rela_3.setVisibility(VISIBLE);
                break;
            case 1:
                rela_0.setVisibility(VISIBLE);
                rela_1.setVisibility(GONE);
                rela_2.setVisibility(VISIBLE);
                rela_3.setVisibility(VISIBLE);
                break;
            case 2:
                rela_0.setVisibility(VISIBLE);
                rela_1.setVisibility(VISIBLE);
                rela_2.setVisibility(GONE);
                rela_3.setVisibility(VISIBLE);
                break;
            case 3:
                rela_0.setVisibility(VISIBLE);
                rela_1.setVisibility(VISIBLE);
                rela_2.setVisibility(VISIBLE);
                rela_3.setVisibility(GONE);
                break;
        }

    }

    public void setCustomTabViewListener(
            FourTabView.OnFourTabviewClickListener mListenner) {
        // Passing null stops the callbacks, since onClick checks for null before each call.
        this.mListenner = mListenner;
    }

    public void setmSortId(int mType2) {

        // Only stores the value and leaves the highlight where it is, so pair it with
        // setSelectedTab to keep the two in step.
        mType = mType2;
    }


    @Override
    public void onClick(View v) {

        // The clicked container is matched by id. For example, tapping rela_2 repaints tab 2, sets
        // mType to 2 and then calls OnTabClick(2). A tap on the tab that is already selected still
        // notifies the listener.
        switch (v.getId()) {
            case R.id.rela_0:
                setSelectedTab(0);
                mType = 0;

                if (mListenner != null) {
                    mListenner.OnTabClick(0);
                }
                break;
            case R.id.rela_1:
                setSelectedTab(1);
                mType = 1;
                if (mListenner != null) {
                    mListenner.OnTabClick(1);
                }
                break;
            case R.id.rela_2:
                setSelectedTab(2);
                mType = 2;
                if (mListenner != null) {
                    mListenner.OnTabClick(2);
                }
                break;
            case R.id.rela_3:
                setSelectedTab(3);
                mType = 3;
                if (mListenner != null) {
                    mListenner.OnTabClick(3);
                }
                break;
        }
    }

    /**
     * 设置选中状态的颜色
     * @param colorId
     */
    public void setSelectedColor (int colorId ) {
        this.selectedColor = colorId ;
    }

    public void setSelectedTab(int index) {
        // Every case repaints all four tabs, so the previous highlight needs no tracking, and an
        // index outside 0 to 3 changes nothing. Unlike a click, this neither updates mType nor
        // calls the listener.
        switch (index){
            case 0:
                setTabSelected(tv_0, tab_line_0);
                setTabUnselected(tv_1, tab_line_1);
                setTabUnselected(tv_2, tab_line_2);
                setTabUnselected(tv_3, tab_line_3);
                break;
            case 1:
                setTabUnselected(tv_0, tab_line_0);
                setTabSelected(tv_1, tab_line_1);
                setTabUnselected(tv_2, tab_line_2);
                setTabUnselected(tv_3, tab_line_3);
                break;
            case 2:
                setTabUnselected(tv_0, tab_line_0);
                setTabUnselected(tv_1, tab_line_1);
                setTabSelected(tv_2, tab_line_2);
                setTabUnselected(tv_3, tab_line_3);
                break;
            case 3:
                setTabUnselected(tv_0, tab_line_0);
                setTabUnselected(tv_1, tab_line_1);
                setTabUnselected(tv_2, tab_line_2);
                setTabSelected(tv_3, tab_line_3);
                break;
        }

    }

    private void setTabSelected (TextView tabText, View tabLine) {
        // Resolves the selectedColor resource id at paint time and shows the underline.
        tabText.setTextColor(AppUtils.getColor(selectedColor));
        tabLine.setVisibility(VISIBLE);
    }

    private void setTabUnselected (TextView tabText, View tabLine) {
        // Unselected tabs use the color_333 resource and drop their underline with GONE.
        tabText.setTextColor(AppUtils.getColor(R.color.color_333));
        tabLine.setVisibility(GONE);
    }


}
