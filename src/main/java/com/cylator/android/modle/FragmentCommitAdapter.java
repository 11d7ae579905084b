/*
 * Switches the visible fragment of a container among a fixed list and tracks the shown one by its
 * index in currentTab. The constructor puts fragment 0 in place, which matches currentTab's start
 * value of 0. changeToTab then hides the current fragment and shows or adds the target in one
 * transaction.
 */
package com.cylator.android.modle;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * Shows one fragment of a list at a time in a container. The first fragment replaces whatever the
 * container held; the others are added on first use, then shown or hidden.
 */
public class FragmentCommitAdapter {
    private List<Fragment> fragments;
    private FragmentActivity fragmentActivity;
    private int fragmentContentId;
    private int currentTab;

    public FragmentCommitAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId) {
        this.fragments = fragments;
        this.fragmentActivity = fragmentActivity;
        this.fragmentContentId = fragmentContentId;
        fragmentActivity.getSupportFragmentManager().beginTransaction()
                .replace(fragmentContentId, fragments.get(0))
                .commitAllowingStateLoss();
    }

    public void changeToTab(int idx) {
        // Asking for the current tab would hide and re-show the same fragment, so the call returns
        // early.
        if (idx == currentTab) {
            return;
        }
        Fragment fragment = fragments.get(idx);
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        ft.hide(fragments.get(currentTab));
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(fragmentContentId, fragment);
        }
        // commitAllowingStateLoss lets the switch run even after the activity has saved its state,
        // at the cost of the switch being lost if that state is restored.
        ft.commitAllowingStateLoss();
        currentTab = idx;
    }
}
