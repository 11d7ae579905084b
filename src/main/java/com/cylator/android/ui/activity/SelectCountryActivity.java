/*
 * Shows a country list grouped by initial letter, with pinned section headers and a letter side
 * bar, and returns the chosen country to the caller. loadData sends CountryListRequest. On success
 * the grouped response is flattened into one list of section-header rows and country rows for
 * SelectCountryPinedListAdapter, while the group keys feed the side bar. Touching a side-bar
 * letter scrolls the list to that letter's position. Picking a country calls selectCountryData,
 * which puts its id and display code into a result intent and finishes.
 */
package com.cylator.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.adapter.SelectCountryPinedListAdapter;
import com.cylator.android.api.CountryListRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.bean.CountryLetterData;
import com.cylator.android.bean.CountryLetterResult;
import com.cylator.android.bean.CountryListAllResult;
import com.cylator.android.bean.CountryResult;
import com.cylator.android.ui.interfaces.ISelectCountryView;
import com.cylator.android.widget.PinnedSectionListView;
import com.cylator.android.widget.SideBarSite;

import java.util.ArrayList;

/**
 * 选择国家界面
 */
public class SelectCountryActivity extends BaseActivity implements ISelectCountryView{
    private SelectCountryPinedListAdapter countryPinedListAdapter;
    private PinnedSectionListView mPlvCountry;
    private SideBarSite sideBar;
    /**
     * The context must be an Activity, because it is cast in order to start the screen for a
     * result. Any other context throws ClassCastException.
     */
    public static void launchForBrand(Context context, int requestCode) {
        Intent intent = new Intent(context, SelectCountryActivity.class);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_select_country;
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPlvCountry = (PinnedSectionListView) findViewById(R.id.plv_country);
        mPlvCountry.setShadowVisible(false);
        countryPinedListAdapter = new SelectCountryPinedListAdapter(this);
        mPlvCountry.setAdapter(countryPinedListAdapter);
        sideBar = (SideBarSite) findViewById(R.id.country_sidebar);
        sideBar.setOnTouchingLetterChangedListener(new SideBarSite.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // An empty letter string is skipped. Otherwise the first character is looked up,
                // and a result of -1, meaning no row for that letter, leaves the list where it is.
                if (s.length() > 0) {
                    int position = countryPinedListAdapter.getSelectPosition(s.charAt(0));
                    if (position != -1) {
                        mPlvCountry.setSelection(position);
                    }
                }
            }
        });
    }

    @Override
    protected void loadData() {
        getData();
    }

    private void getData() {
        // onFinish hides this on success and on failure alike.
        showProgressBar(true);
        ApiRequestManager.getInstance().add(new ApiRequest(this, new CountryListRequest()) {

            @Override
            public void onSuccess(Object response) {
                handleCountryList((CountryListAllResult) response);
            }

            @Override
            public int getRequestMethod() {
                return super.getRequestMethod();
            }

            public void handleCountryList(CountryListAllResult response) {
                // Runs the base success handling before the rows are built.
                super.onSuccess(response);
                if (response != null) {
                    // A null or empty country list leaves the adapter and the side bar untouched.
                    if (response.countryList != null && response.countryList.size() > 0) {
                        ArrayList<CountryLetterData> dataList = new ArrayList<>();
                        ArrayList<String> letterList = new ArrayList<>();
                        // Each group adds one SECTION row carrying its key, followed by one ITEM
                        // row per country. Example: a group with two countries and another with
                        // one give five rows (header, item, item, header, item) and two side-bar
                        // letters.
                        for (CountryLetterResult result : response.countryList) {
                            letterList.add(result.key);
                            CountryLetterData letterData = new CountryLetterData();
                            letterData.type = CountryLetterData.SECTION;
                            letterData.key = result.key;
                            dataList.add(letterData);
                            if (result.list != null && result.list.size() > 0) {
                                for (CountryResult countryResult : result.list) {
                                    CountryLetterData data = new CountryLetterData();
                                    data.type = CountryLetterData.ITEM;
                                    data.item = countryResult;
                                    dataList.add(data);
                                }
                            }
                        }
                        // The side-bar letters and the section rows come from the same groups, so
                        // each letter has a matching section row.
                        sideBar.setSideBarData(letterList);
                        countryPinedListAdapter.setListData(dataList);
                    }
                }
                setErrorView();
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                setErrorView();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressBar();
            }
        });
    }

    @Override
    public void selectCountryData(CountryResult result) {
        Intent data = new Intent();
        data.putExtra("countryId", result.countryId);
        data.putExtra("displayCode", result.displayCode);
        // The result code is 805, not RESULT_OK, so the caller must check for 805 before reading
        // countryId and displayCode.
        setResult(805, data);
        finish();
    }

    private void setErrorView() {
        if (countryPinedListAdapter.getCount() <= 0) {
        }

    }
}
