/*
 * Shows a selectable list of sites or brands for the follow guide and tracks which positions the
 * user has picked. guideType 2 uses the site layout, where a text button switches between followed
 * and follow. Other values use the brand layout, where a check icon toggles over a square tile
 * that also shows the follower count. Selection is held in the isSelected map, keyed by list
 * position, together with the running count selected. setListData must run before rows are drawn,
 * because it fills the map for every position and getView unboxes those entries. Each toggle
 * reports the new count and the item's id to IGuideFollowView.
 */
package com.cylator.android.modle.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.SiteResult;
import com.cylator.android.ui.interfaces.IGuideFollowView;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.widget.SquareLayout;

import java.util.HashMap;
import java.util.List;

public class GuideFollowListAdapter extends AbstractBaseAdapter{
    /**
     * Chosen from guideType in the constructor; setItemViewId affects only rows inflated after the
     * call.
     */
    private int itemViewId = R.layout.item_guide_follow_brand;
    private int guideType;
    private HashMap<Integer, Boolean> isSelected; // 记录每一项的选中状态
    private int selected = 0; // 选中的总数量
    private IGuideFollowView mGuideFollowView;
    public GuideFollowListAdapter(Context context, int guideType, IGuideFollowView listener) {
        super(context);
        this.guideType = guideType;
        this.mGuideFollowView = listener;
        isSelected = new HashMap<>();
        // 类型2为站点，其余为品牌
        if (guideType == 2) {
            itemViewId = R.layout.item_guide_follow_site;
        } else {
            itemViewId = R.layout.item_guide_follow_brand;
        }
    }

    @Override
    public View getView(final int finalPosition, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(itemViewId, null);
        }
        final SiteResult itemResult = (SiteResult) getItem(finalPosition);

        if (guideType == 2) {
            final ImageView ivFollowPic = CachedViewFinder.get(convertView, R.id.iv_follow_pic);
            ImageDisplayUtils.displayHeadImage(itemResult.logo, ivFollowPic);
            final TextView tv_follow=CachedViewFinder.get(convertView,R.id.tv_follow);
            // Draws the stored state for this position, so a recycled row does not keep the state
            // of the item it showed before.
            setSelectedButton(tv_follow, getIsSelected().get(finalPosition));
            tv_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is read from the map when the click happens, not at bind time, so
                    // repeated taps keep alternating.
                    Boolean isChecked = getIsSelected().get(finalPosition).booleanValue();
                    setSelectedButton(tv_follow, !isChecked);
                    if (isChecked) {
                        isSelected.put(finalPosition, false);
                        // Keeps the count from going below zero.
                        if (selected > 0) {
                            selected--;
                        }
                    } else {
                        isSelected.put(finalPosition, true);
                        selected++;
                    }
                    setIsSelected(isSelected);
                    // The listener gets the new total first and then the id of the toggled item;
                    // the id call is the same for select and deselect, so the receiver has to
                    // track which ids are in or out.
                    mGuideFollowView.callBackSelectedNum(selected);
                    mGuideFollowView.callBackSelectedItemId(itemResult.id);
                }
            });
        } else {
            SquareLayout sqFollowItem = CachedViewFinder.get(convertView, R.id.sq_follow_item);
            final ImageView ivFollowPic = CachedViewFinder.get(convertView, R.id.iv_follow_pic);
            TextView tvFollowNum = CachedViewFinder.get(convertView, R.id.tv_follow_num);
            final ImageView iv_select = CachedViewFinder.get(convertView, R.id.iv_select);
            sqFollowItem.setBackgroundResource(R.drawable.bg_corner_8px_999);

            int favoriteCount = itemResult.favoriteCount;
            int textSize = 11;
            // Larger counts get smaller text to fit the tile: below 100000 uses 11sp, 100000 to
            // 999999 uses 9sp, and 1000000 or more uses 7sp, so 250000 shows at 9sp.
            if (favoriteCount < 100000) {
                textSize = 11;
            } else if (favoriteCount < 1000000) {
                textSize = 9;
            } else {
                textSize = 7;
            }

            // COMPLEX_UNIT_SP makes the size scale with the user's font-size setting.
            tvFollowNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tvFollowNum.setText(String.valueOf(favoriteCount));

            setSelectedView(iv_select, getIsSelected().get(finalPosition));

            ImageDisplayUtils.displayTransparentImage(itemResult.logo, ivFollowPic);

            sqFollowItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Boolean isChecked = getIsSelected().get(finalPosition).booleanValue();
                    setSelectedView(iv_select, !isChecked);
                    if (isChecked) {
                        isSelected.put(finalPosition, false);
                        if (selected > 0) {
                            selected--;
                        }
                    } else {
                        isSelected.put(finalPosition, true);
                        selected++;
                    }
                    setIsSelected(isSelected);
                    mGuideFollowView.callBackSelectedNum(selected);
                    mGuideFollowView.callBackSelectedItemId(itemResult.id);
                }
            });
        }
        return convertView;
    }

    @Override
    public void setListData(List listData) {
        // Besides storing the list, this marks every position of the new list as unselected, so
        // getView and the click handlers find an entry for each position.
        super.setListData(listData);
        initSelectedData();
    }

    public int getItemViewId() {
        return itemViewId;
    }

    public void setItemViewId(int itemViewId) {
        this.itemViewId = itemViewId;
    }

    public int getGuideType() {
        return guideType;
    }

    public void setGuideType(int guideType) {
        this.guideType = guideType;
    }

    /**
     * The followed state gives a grey outlined button reading 已关注 (followed); the not-followed
     * state gives a red outlined button reading +关注 (follow).
     */
    public void setSelectedButton(TextView btn_follow, boolean isSelected) {
        if (isSelected) {
            btn_follow.setBackgroundResource(R.drawable.bg_corner_5px_999_2px);
            btn_follow.setTextColor(AppUtils.getColor(R.color.color_999));
            btn_follow.setText("已关注");
        } else {
            btn_follow.setBackgroundResource(R.drawable.bg_corner_5px_red_cylator_2px);
            btn_follow.setTextColor(AppUtils.getColor(R.color.red_cylator));
            btn_follow.setText("+关注");
        }
    }

    /**
     * Switches the tile's icon between the selected check image and the unselected add image.
     */
    public void setSelectedView(ImageView iv_select, boolean isSelected) {
        if (isSelected) {
            iv_select.setImageResource(R.drawable.icon_red_bg_white_select_big);
        } else {
            iv_select.setImageResource(R.drawable.icon_white_add_unselect);
        }
    }


    /**
     * 初始化 isSelected 的数据
     */
    private void initSelectedData() {
        // Keys run from 0 to size minus one, matching the positions getView receives.
        for (int i = 0; i < listData.size(); i++) {
            getIsSelected().put(i, false); // 初始化所有状态都为false
        }
    }

    /**
     * Returns the field itself, so callers read and change the live selection map.
     */
    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        this.isSelected = isSelected;
    }
}
