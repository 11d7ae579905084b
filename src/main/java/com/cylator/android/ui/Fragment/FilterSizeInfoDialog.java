/*
 * Shows a dialog of size filter chips built from a ListSizeFilterResult passed in the arguments,
 * and posts the chosen size ids on the event bus when the user confirms. Each chip is a TextView
 * at the same index as its item in mSizeList.list. Its tag, "1" for selected and "0" otherwise,
 * holds the live selection, while the item's isSelected field only seeds the starting state. Chip
 * clicks keep an all-type chip (type 1) exclusive of the others. Reset rebuilds every chip as
 * unselected, and confirm reads the tags back into a list of sizeId values for
 * SelectSizeInfoEvent.
 */
package com.cylator.android.ui.Fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.ListSizeFilterResult;
import com.cylator.android.bean.SearchFilterSizeItem;
import com.cylator.android.modle.event.SelectSizeInfoEvent;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.EventBusHelper;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

public class FilterSizeInfoDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Set from the arguments in onCreate. Its list must be present before onCreateView builds the
     * chips.
     */
    private ListSizeFilterResult mSizeList;
    /**
     * Chip container. Child i always corresponds to mSizeList.list.get(i), which both confirm and
     * the click listener rely on.
     */
    private FlexboxLayout flb_size;

    /**
     * Index of the chip whose item has type 1, or -1 when there is none. If several items have
     * type 1, the last one is kept.
     */
    private int typeAllPosition = -1;

    public static FilterSizeInfoDialog newInstance(ListSizeFilterResult sizeFilterResult) {
        FilterSizeInfoDialog fragment = new FilterSizeInfoDialog();
        Bundle args = new Bundle();
        // Stored as Serializable in the arguments bundle, which the fragment keeps across
        // recreation.
        args.putSerializable("sizeList", sizeFilterResult);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSizeList = (ListSizeFilterResult) getArguments().getSerializable("sizeList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background, so only the inflated layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View sizeChatSureView = inflater.inflate(R.layout.dialog_filter_size_info, container, false);

        sizeChatSureView.findViewById(R.id.iv_close).setOnClickListener(this);
        sizeChatSureView.findViewById(R.id.tv_reset).setOnClickListener(this);
        sizeChatSureView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        flb_size = (FlexboxLayout) sizeChatSureView.findViewById(R.id.flb_size);

        fillSizeList(false);

        return sizeChatSureView;
    }

    /**
     * Rebuilds all chips from scratch. With clear=true, each item's isSelected is reset first, so
     * the reset button leaves every chip unselected. Chip clicks never write isSelected, so a
     * rebuild with clear=false shows the starting selection, not the clicked one.
     */
    private void fillSizeList(boolean clear) {
        if (flb_size.getChildCount() > 0) {
            flb_size.removeAllViews();
        }
        for (int i = 0; i < mSizeList.list.size(); i ++) {
            SearchFilterSizeItem item = mSizeList.list.get(i);
            if (clear) {
                item.isSelected = false;
            }
            TextView textView = createNewFlexItemTextView(item, i);
            flb_size.addView(textView);
        }
    }

    private TextView createNewFlexItemTextView(SearchFilterSizeItem item, int position) {
        TextView textView = new TextView(getActivity());
        textView.setGravity(Gravity.CENTER);
        textView.setText(item.name);
        // setTextSize(float) uses sp units, so this is 11sp.
        textView.setTextSize(11);
        // The tag mirrors the starting selection, and every later read and toggle goes through it.
        if (item.isSelected) {
            textView.setTag("1");
            textView.setTextColor(AppUtils.getColor(R.color.white));
            textView.setBackgroundResource(R.drawable.bg_corner_5px_red_shop);
        } else {
            textView.setTag("0");
            textView.setTextColor(AppUtils.getColor(R.color.color_333));
            textView.setBackgroundResource(R.drawable.bg_corner_5px_333_1px);
        }
        // Records where the all-type chip sits so that other chips can deselect it.
        if (item.type == 1) {
            typeAllPosition = position;
        }
        textView.setOnClickListener(new FlexItemClickListener(item, position));
        // Padding of 8dp by 4dp and margins of 6dp, converted to pixels for the screen density.
        int paddingHorizontal = AndroidUtils.dpToPx(8, getActivity());
        int paddingVertical = AndroidUtils.dpToPx(4, getActivity());
        ViewCompat.setPaddingRelative(textView, paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int marginHorizontal = AndroidUtils.dpToPx(6, getActivity());
        int marginVertical = AndroidUtils.dpToPx(6, getActivity());
        params.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical);
        textView.setLayoutParams(params);
        return textView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Closing discards the chip changes without posting an event;
                // dismissAllowingStateLoss lets the dialog close even after the host's state has
                // been saved.
                this.dismissAllowingStateLoss();
                break;
            case R.id.tv_reset:
                fillSizeList(true);
                break;
            case R.id.tv_confirm:
                // Collects the sizeId of every chip tagged "1", in list order. For example, with
                // chips A, B and C and only A and C selected, the event carries [A.sizeId,
                // C.sizeId].
                List<Integer> selectedSize = new ArrayList<>();
                for (int i = 0; i < mSizeList.list.size(); i ++) {
                    TextView flexItemTextView = (TextView) flb_size.getChildAt(i);
                    if (TextUtils.equals((String) flexItemTextView.getTag(), "1")) {
                        selectedSize.add(mSizeList.list.get(i).sizeId);
                    }
                }
                // When nothing is selected, a single 0 is sent in place of an empty list.
                if (selectedSize.size() < 1) {
                    selectedSize.add(0);
                }
                EventBusHelper.post(new SelectSizeInfoEvent(selectedSize));
                this.dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * Per-chip listener holding the chip's item and index. It changes only tags and styling, never
     * item.isSelected.
     */
    class FlexItemClickListener implements View.OnClickListener {

        private SearchFilterSizeItem item;
        private int position;

        public FlexItemClickListener(SearchFilterSizeItem item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            TextView textView = (TextView) v;
            // Tapping the all-type chip toggles it and clears every other chip, so at most the
            // all-type chip stays selected.
            if (item.type == 1) { //选的是全部类型,其他类型全部置为白色
                for (int i = 0; i < mSizeList.list.size(); i ++) {
                    TextView flexTextView = (TextView) flb_size.getChildAt(i);
                    if (i == position) { //本身切换选中状态
                        if (TextUtils.equals((String) flexTextView.getTag(), "1")) {
                            flexTextView.setTag("0");
                            flexTextView.setTextColor(AppUtils.getColor(R.color.color_333));
                            flexTextView.setBackgroundResource(R.drawable.bg_corner_5px_333_1px);
                        } else {
                            flexTextView.setTag("1");
                            flexTextView.setTextColor(AppUtils.getColor(R.color.white));
                            flexTextView.setBackgroundResource(R.drawable.bg_corner_5px_red_shop);
                        }
                    } else {
                        flexTextView.setTag("0");
                        flexTextView.setTextColor(AppUtils.getColor(R.color.color_333));
                        flexTextView.setBackgroundResource(R.drawable.bg_corner_5px_333_1px);
                    }
                }
            } else { //选的不是全部类型，则综合类型置为白色
                // Tapping any other chip first clears the all-type chip and then toggles the
                // tapped chip. For example, with the all-type chip at index 0 selected, tapping
                // chip 2 leaves only chip 2 selected.
                if (typeAllPosition > -1) {
                    TextView flexTextView = (TextView) flb_size.getChildAt(typeAllPosition);
                    flexTextView.setTag("0");
                    flexTextView.setTextColor(AppUtils.getColor(R.color.color_333));
                    flexTextView.setBackgroundResource(R.drawable.bg_corner_5px_333_1px);
                }
                if (TextUtils.equals((String) textView.getTag(), "1")) {
                    textView.setTag("0");
                    textView.setTextColor(AppUtils.getColor(R.color.color_333));
                    textView.setBackgroundResource(R.drawable.bg_corner_5px_333_1px);
                } else {
                    textView.setTag("1");
                    textView.setTextColor(AppUtils.getColor(R.color.white));
                    textView.setBackgroundResource(R.drawable.bg_corner_5px_red_shop);
                }
            }
        }
    }
}
