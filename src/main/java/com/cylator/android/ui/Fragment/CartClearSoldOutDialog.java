/*
 * Shows a confirm dialog for the cart's sold-out products. Both buttons set the app-wide
 * cart-sold-out setting to true. The confirm button also queues a ClearOutOfStockRequest and posts
 * ClearSoldOutSuccessEvent(true) on the event bus when it succeeds. The message arrives through
 * the fragment arguments, so it survives recreation.
 */
package com.cylator.android.ui.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cylator.android.api.ClearOutOfStockRequest;
import com.cylator.android.application.AppSettings;
import com.cylator.android.bean.ClearOutOfStockResult;
import com.cylator.android.modle.event.ClearSoldOutSuccessEvent;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.utils.EventBusHelper;

/**
 * Offers to clear the cart's sold-out products (Cart.clearOutOfStock); when the server has done it,
 * a ClearSoldOutSuccessEvent goes out. Either answer marks the sold-out state as handled.
 */
public class CartClearSoldOutDialog extends BaseDialogFragment {

    private static final String ARG_MESSAGE = "message";

    public static CartClearSoldOutDialog newInstance(String message) {
        CartClearSoldOutDialog dialog = new CartClearSoldOutDialog();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // There is no title; the body is just the message the caller passed to newInstance.
        LinearLayout view = createMessageView(null, getArguments().getString(ARG_MESSAGE));
        addButton(view, "取消", new Runnable() {
            @Override
            public void run() {
                AppSettings.getInstance().setCartSoldOut(true);
            }
        });
        addButton(view, "确定", new Runnable() {
            @Override
            public void run() {
                // The setting is written before the request starts, so it stays true even if the
                // request fails.
                AppSettings.getInstance().setCartSoldOut(true);
                // Button actions run before the dismissal, so getActivity() still returns the host
                // here.
                ApiRequestManager.getInstance().add(new ApiRequest<ClearOutOfStockResult>(getActivity(), new ClearOutOfStockRequest()) {
                    @Override
                    public void onSuccess(ClearOutOfStockResult result) {
                        // The base success handling runs before the event is posted.
                        super.onSuccess(result);
                        EventBusHelper.post(new ClearSoldOutSuccessEvent(true));
                    }
                });
            }
        });
        return view;
    }
}
