/*
 * A fragment that only inflates the fragment_simple layout, without attaching it to the container,
 * and holds no state or behaviour of its own.
 */
package com.cylator.android.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylator.android.R;

public class SimpleActivityFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_simple, container, false);
    }

}
