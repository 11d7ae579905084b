/*
 * A two-tab header that inflates a layout with two clickable tab containers. The selected tab is
 * marked by its text color and a visible underline. Construction selects tab 0. A tap updates the
 * highlight, sets mType to the tab index and notifies the listener. setSelectedTab changes only
 * the highlight and does not notify anyone. setTabHide shows one tab and hides the other. A color
 * passed to setSelectedColor is applied the next time a tab is selected, so until then the current
 * highlight keeps its old color.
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

public class ProductTabView extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private OnTabviewClickListener mListenner;
    /**
     * Set to 0 or 1 by taps, and to any value by setmSortId.
     */
    private int mType;
    /**
     * Holds a color resource id, not an ARGB value, because it is resolved through
     * AppUtils.getColor like the R.color ids.
     */
    private int selectedColor = R.color.red_cylator;
    private TextView tv_0, tv_1;
    private View tab_line_0,tab_line_1;
    public ProductTabView(Context context) {
        this(context, null);
    }

    public ProductTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private RelativeLayout rela_0,rela_1;
    public ProductTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Passing this as the root attaches the layout's children directly to this RelativeLayout,
        // so the returned view is this view itself.
        View view = layoutInflater.inflate(R.layout.layout_product_tab_view, this);
        initView(view);

    }

    private void initView(View view) {
        rela_0 = (RelativeLayout)view.findViewById(R.id.rela_0);

        tv_0 = (TextView) view.findViewById(R.id.tv_0);
        tab_line_0 = view.findViewById(R.id.tab_line_0);
        rela_1 = (RelativeLayout)view.findViewById(R.id.rela_1);
        tv_1 = (TextView) view.findViewById(R.id.tv_1);
        tab_line_1 = view.findViewById(R.id.tab_line_1);

        // The initial selection runs only after all four views are looked up, because
        // setSelectedTab uses the text views and underlines of both tabs.
        setSelectedTab(0);

        rela_0.setOnClickListener(this);
        rela_1.setOnClickListener(this);

    }

    /**
     * index names the tab to hide, so setTabHide(0) leaves only tab 1 visible, and any other value
     * changes nothing.
     */
    public void setTabHide(int index) {
        switch (index) {
            case 0:
                rela_0.setVisibility(GONE);
                rela_1.setVisibility(VISIBLE);
                break;
            case 1:
                rela_0.setVisibility(VISIBLE);
                rela_1.setVisibility(GONE);
                break;
        }
    }


    public void setTabViewListener(OnTabviewClickListener l) {
        mListenner = l;
    }

    public void setmSortId(int mSortId) {
        this.mType = mSortId;
    }

    @Override
    public void onClick(View v) {

        // Tapping the tab that is already selected still notifies the listener again.
        switch (v.getId()) {
            case R.id.rela_0:
                setSelectedTab(0);
                mType =0;
                if (mListenner != null) {
                    mListenner.OnTabClick(0);
                }
                break;
            case R.id.rela_1:
                setSelectedTab(1);
                mType=1;
                if (mListenner != null) {
                    mListenner.OnTabClick(1);
                }
                break;
        }
    }

    /**
     * Takes a color resource id, not an ARGB value, and takes effect at the next setSelectedTab
     * call.
     */
    public void setSelectedColor(int color){
        this.selectedColor =color;
    }

    public interface OnTabviewClickListener {
        void OnTabClick(int index);
    }

    /**
     * An index other than 0 or 1 is ignored, and this method never touches mType or the listener.
     */
    public void setSelectedTab(int index){
        switch(index){
            case 0:
                setTabSelected(tv_0,tab_line_0);
                setTabUnselected(tv_1,tab_line_1);
                break;
            case 1:
                setTabUnselected(tv_0,tab_line_0);
                setTabSelected(tv_1,tab_line_1);
                break;
        }
    }

    private void setTabSelected(TextView tv,View line){
        // The resource id is resolved through AppUtils.getColor each time a tab is selected, so a
        // new selectedColor applies from the next selection onward.
        tv.setTextColor(AppUtils.getColor(selectedColor));
        line.setVisibility(VISIBLE);
    }

    private void setTabUnselected(TextView tv,View line){
        // Unselected tabs always use the fixed color_333 resource and hide their underline.
        tv.setTextColor(AppUtils.getColor(R.color.color_333));
        line.setVisibility(GONE);
    }


}
