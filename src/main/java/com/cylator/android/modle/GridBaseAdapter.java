/*
 * Shows a list of string labels as grid cells and lets the user pick cells. Picks are tracked in
 * two lists: selectIds holds the ids from the parallel ids list, and selectStr holds the label
 * text. On every bind, getView rebuilds a cell's look from selectIds and then attaches a click
 * handler. In single mode the handler replaces the one pick; in multi mode it adds or removes the
 * cell by click-count parity and writes the joined labels into an optional TextView. clearSelect
 * empties both lists and sets clearFlag, which draws every cell unpicked until the next click or
 * addSelectId.
 */
package com.cylator.android.modle;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylator.android.R;

import java.util.ArrayList;

public class GridBaseAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;//上下文
    /**
     * Cell labels. A null list gives zero cells, so getView and getItem are never reached in that
     * case.
     */
    private ArrayList<String> stringsData;
    /**
     * Ids indexed by the same position as stringsData. All selection matching compares these
     * values. When the list is null, single mode records no pick at all, and multi mode records
     * picks only in selectStr.
     */
    private ArrayList<Integer> ids;
    private boolean disableClick;
    /**
     * While true, getView draws every cell unpicked after the selection pass. Only a click or
     * addSelectId sets it back to false.
     */
    private boolean clearFlag;
    private CallBackSelectItem callBackSelectItem;
    private boolean disableBackground;
    private ArrayList<String> selectStr = new ArrayList<>();
    private ArrayList<Integer> selectIds = new ArrayList<>();

    private boolean singleSelect;
    private int currentSelectId;
    /**
     * The cell picked last in single mode; the next single-mode pick gives it back the normal
     * look.
     */
    private View currentTextView;

    private TextView mShowView;

    public void setShowView(TextView textView) {
        this.mShowView = textView;
    }

    public GridBaseAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return stringsData == null ? 0 : stringsData.size();
    }

    @Override
    public String getItem(int position) {
        return stringsData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    public void disableClick(boolean disableClick) {
        this.disableClick = disableClick;
    }

    public void disableBackground(boolean disableBackground) {
        this.disableBackground = disableBackground;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_view, null);
            holder = new ViewHolder();
            holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (disableBackground) {
            // setBackground exists only from API 16, so older devices use the older
            // setBackgroundDrawable call.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                holder.tv_item.setBackgroundDrawable(null);
            } else {
                holder.tv_item.setBackground(null);
            }
        }

        // A recycled cell starts unpicked, with a click count that matches its selection.
        if (ids != null && position < ids.size()) {
            if (!disableBackground) {
                holder.tv_item.setBackgroundResource(R.drawable.btn_color_normal);
            }
            holder.tv_item.setTextAppearance(mContext, R.style.TextStyle_13_999);
            // A cell that is already picked gets tag 1, so its next click makes the count 2, which
            // is even and unpicks it.
            holder.tv_item.setTag(selectIds.contains(ids.get(position)) ? 1 : null);
        }

        for (int i = 0; i < selectIds.size(); i++) {
            if (ids != null) {
                // The id is read inside the loop, so with an empty selectIds the cell keeps the
                // reset look from the block above.
                Integer itemId = ids.get(position);
                if (itemId != null && itemId.equals(selectIds.get(i))) {
                    holder.tv_item.setBackgroundResource(R.drawable.btn_tag_press);
                    holder.tv_item.setTextAppearance(mContext, R.style.TextStyle_13_fc3f27);
                }
            }

        }

        if (!disableClick) {
            holder.tv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView textView = (TextView) v;
                    // Any pick ends the cleared state, so later binds show selections again.
                    clearFlag = false;
                    // the tag counts clicks; an odd count means selected
                    if (v.getTag() == null) {
                        v.setTag(1);
                    } else {
                        // For example, a tag of null becomes 1 (picked), then 2 (unpicked), then 3
                        // (picked).
                        v.setTag((int) v.getTag() + 1);
                    }
                    // Single mode ignores the parity, so every click picks the cell. selectStr and
                    // mShowView are not updated in this branch.
                    if (singleSelect) {
                        if (currentTextView == null) {
                            v.setBackgroundResource(R.drawable.btn_tag_press);
                            textView.setTextAppearance(mContext, R.style.TextStyle_13_fc3f27);
                        } else {
                            currentTextView.setBackgroundResource(R.drawable.btn_color_normal);
                            v.setBackgroundResource(R.drawable.btn_tag_press);
                            ((TextView) currentTextView).setTextAppearance(mContext, R.style.TextStyle_13_999);
                            textView.setTextAppearance(mContext, R.style.TextStyle_13_fc3f27);
                        }
                        if (ids != null) {
                            // In single mode selectIds holds at most the one picked id.
                            selectIds.clear();
                            selectIds.add(ids.get(position));
                        }
                        currentTextView = v;
                    } else {
                        if ((int) v.getTag() % 2 == 1) {
                            v.setBackgroundResource(R.drawable.btn_tag_press);
                            if (ids != null) {
                                selectIds.add(ids.get(position));
                            }
                            selectStr.add(getItem(position));
                            textView.setTextAppearance(mContext, R.style.TextStyle_13_fc3f27);
                        } else {
                            v.setBackgroundResource(R.drawable.btn_color_normal);
                            if (ids != null) {
                                // The argument is an Integer, so this calls remove(Object), which
                                // removes the first equal id rather than an index.
                                selectIds.remove(ids.get(position));
                            }
                            // This removes only the first equal string, so two cells with the same
                            // label share one entry.
                            selectStr.remove(getItem(position));
                            textView.setTextAppearance(mContext, R.style.TextStyle_13_999);
                        }
                        if (mShowView != null) {
                            mShowView.setText(getCurrentSelectStr());
                        }
                    }
                    // The listener is only ever told true, whether the click picked or unpicked
                    // the cell.
                    if (callBackSelectItem != null)
                        callBackSelectItem.hasSelect(true);
                }
            });
        }
        // Runs after the selection pass, so it overrides it. clearFlag is set by clearSelect and
        // reset by the next pick.
        if (clearFlag) {
            holder.tv_item.setTag(null);
            holder.tv_item.setBackgroundResource(R.drawable.btn_color_normal);
            holder.tv_item.setTextAppearance(mContext, R.style.TextStyle_13_999);
        }
        holder.tv_item.setText(getItem(position));
        return convertView;
    }

    private static class ViewHolder {
        public TextView tv_item;
    }

    public void setStringsData(ArrayList<String> stringsData) {
        this.stringsData = stringsData;
        // Only this setter redraws the grid; setIds does not, so new ids take effect on the next
        // bind.
        notifyDataSetChanged();
    }

    public void setIds(ArrayList<Integer> ids) {
        this.ids = ids;
    }

    public ArrayList<Integer> getSelectIds() {
        // Returns the live list itself, so changes made by the caller alter the adapter's
        // selection.
        return selectIds;
    }

    @Override
    public void onClick(View v) {

    }

    private String getCurrentSelectStr() {
        StringBuffer stringBuffer = new StringBuffer();
        for (String s : selectStr) {
            stringBuffer.append(s).append(",");
        }
        // Labels are joined with commas and the trailing comma is dropped: ["A","B"] gives "A,B,",
        // which becomes "A,B". An empty selection gives "".
        return stringBuffer.length() == 0 ? "" : stringBuffer.substring(0, stringBuffer.length() - 1);
    }

    public int getCurrentSelectId() {
        // Returns the id added last, or -1 if nothing is picked: for [3, 7] it returns 7.
        return selectIds.size() > 0 ? selectIds.get(selectIds.size() - 1) : -1;
    }

    public void addSelectId(int id) {
        // This does not redraw the grid; the highlight shows on the next bind, because clearFlag
        // no longer hides it. Duplicate ids are kept.
        clearFlag = false;
        selectIds.add(id);
    }

    public void setSingleSelect(boolean single) {
        this.singleSelect = single;
    }

    /**
     * Clears selectIds and selectStr; the click counts kept in view tags are reset on the next
     * bind.
     */
    public void clearSelect() {
        // Only the two lists are emptied. currentTextView keeps its view, so the next single-mode
        // pick still gives that view the normal look.
        clearFlag = true;
        selectIds.clear();
        selectStr.clear();
        if (mShowView != null) {
            mShowView.setText(getCurrentSelectStr());
        }
        notifyDataSetChanged();
    }

    public void SetCallBackSelectItem(CallBackSelectItem listener) {
        callBackSelectItem = listener;
    }

    public interface CallBackSelectItem {
        /**
         * The adapter calls this after each click on a cell.
         */
        void hasSelect(boolean has);
    }
}
