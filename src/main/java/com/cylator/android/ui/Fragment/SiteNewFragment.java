/*
 * Shows a letter-grouped list of sites loaded through SitePresenter, with a letter grid for
 * jumping to groups and a search box that filters site names locally. The loaded
 * SiteListAllSiteResult is kept. updateData or queryBrand flattens it into one row list, with a
 * key row before each group's items, for SiteNewFragmentAdapter, plus a list of key rows for the
 * letter grid. Both methods rebuild three shared collections: the flat rows, the key rows and
 * letterMap, which ties a row index to a letter position so that scrolling and letter taps stay in
 * step. Pull-to-refresh, the error page and a favorite change each start a fresh load.
 */
package com.cylator.android.ui.Fragment;

import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.SiteAllListItemResult;
import com.cylator.android.bean.SiteListAllSiteResult;
import com.cylator.android.bean.SiteListSiteResult_v2;
import com.cylator.android.bean.SiteResult;
import com.cylator.android.modle.SiteLetterGridViewAdapter;
import com.cylator.android.modle.SiteNewFragmentAdapter;
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.presenter.SitePresenter;
import com.cylator.android.ui.activity.ProductFilterActivity;
import com.cylator.android.ui.activity.SiteDetailActivity;
import com.cylator.android.ui.interfaces.ISiteFragmentFavoriteView;
import com.cylator.android.ui.interfaces.ISiteView;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.widget.LoadMoreListView;
import com.cylator.android.widget.MyGridView;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;
import com.com.highlight.HighLight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SiteNewFragment extends BaseFragment implements View.OnClickListener, ISiteFragmentFavoriteView,ISiteView,PullToRefreshBase.OnRefreshListener2<ListView>{
    private View root;
    private RelativeLayout to_search_button;
    private RelativeLayout rela_letter_search_mock;
    private RelativeLayout to_top_button;
    private LoadMoreListView lv_site_fragment;
    private SiteNewFragmentAdapter siteNewFragmentAdapter;
    private MyGridView gv_letter_mock;
    private SearchView search_bar_mock;
    private HighLight mHightLight;
    private boolean mIsExpandedCouponList = false;
    private SitePresenter sitePresenter;
    /**
     * Key rows in display order; each one's section field holds its row index in allSiteResults,
     * which is where a letter tap scrolls to.
     */
    private ArrayList<SiteResult> keySectionList;
    /**
     * Flat rows handed to the list adapter, rebuilt on each load and on each search text change.
     */
    private ArrayList<SiteResult> allSiteResults;
    private SiteLetterGridViewAdapter gridViewHeaderAdapter;
    /**
     * Maps the row index of a key row to that key's position in the letter grid; it stays null
     * until data is first built, which onScroll checks.
     */
    private HashMap<Integer,Integer> letterMap;
    private ListView refreshableView;
    /**
     * Last full result passed to getDataSuccess; it stays null until the first successful load,
     * and search changes are ignored until then.
     */
    private SiteListAllSiteResult mSiteListAllSiteResult;
    @Override
    public int getContentView() {
        return R.layout.fragment_site_new_v2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before the first load so the list, adapters and listeners exist when the
        // result callbacks use them.
        initView(view);
        root = view;
        // The fragment passes itself as the view; getDataSuccess and getDataFailed both hide the
        // progress bar shown here.
        sitePresenter = new SitePresenter(getActivity(),this);
        showProgressBar();
        sitePresenter.loadAllSites();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 初始化views
     *
     * @param view
     */
    private void initView(View view) {
        to_top_button = (RelativeLayout) view.findViewById(R.id.to_top_button);
        to_top_button.setOnClickListener(this);
        to_search_button = (RelativeLayout) view.findViewById(R.id.to_search_button);
        gridViewHeaderAdapter = new SiteLetterGridViewAdapter(getActivity());
        rela_letter_search_mock = (RelativeLayout) view.findViewById(R.id.rela_letter_search_mock);
        search_bar_mock = (SearchView) view.findViewById(R.id.search_bar_mock);
        search_bar_mock.setIconifiedByDefault(true);
        // Expanding keeps the text field open without a tap, and focus is then cleared so the
        // field is not focused when the screen opens.
        search_bar_mock.onActionViewExpanded();
        search_bar_mock.setFocusable(false);
        search_bar_mock.clearFocus();
        search_bar_mock.setOnQueryTextListener(queryTextMockListener);
        setSearchViewHint(search_bar_mock);
        /**初始化字母搜索*/
        gv_letter_mock = (MyGridView) view.findViewById(R.id.gv_letter_mock);
        gv_letter_mock.setAdapter(gridViewHeaderAdapter);
        gv_letter_mock.setOnItemClickListener(itemClickListener);
        /**初始化ListView*/
        lv_site_fragment = (LoadMoreListView) view.findViewById(R.id.lv_site_fragment);
        siteNewFragmentAdapter = new SiteNewFragmentAdapter(getActivity(), this);
        lv_site_fragment.setAdapter(siteNewFragmentAdapter);
        // The inner ListView is kept for the setSelection calls made by the letter grid and the
        // to-top button.
        refreshableView = lv_site_fragment.getRefreshableView();
        lv_site_fragment.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_site_fragment.setOnRefreshListener(this);
        lv_site_fragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SiteResult item = (SiteResult) parent.getAdapter().getItem(position);
                // Only rows of type 2 open a page; taps on rows of any other type are ignored.
                if(item != null && item.type ==2){
                    //如果有店铺就跳转到店铺页
                    if(item.isOpenIndex && item.id >0){
                        SiteDetailActivity.launch(getActivity(),item.id);
                    }else{
                        // Without an opened site page, the site is shown as a product search
                        // filtered to this one site id.
                        SearchRequest mSearchRequest = new SearchRequest();
                        List<Integer> siteIdList = new ArrayList<Integer>();
                        siteIdList.add(item.id);
                        mSearchRequest.setSiteIdList(siteIdList);
                        ProductFilterActivity.launch(getActivity(), mSearchRequest);
                    }
                }
            }
        });
        //列表滚动监听事件
        lv_site_fragment.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The to-top button shows once the first visible row index is 2 or more.
                if(firstVisibleItem >1){
                    to_top_button.setVisibility(View.VISIBLE);
                }else{
                    to_top_button.setVisibility(View.GONE);
                }
                // letterMap holds only key-row indices, so the letter highlight moves only when a
                // group's key row reaches the top, e.g. row 4 for the second group when the first
                // group has 3 items.
                if(letterMap != null && letterMap.containsKey(firstVisibleItem)){
                    int position = letterMap.get(firstVisibleItem);
                    gridViewHeaderAdapter.setLastPosition(position);
                    gridViewHeaderAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**搜索按钮的监听事件*/
    private SearchView.OnQueryTextListener queryTextMockListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            // 数据尚未加载成功时无法筛选
            if(mSiteListAllSiteResult == null)
                return true;
            // A non-empty query filters the list; an empty one rebuilds the full grouped list from
            // the saved result.
            if(newText != null && !"".equals(newText))
                queryBrand(newText);
            else
                updateData(mSiteListAllSiteResult);
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Filtering already happens on each text change, so submit only consumes the event.
            return true;
        }
    };

    /**筛选本地品牌*/
    private void queryBrand(String keyword){
        /**初始化变量*/
        if(keySectionList == null)
            keySectionList = new ArrayList<SiteResult>();
        else
            keySectionList.clear();
        // The shared collections are reset before rebuilding, so no rows from the previous list or
        // search remain.
        if(allSiteResults == null)
            allSiteResults = new ArrayList<SiteResult>();
        else
            allSiteResults.clear();
        if(letterMap == null)
            letterMap = new HashMap<Integer, Integer>();
        else
            letterMap.clear();
        /**判断是否有匹配的内容*/
        for(int i=0;i<mSiteListAllSiteResult.siteList.size();i++){
            SiteAllListItemResult siteAllListItemResult  = mSiteListAllSiteResult.siteList.get(i);
            // A group is kept only if at least one of its items matches. Its key row is then
            // added, followed by the matching items only, matched case-insensitively as a literal
            // substring of the trimmed chinese name.
            if(checkBrandList(siteAllListItemResult.list,keyword)){
                allSiteResults.add(siteAllListItemResult.key) ;
                for(int k =0;k<siteAllListItemResult.list.size();k++){
                    // Pattern.quote makes characters such as '.' or '+' in the typed text match
                    // literally instead of as regex syntax.
                    Pattern p = Pattern.compile(Pattern.quote(keyword.trim()), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                    Matcher m = p.matcher(siteAllListItemResult.list.get(k).chineseName.trim());
                    if(m.find()){
                        allSiteResults.add(siteAllListItemResult.list.get(k));
                    }
                }
            }
        }
        /**层次遍历*/
        for (int i = 0; i < allSiteResults.size(); i++) {
            // Sections are recomputed from the filtered row positions, and rows of type 1 count as
            // key rows. If only group B matches, with two items, the rows are [B, b1, b2], so
            // B.section is 0 and letterMap gets 0 to 0.
            if (allSiteResults.get(i).type == 1) {
                // The key objects are the same ones held in mSiteListAllSiteResult, so this
                // overwrites their section; updateData recomputes every section when the query is
                // cleared.
                allSiteResults.get(i).section = i;
                keySectionList.add(allSiteResults.get(i));
                letterMap.put(i,keySectionList.size()-1);
            }
        }
        siteNewFragmentAdapter.setListData(allSiteResults);
        gridViewHeaderAdapter.setListData(keySectionList);
        // When nothing matches, footer type 3 is shown on the list instead of the error page used
        // after loading.
        if(siteNewFragmentAdapter.getCount() <=0){
            lv_site_fragment.setFooterType(3);
            lv_site_fragment.showFooterView();
        }
    }

    /**检查是否有匹配的品牌*/
    private boolean checkBrandList(List<SiteResult> originList, String findString){
        boolean flag = false;
        // Stops at the first match; an empty list returns false, so groups without items never
        // appear in search results.
        for(int i=0;i<originList.size();i++) {
            Pattern p = Pattern.compile(Pattern.quote(findString), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            Matcher m = p.matcher(originList.get(i).chineseName.trim());
            if(m.find()){
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**列表头部字母点击事件响应*/
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtils.logDebug("itemClickListener----");
            gridViewHeaderAdapter.setLastPosition(position);
            gridViewHeaderAdapter.notifyDataSetChanged();
            // The grid position indexes keySectionList, and its section is the row to scroll to;
            // this relies on the grid showing keySectionList in the same order.
            int lookPosition=keySectionList.get(position).section;
            refreshableView.setSelection(lookPosition);
        }
    };

    /**站点数据加载成功*/
    @Override
    public void getDataSuccess(SiteListAllSiteResult siteListAllSiteResult) {
        // The result is saved before the list is built so that later search changes can filter and
        // restore it.
        mSiteListAllSiteResult = siteListAllSiteResult;
        hideProgressBar();
        hideGoogleProgressBar();
        // The same callback serves the first load, pull-to-refresh and reloads, so both kinds of
        // progress indicator are hidden and the refresh state is ended.
        lv_site_fragment.onRefreshComplete();
        updateData(siteListAllSiteResult);
    }

    /**更新数据*/
    private void updateData(SiteListAllSiteResult result){
        /**初始化变量*/
        if(keySectionList == null)
            keySectionList = new ArrayList<SiteResult>();
        else
            keySectionList.clear();
        if(allSiteResults == null)
            allSiteResults = new ArrayList<SiteResult>();
        else
            allSiteResults.clear();
        if(letterMap == null)
            letterMap = new HashMap<Integer, Integer>();
        else
            letterMap.clear();
        /**层次遍历*/
        for(int i=0;i<result.siteList.size();i++){
            SiteAllListItemResult siteAllListItemResult= result.siteList.get(i);
            allSiteResults.add(siteAllListItemResult.key) ;
            // Each key's section is its row index in the flat list: the previous key's row, plus
            // that key row, plus the previous group's items. With groups A (3 items) and B (2
            // items), A is at 0 and B is at 0 + 1 + 3 = 4.
            if(i == 0){
                siteAllListItemResult.key.section=0;
                keySectionList.add(siteAllListItemResult.key);
            }else{
                // keySectionList.get(i-1) is the previous group's key because exactly one key is
                // added per group.
                siteAllListItemResult.key.section=keySectionList.get(i-1).section + 1 + result.siteList.get(i-1).list.size();
                keySectionList.add(siteAllListItemResult.key);
            }
            // Here letterMap maps the key's row index to its group index, which equals its
            // position in keySectionList.
            letterMap.put(siteAllListItemResult.key.section, i);
            for(int k=0;k<siteAllListItemResult.list.size();k++){
                allSiteResults.add(siteAllListItemResult.list.get(k));
            }
        }
        siteNewFragmentAdapter.setListData(allSiteResults);
        gridViewHeaderAdapter.setListData(keySectionList);
        // setErrorView shows the error page only if the rebuilt list is empty, so a successful but
        // empty result also shows it.
        setErrorView();
    }

    /**站点数据加载失败*/
    @Override
    public void getDataFailed(String message) {
        // The error page only appears if there are no rows, so a list already on screen stays
        // after a failed refresh.
        setErrorView();
        hideProgressBar();
        hideGoogleProgressBar();
        lv_site_fragment.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_top_button:
                // Scrolls the inner list back to its first row.
                refreshableView.setSelection(0);
                break;
        }
    }

    /**下拉刷新*/
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        showGoogleProgressBar();
        // The reload ends in getDataSuccess, which rebuilds the full list even if the search box
        // still holds text.
        sitePresenter.loadAllSites();
    }

    /**上拉刷新*/
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**设置搜索栏提示文字的颜色和字号*/
    private void setSearchViewHint(SearchView view) {
        try {
            Context context = view.getContext();
            // The SearchView's text field is looked up by its framework resource name at runtime.
            // If it isn't found, the cast or setters throw and the catch leaves the default hint
            // style.
            int id = context.getResources().getIdentifier("android:id/search_src_text", null, null);
            TextView textView = (TextView) view.findViewById(id);
            textView.setHintTextColor(AppUtils.getColor(R.color.color_999));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } catch (Exception e) {
            //do nothing
        }
    }

    /**设置提示界面*/
    private void setErrorView() {
        // Only an empty list shows the error page.
        if (siteNewFragmentAdapter.getCount() <= 0) {
            View errorPage = getErrorView();
            errorPage.setVisibility(View.VISIBLE);
            // Tapping the page hides it and starts a full reload under the main progress bar.
            errorPage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgressBar();
                    errorPage.setVisibility(View.GONE);
                    sitePresenter.loadAllSites();
                }
            });
        }
    }

    /**品牌页搜索引导*/
    private void showGuideSiteQuickSearchMask(){
        try {
            mHightLight = new HighLight(getActivity())
                    .anchor(root)
                    .addHighLight(R.id.to_search_button, R.layout.info_guild_site_quick_search, new HighLight.OnPosCallback() {
                        @Override
                        public void getPos(float rightMargin, float bottomMargin, RectF r, HighLight.MarginInfo hi) {
                            // The highlight rectangle is shrunk by one pixel on each side around
                            // the search button.
                            r.left = r.left + 1;
                            r.right = r.right - 1;
                            r.top = r.top + 1;
                            r.bottom = r.bottom - 1;
                            // The guide layout sits 16dp further right than the given right
                            // margin, and above the button: its top is the button's top minus the
                            // button's height minus 32dp.
                            hi.rightMargin = rightMargin - AndroidUtils.dpToPx(16,getActivity());
                            hi.topMargin = r.top - r.height() - AndroidUtils.dpToPx(32,getActivity());
                        }
                    });
            // Any failure while building or showing the guide is swallowed, so the page still
            // works without it.
            mHightLight.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void siteBrandFavoriteSuccess() {
        // After a favorite change the whole list is reloaded under the secondary progress
        // indicator.
        showGoogleProgressBar();
        sitePresenter.loadAllSites();
    }

    @Override
    public void getSiteListSuccess(SiteListSiteResult_v2 result) {

    }
}
