/*
 * Supplies the fragment_transparent layout through getContentView. Once the view exists, it stores
 * the screen width and then calls initViews; it requests no data.
 */
package com.cylator.android.ui.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;

public class TransparentFragment extends BaseFragment {
    private int screenWidth;

    @Override
    public int getContentView() {
        return R.layout.fragment_transparent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read after super.onViewCreated and before initViews, so the value is ready by the time
        // initViews runs.
        screenWidth = AppUtils.getScreenWidth();

        initViews(view);

    }

    private void initViews(View view) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


}
