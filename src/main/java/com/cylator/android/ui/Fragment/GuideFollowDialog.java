/*
 * Shows follow suggestions in a mode set by the type argument: 2 means sites, one per row, and any
 * other value means brands in three columns. The adapter reports ticks back through
 * IGuideFollowView, and they are kept as a set of ids. The suggestions load asynchronously after
 * the view is built. The follow button sends one favorite request per ticked id without handling
 * the results, and the dialog closes right after.
 */
package com.cylator.android.ui.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.cylator.android.api.ListGuessBrand;
import com.cylator.android.api.ListGuessSite;
import com.cylator.android.bean.GuideFollowListResult;
import com.cylator.android.modle.adapter.GuideFollowListAdapter;
import com.cylator.android.presenter.FavoriteSetPresenter;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.ui.interfaces.IGuideFollowView;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Offers brands (type 1) or sites (type 2) to follow, from Favorite.listGuessBrand or
 * Favorite.listGuessSite; "关注" follows the ticked ones.
 */
public class GuideFollowDialog extends BaseDialogFragment implements IGuideFollowView {

    private static final String ARG_TYPE = "guide_type";
    /**
     * These are the favorite type codes sent with each follow; which one is used depends only on
     * mType.
     */
    private static final int FAVORITE_TYPE_BRAND = 2;
    private static final int FAVORITE_TYPE_SITE = 5;

    private int mType;
    /**
     * Insertion order is kept, so follows go out in the order the items were ticked, and
     * duplicates are impossible.
     */
    private final Set<Integer> mSelectedIds = new LinkedHashSet<>();

    public static GuideFollowDialog newInstance(int type) {
        GuideFollowDialog dialog = new GuideFollowDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is read first, because the title, columns, adapter and request all depend on it.
        mType = getArguments().getInt(ARG_TYPE);
        final Context context = getActivity();
        LinearLayout view = createMessageView(mType == 2 ? "关注你喜欢的网站" : "关注你喜欢的品牌", null);
        GridView grid = new GridView(context);
        grid.setNumColumns(mType == 2 ? 1 : 3);
        final GuideFollowListAdapter adapter = new GuideFollowListAdapter(context, mType, this);
        grid.setAdapter(adapter);
        // The grid has a fixed 320dp height and is added before the buttons, so the button row
        // comes after it.
        view.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(320)));
        addButton(view, "跳过", null);
        addButton(view, "关注", new Runnable() {
            @Override
            public void run() {
                int favoriteType = mType == 2 ? FAVORITE_TYPE_SITE : FAVORITE_TYPE_BRAND;
                for (int id : mSelectedIds) {
                    FavoriteSetPresenter.setFavorite(context, true, favoriteType, id, "", new FavoriteSetPresenter.FavoriteCallback() {
                        @Override
                        public void favoriteSuccess() {
                        }

                        @Override
                        public void favoriteFailed() {
                        }
                    });
                }
            }
        });
        // The list request is chosen by the same type test as the title.
        ApiRequestContent<GuideFollowListResult> request = mType == 2 ? new ListGuessSite(false, null) : new ListGuessBrand(false, null);
        ApiRequestManager.getInstance().add(new ApiRequest<GuideFollowListResult>(context, request) {
            @Override
            public void onSuccess(GuideFollowListResult result) {
                super.onSuccess(result);
                // A null result or list leaves the grid empty.
                if (result != null && result.list != null) {
                    adapter.setListData(result.list);
                }
            }
        });
        return view;
    }

    @Override
    public void callBackSelectedNum(int num) {
    }

    @Override
    public void callBackSelectedItemId(int id) {
        // This toggles the tick: remove succeeds for an id already ticked, and otherwise the id is
        // added. For example, ticking 7 twice leaves it out. The int is boxed, so this is
        // Set.remove(Object).
        if (!mSelectedIds.remove(id)) {
            mSelectedIds.add(id);
        }
    }
}
