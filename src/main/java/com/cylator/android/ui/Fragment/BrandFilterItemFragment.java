/*
 * Lists the options of one BrandFilterBean, and tapping a row records a selection in the adapter.
 * newInstance puts the bean into the arguments, onCreate reads it back, and onViewCreated fills
 * the adapter with the bean's list. The hosting code then reads or clears the selections through
 * the two public methods.
 */
package com.cylator.android.ui.Fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cylator.android.R;
import com.cylator.android.adapter.BrandFilterListAdapter;
import com.cylator.android.bean.BrandFilterBean;

public class BrandFilterItemFragment extends BaseFragment {
    private View mRootView;
    private ListView lv_brand_filter;
    private BrandFilterListAdapter filterAdapter;
    private int mType;
    private BrandFilterBean brandFilterBean;

    public static BrandFilterItemFragment newInstance(BrandFilterBean param1) {
        BrandFilterItemFragment fragment = new BrandFilterItemFragment();
        Bundle args = new Bundle();
        // The bean goes into the arguments under the key that onCreate reads, so it is available
        // again if the fragment is re-created.
        args.putSerializable("brandFilterBean", param1);
        fragment.setArguments(args);
        return fragment;
    }

    public BrandFilterItemFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            brandFilterBean = (BrandFilterBean) getArguments().getSerializable("brandFilterBean");
            mType = brandFilterBean.type;
        }
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_brand_filter_item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = super.onCreateView(inflater, container, savedInstanceState);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lv_brand_filter = (ListView) view.findViewById(R.id.lv_brand_filter);
        filterAdapter = new BrandFilterListAdapter(baseActivity);
        lv_brand_filter.setAdapter(filterAdapter);
        // The list comes from the bean read in onCreate, so the view expects the fragment to have
        // been built through newInstance.
        filterAdapter.setListData(brandFilterBean.list);
        lv_brand_filter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                filterAdapter.setSelectPosition(position);
            }
        });
    }

    /**
     * 清除所有选择数据
     */
    public void clearSelectData() {
        // Does nothing if called before the view, and with it the adapter, has been created.
        if (filterAdapter != null)
            filterAdapter.clearSelectData();
    }

    /**
     * 获取当前选择数据
     */
    public SparseArray<Boolean> getItemFragmentSelected() {
        // Before the adapter exists, an empty SparseArray is returned instead.
        if (filterAdapter != null) {
            return filterAdapter.getSelectMap();
        } else {
            return new SparseArray<>();
        }
    }
}
