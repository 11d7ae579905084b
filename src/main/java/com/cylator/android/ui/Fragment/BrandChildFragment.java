/*
 * Shows every brand grouped under letter headers in a pull-to-refresh list, with a letter grid for
 * jumping, a search box that filters the list, and a back-to-top button. onViewCreated wires the
 * views and calls getData. The response is stored in mBrandFragmentResult and flattened by
 * updateData into allBrandResults, keySectionList and letterMap. queryBrand rebuilds the same
 * three structures from that stored result while a search is typed. The scroll listener and the
 * grid click move between list positions and letter indexes through the section values kept on
 * each header, and tapping any brand row or hot brand opens the product filter screen for that
 * brand's id.
 */
package com.cylator.android.ui.Fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BrandFragmentResult;
import com.cylator.android.bean.BrandItemResult;
import com.cylator.android.bean.BrandLetterListResult;
import com.cylator.android.modle.BrandFragmentListAdapter;
import com.cylator.android.modle.BrandLetterGvHeaderAdapter;
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.api.SelectedBrandsRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.ui.activity.ProductFilterActivity;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.widget.LoadMoreListView;
import com.cylator.android.widget.MyGridView;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 全部品牌
 */
public class BrandChildFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private LoadMoreListView lv_brand_fragment;
    private BrandFragmentListAdapter brandFragmentListAdapter;
    private BrandLetterGvHeaderAdapter gridViewHeaderAdapter;
    /**
     * Last non-null response, kept so that typing a search or clearing it can rebuild the list
     * without a new request.
     */
    private BrandFragmentResult mBrandFragmentResult;
    private RelativeLayout to_top_button;
    private SearchView search_bar_mock;
    private LinearLayout rela_letter_search_mock;
    private MyGridView gv_letter_mock;
    private int screenWidth;
    /**
     * Passed to gridViewHeaderAdapter; the grid click handler looks entries up by the clicked grid
     * position, so both follow the same order.
     */
    private ArrayList<BrandItemResult> keySectionList;//字母标签列表
    private ArrayList<BrandItemResult> allBrandResults;//所有列表品牌item和头部标签
    /**
     * Each letter header's section is its index in allBrandResults. Used as a list position here
     * and as a setSelection target, it names the row just above that letter header, since the
     * list's loading header takes position 0.
     */
    private HashMap<Integer, Integer> letterMap;//key:标签在列表中的位置，value：标签在分组中的位置

    @Override
    public int getContentView() {
        return R.layout.fragment_child_brand;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        screenWidth = AppUtils.getScreenWidth();
        initViews(view);
        // The progress bar is hidden again in the request's onFinish callback.
        showProgressBar();
        getData();
    }

    private void initViews(View view) {
        to_top_button = (RelativeLayout) view.findViewById(R.id.to_top_button);
        to_top_button.setOnClickListener(this);
        lv_brand_fragment = (LoadMoreListView) view.findViewById(R.id.lv_brand_fragment);
        brandFragmentListAdapter = new BrandFragmentListAdapter(getActivity());
        lv_brand_fragment.setAdapter(brandFragmentListAdapter);
        // Only pull-from-top refresh is enabled; a pull calls onPullDownToRefresh, which requests
        // the data again.
        lv_brand_fragment.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_brand_fragment.setOnRefreshListener(this);
        lv_brand_fragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the parent's adapter rather than brandFragmentListAdapter,
                // so the position is resolved against the adapter the list actually uses, header
                // rows included.
                BrandItemResult brandItemResult = (BrandItemResult) parent.getAdapter().getItem(position);
                lanchBrand(brandItemResult);
            }
        });


        rela_letter_search_mock = (LinearLayout) view.findViewById(R.id.rela_letter_search_mock);

        search_bar_mock = (SearchView) view.findViewById(R.id.search_bar_mock);
        search_bar_mock.setQueryHint(AppUtils.getString(R.string.brand_search));
        //设置该searchView默认是否自动缩小为图标
        search_bar_mock.setIconifiedByDefault(true);
        //将该searchView 设为展开显示的
        search_bar_mock.onActionViewExpanded();
        search_bar_mock.setFocusable(false);//不获取焦点
        search_bar_mock.clearFocus();
        search_bar_mock.setOnQueryTextListener(queryTextMockListener);
        // Styles the hint text after the hint itself has been set above.
        setSearchViewHint(search_bar_mock);

        gridViewHeaderAdapter = new BrandLetterGvHeaderAdapter(getActivity());
        gv_letter_mock = (MyGridView) view.findViewById(R.id.gv_letter_mock);
        gv_letter_mock.setAdapter(gridViewHeaderAdapter);
        gv_letter_mock.setOnItemClickListener(itemClickListener);

        //滚动时同步选中的字母标签，并控制回到顶部按钮的显示
        lv_brand_fragment.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // i is the first visible position, and a grid letter is highlighted only when a
                // letter header sits exactly there; while brands scroll past, the previous
                // highlight stays. With letterMap {0:0, 4:1}, a first visible position of 4
                // highlights grid letter 1.
                if (letterMap != null) {
                    if (letterMap.containsKey(i)) {
                        int position = letterMap.get(i);
                        gridViewHeaderAdapter.setLastPosition(position);
                        gridViewHeaderAdapter.notifyDataSetChanged();
                    }
                }
                // The button stays hidden while the list's loading header or the first row is at
                // the top.
                if (i > 1) {
                    to_top_button.setVisibility(View.VISIBLE);
                } else {
                    to_top_button.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 点击热点品牌跳转
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_brand_0:
                onClickHotBrand(0);
                break;
            case R.id.iv_brand_1:
                onClickHotBrand(1);
                break;
            case R.id.iv_brand_2:
                onClickHotBrand(2);
                break;
            case R.id.iv_brand_3:
                onClickHotBrand(3);
                break;
            case R.id.iv_brand_4:
                onClickHotBrand(4);
                break;
            case R.id.iv_brand_5:
                onClickHotBrand(5);
                break;
            case R.id.iv_brand_6:
                onClickHotBrand(6);
                break;
            case R.id.iv_brand_7:
                onClickHotBrand(7);
                break;
            case R.id.to_top_button:
                // Jumps to position 0, so the following scroll callback sees i <= 1 and hides this
                // button.
                lv_brand_fragment.getRefreshableView().setSelection(0);
                break;
            default:
                break;
        }
    }


    /**
     * 点击跳转到相应的品牌列表
     */
    private void onClickHotBrand(int index) {
        // Nothing happens unless at least four hot brands were loaded; indexes 0 to 3 then open
        // those brands, and 4 to 7 open only when eight or more exist. With six hot brands, for
        // example, index 5 does nothing even though the list holds that entry.
        if (mBrandFragmentResult != null) {
            if (mBrandFragmentResult.hotBrand != null && mBrandFragmentResult.hotBrand.size() > 3) {
                List<BrandItemResult> hotBrandsList = mBrandFragmentResult.hotBrand;
                int hotBrandLength = hotBrandsList.size();
                switch (index) {
                    case 0:
                        lanchBrand(hotBrandsList.get(0));
                        break;
                    case 1:
                        lanchBrand(hotBrandsList.get(1));
                        break;
                    case 2:
                        lanchBrand(hotBrandsList.get(2));
                        break;
                    case 3:
                        lanchBrand(hotBrandsList.get(3));
                        break;
                }
                if (hotBrandLength >= 8) {
                    switch (index) {
                        case 4:
                            lanchBrand(hotBrandsList.get(4));
                            break;
                        case 5:
                            lanchBrand(hotBrandsList.get(5));
                            break;
                        case 6:
                            lanchBrand(hotBrandsList.get(6));
                            break;
                        case 7:
                            lanchBrand(hotBrandsList.get(7));
                            break;
                    }
                }
            }
        }
    }

    /**
     * 品牌列表
     */
    private void lanchBrand(BrandItemResult brandItemResult) {
        // A null item is ignored. The request carries only this brand's id, as a one-element list.
        if (brandItemResult != null) {
            SearchRequest brandRequest = new SearchRequest();
            List<Integer> brandIdLits = new ArrayList<>();
            brandIdLits.add(brandItemResult.id);
            brandRequest.setBrandIdList(brandIdLits);
            ProductFilterActivity.launch(getActivity(), brandRequest);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * 请求接口，获取品牌列表
     */
    private void getData() {
        // Each call enqueues a new request; it serves the first load, pull-to-refresh and the
        // error view's retry.
        ApiRequestManager.getInstance().addToQueue(new ApiRequest<BrandFragmentResult>(this, new SelectedBrandsRequest()) {
            @Override
            public void onSuccess(BrandFragmentResult result) {
                handleResult(result);
            }

            public void handleResult(BrandFragmentResult result) {
                super.onSuccess(result);
                // A null result leaves the stored result and the shown list unchanged.
                if (result != null) {
                    mBrandFragmentResult = result;
                    updateData(result);
                }
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                super.onFailure(volleyError);
                // The error view appears only when nothing is listed yet, so a failed refresh
                // keeps the brands already shown.
                if (brandFragmentListAdapter.getCount() <= 0) {
                    setErrorView();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends both the pull-to-refresh indicator and the initial progress bar here, since
                // either one may have started this request.
                lv_brand_fragment.onRefreshComplete();
                hideProgressBar();
            }
        });
    }

    /**
     * 搜索框输入监听
     */
    private SearchView.OnQueryTextListener queryTextMockListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {

            // Submitting is consumed without further action; all filtering happens as the text
            // changes.
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Filtering only happens while the letter search panel is shown and a result has
            // loaded. Clearing the text rebuilds the full list from the last loaded result.
            if (mBrandFragmentResult != null && rela_letter_search_mock.getVisibility() == View.VISIBLE) {
                if (newText != null && !"".equals(newText)) {
                    queryBrand(newText);
                } else {
                    updateData(mBrandFragmentResult);
                }
            }
            return true;
        }
    };

    /**
     * 查询品牌同步到列表
     */
    private void queryBrand(String queryKey) {
        // Clears and refills the same three structures as updateData, keeping only matching
        // brands. It reads mBrandFragmentResult, so it needs a loaded result, which the query
        // listener checks first.
        if (keySectionList == null) {
            keySectionList = new ArrayList<>();
        } else {
            keySectionList.clear();
        }
        if (allBrandResults == null) {
            allBrandResults = new ArrayList<>();
        } else {
            allBrandResults.clear();
        }
        if (letterMap == null) {
            letterMap = new HashMap<>();
        } else {
            letterMap.clear();
        }

        for (int i = 0; i < mBrandFragmentResult.newBrandList.size(); i++) {
            BrandLetterListResult brandLetterListResult = mBrandFragmentResult.newBrandList.get(i);
            // A letter group is kept only if at least one of its brands matches; its header goes
            // in first, then only the matching brands in their original order.
            boolean isContain = checkBrandList(brandLetterListResult.list, queryKey);
            if (isContain) {
                allBrandResults.add(brandLetterListResult.key);
                for (int j = 0; j < brandLetterListResult.list.size(); j++) {
                    // The query is quoted so characters such as '.' or '+' match literally, and
                    // the search is a case-insensitive substring search on the trimmed query and
                    // name. For the query "ad", a group holding "Adidas" and "Puma" adds its
                    // header and "Adidas" only.
                    Pattern pattern = Pattern.compile(Pattern.quote(queryKey.trim()), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                    Matcher matcher = pattern.matcher(brandLetterListResult.list.get(j).displayName.toString().trim());
                    if (matcher.find() == true) {
                        allBrandResults.add(brandLetterListResult.list.get(j));
                    }
                }
            }
        }

        // Entries with type 1 are treated as headers, and each one's section becomes its index in
        // the filtered list. This overwrites the values updateData set on the same header objects,
        // and updateData computes them again when the search is cleared. For the list [A header,
        // Adidas, B header, Bata], A gets section 0 and B gets 2, giving letterMap {0:0, 2:1}.
        for (int i = 0; i < allBrandResults.size(); i++) {
            BrandItemResult brandItemResult = allBrandResults.get(i);
            if (brandItemResult.type == 1) {
                allBrandResults.get(i).section = i;
                keySectionList.add(allBrandResults.get(i));
                letterMap.put(Integer.valueOf(i), keySectionList.size() - 1);
            }
        }
        //更新heard数据
        gridViewHeaderAdapter.setListData(keySectionList);
        //更新listView数据
        brandFragmentListAdapter.setListData(allBrandResults);
        // An empty search result shows footer type 3 instead of the error view that updateData
        // uses.
        if (brandFragmentListAdapter.getCount() <= 0) {
            lv_brand_fragment.setFooterType(3);
            lv_brand_fragment.showFooterView();
        }
    }

    /**
     * 根据关键字检查列表内部是否有所需字母
     */
    private boolean checkBrandList(List<BrandItemResult> list, String queryKey) {
        // Returns true at the first brand whose display name contains the query, ignoring case;
        // the query and name are used untrimmed. An empty list gives false.
        boolean isContains = false;
        for (int i = 0; i < list.size(); i++) {
            Pattern pattern = Pattern.compile(Pattern.quote(queryKey), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            Matcher matcher = pattern.matcher(list.get(i).displayName);
            if (matcher.find() == true) {
                isContains = true;
                break;
            }
        }
        return isContains;
    }

    /**
     * 更新品牌数据
     */
    private void updateData(BrandFragmentResult result) {
        // Rebuilds the full flattened list, placing each letter group's header and then all of
        // that group's brands.
        if (keySectionList == null) {
            keySectionList = new ArrayList<>();
        } else {
            keySectionList.clear();
        }
        if (allBrandResults == null) {
            allBrandResults = new ArrayList<>();
        } else {
            allBrandResults.clear();
        }
        if (letterMap == null) {
            letterMap = new HashMap<>();
        } else {
            letterMap.clear();
        }
        for (int i = 0; i < result.newBrandList.size(); i++) {
            BrandLetterListResult brandLetterListResult = result.newBrandList.get(i);
            allBrandResults.add(brandLetterListResult.key);
            //item标记字母的section值
            if (i == 0) {
                brandLetterListResult.key.section = 0;
                keySectionList.add(brandLetterListResult.key);
            } else {
                // A header's section is the previous header's section, plus one for that header,
                // plus the previous group's brand count, which makes it the header's index in
                // allBrandResults. Groups A with 3 brands and B with 2 give A 0, B 0+1+3 = 4, and
                // the next header 4+1+2 = 7.
                brandLetterListResult.key.section = keySectionList.get(i - 1).section + 1
                        + result.newBrandList.get(i - 1).list.size();
                keySectionList.add(brandLetterListResult.key);
            }
            // Maps that list index to the group index i, which is also the header's position in
            // keySectionList and in the grid.
            letterMap.put(Integer.valueOf(brandLetterListResult.key.section), i);
            for (int j = 0; j < brandLetterListResult.list.size(); j++) {
                allBrandResults.add(brandLetterListResult.list.get(j));
            }
        }
        gridViewHeaderAdapter.setListData(keySectionList);
        brandFragmentListAdapter.setListData(allBrandResults);
        // An empty response shows the retry error view.
        if (brandFragmentListAdapter.getCount() <= 0) {
            setErrorView();
        }
    }

    /**
     * 点击字母定位
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtils.logDebug("itemClickListener----");
            // Highlights the tapped letter, then scrolls the inner ListView to the section stored
            // on that header by updateData or queryBrand, so the jump matches whichever list is
            // currently shown.
            gridViewHeaderAdapter.setLastPosition(position);
            gridViewHeaderAdapter.notifyDataSetChanged();
            int section = keySectionList.get(position).section;
            ListView list = lv_brand_fragment.getRefreshableView();
            list.setSelection(section);
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    /**
     * 设置SearchView提示字样颜色和大小
     */
    private void setSearchViewHint(SearchView searchView) {
        try {
            // Looks up the platform's internal search text field by resource name; if the lookup
            // or styling throws, the exception is swallowed and the default hint style remains.
            int id = searchView.getContext().getResources()
                    .getIdentifier("android:id/search_src_text", null, null);
            TextView textView = (TextView) searchView.findViewById(id);
            textView.setHintTextColor(AppUtils.getColor(R.color.color_999));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } catch (Exception e) {
        }
    }

    private void setErrorView() {
        // Sets the error view as the list's empty view. Tapping it restores the progress bar,
        // detaches and hides the error view, then requests again, and a repeated failure with an
        // empty list sets it up once more.
        final View errorView = getErrorView();
        errorView.setVisibility(View.VISIBLE);
        lv_brand_fragment.setEmptyView(errorView);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressBar();
                lv_brand_fragment.setEmptyView(null);
                errorView.setVisibility(View.GONE);
                getData();
            }
        });
    }
}
