package com.cylator.android.modle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.modle.productlist.SearchSuggest;
import com.cylator.android.modle.user.SearchResultEntity;

/**
 * Lists search suggestion names from a SearchSuggest. A null value, from clear or before any
 * setData, makes the list empty. When mShowKeyWord is set, the first row is drawn in red and every
 * other row in the default text colour. Text colour is set on every bind, so recycled rows never
 * keep a previous row's colour.
 */
public class SearchSuggestAdapter extends BaseAdapter {
    private Context mContext;
    private SearchSuggest data;
    private String mKeyWord;
    /**
     * Read in getView. setShowKeyWord does not notify the view, so the change applies from the
     * next bind.
     */
    private boolean mShowKeyWord = false;

    public SearchSuggestAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(SearchSuggest data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void clear() {
        this.data = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null SearchSuggest counts as empty, so getView runs only while data is set.
        return data == null ? 0 : data.getResult().size();
    }

    @Override
    public SearchResultEntity getItem(int position) {
        return data == null ? null : data.getResult().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions. Without data it returns 0.
        return data == null ? 0 : position;
    }

    public void setShowKeyWord(boolean showKeyWord){
        this.mShowKeyWord = showKeyWord;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_suggest, null);
            viewHolder = new ViewHolder();
            viewHolder.suggest_item = (TextView) convertView.findViewById(R.id.suggest_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // With the keyword flag on, row 0 is highlighted. In every other case the colour is reset
        // to the default, because the view may be recycled.
        if (mShowKeyWord){
            if (position == 0){
                viewHolder.suggest_item.setTextColor(AppUtils.getColor(R.color.red_cylator));
            }else {
                viewHolder.suggest_item.setTextColor(AppUtils.getColor(R.color.color_333));
            }
        }else {
            viewHolder.suggest_item.setTextColor(AppUtils.getColor(R.color.color_333));
        }
        // getItem is non-null here because getCount is 0 whenever data is null.
        viewHolder.suggest_item.setText(getItem(position).getName());
        return convertView;
    }

    private static class ViewHolder {
        public TextView suggest_item;
    }
}
