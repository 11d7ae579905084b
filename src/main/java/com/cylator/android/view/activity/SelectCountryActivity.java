/*
 * Lists countries grouped by letter beside a letter side bar, and returns the chosen country to
 * the caller. loadData fetches the full country list through a_2.a(), flattens it into header and
 * country rows for the pinned-section adapter, and gives the group keys to SideBarSite. Touching a
 * letter scrolls the list to that letter's section. selectCountryData, the ISelectCountryView
 * callback, sends countryId and displayCode back with result code 805 and closes the screen.
 */
package com.cylator.android.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.a.a.a_2;
import com.cylator.android.a.a.b;
import com.cylator.android.a.s;
import com.cylator.android.activity.BaseActivity;
import com.cylator.android.adapter.SelectCountryPinedListAdapter;
import com.cylator.android.bean.CountryLetterData;
import com.cylator.android.bean.CountryLetterResult;
import com.cylator.android.bean.CountryListAllResult;
import com.cylator.android.bean.CountryResult;
import com.cylator.android.view.ISelectCountryView;
import com.cylator.android.widget.PinnedSectionListView;
import com.cylator.android.widget.SideBarSite;

import java.util.ArrayList;

public class SelectCountryActivity extends BaseActivity implements ISelectCountryView {

    private PinnedSectionListView mPlvCountry;
    private SelectCountryPinedListAdapter countryPinedListAdapter;
    private SideBarSite sideBar;

    /**
     * context must be an Activity or the cast throws ClassCastException; the result returns to
     * that Activity's onActivityResult with requestCode.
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
        countryPinedListAdapter = new SelectCountryPinedListAdapter
                (this);
        mPlvCountry.setAdapter(countryPinedListAdapter);

        sideBar = (SideBarSite) findViewById(R.id.country_sidebar);
        sideBar.setOnTouchingLetterChangedListener(new SideBarSite.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // An empty letter is ignored; otherwise only its first character is looked up, and
                // a position of -1 leaves the list where it is.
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
        // Shown before the request and undone by hideProgressBar in onFinish.
        showProgressBar(true);
        a_2 api = a_2.a();
        api.a(new b<CountryListAllResult>(this, new s()) {
            @Override
            public void onSuccess(CountryListAllResult response) {
                handleCountryList(response);
            }

            @Override
            public int getRequestMethod() {
                return super.getRequestMethod();
            }

            // Flattens the groups in order. Example: group "A" with two countries and group "B"
            // with none give the rows [A header, A country, A country, B header] and the side bar
            // letters [A, B].
            public void handleCountryList(CountryListAllResult countryListAllResult) {
                super.onSuccess(countryListAllResult);
                if (countryListAllResult != null) {
                    if (countryListAllResult != null && countryListAllResult.countryList != null && countryListAllResult.countryList.size() > 0) {
                        ArrayList<CountryLetterData> mArrayListData = new ArrayList<CountryLetterData>();
                        ArrayList<String> sideBarData = new ArrayList<String>();
                        for (CountryLetterResult entity : countryListAllResult.countryList) {
                            sideBarData.add(entity.key);
                            CountryLetterData titleEntity = new CountryLetterData();
                            // Type 0 marks a section header that carries only key; the type 1 rows
                            // after it carry the country in item.
                            titleEntity.type = 0;
                            titleEntity.key = entity.key;
                            mArrayListData.add(titleEntity);

                            // A group with a null or empty list still gets its header and its side
                            // bar letter.
                            if (entity.list != null && entity.list.size() > 0) {
                                for (CountryResult countryResult : entity.list) {
                                    CountryLetterData itemEntity = new CountryLetterData();
                                    itemEntity.type = 1;
                                    itemEntity.item = countryResult;
                                    mArrayListData.add(itemEntity);
                                }
                            }
                        }
                        // The side bar and adapter are replaced only for a non-empty country list;
                        // otherwise they keep whatever they showed before.
                        sideBar.setSideBarData(sideBarData);
                        countryPinedListAdapter.setListData(mArrayListData);
                    }
                }
                setErrorView();
            }

            @Override
            public void onFailure(VolleyError e) {
                super.onFailure(e);
                setErrorView();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressBar();
            }
        });
    }

    /**
     * 选择国家
     */
    @Override
    public void selectCountryData(CountryResult item) {
        Intent data = new Intent();
        // Callers read the result under these keys with result code 805; item must be non-null
        // because its fields are read directly.
        data.putExtra("countryId", item.countryId);
        data.putExtra("displayCode", item.displayCode);
        setResult(805, data);
        finish();
    }

    private void setErrorView() {
        if (countryPinedListAdapter.getCount() <= 0) {
        }
    }
}
