/*
 * Lets the user pick one order number from an OrderListDataSe passed in the arguments. The numbers
 * are copied in order into a fixed-height list view. The tapped one is posted as a
 * SelectOrderNumberEvent and the dialog closes. The cancel button closes without posting.
 */
package com.cylator.android.ui.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cylator.android.bean.OrderListDataSe;
import com.cylator.android.modle.event.SelectOrderNumberEvent;
import com.cylator.android.modle.order.UserOrder;
import com.cylator.android.utils.EventBusHelper;

import java.util.ArrayList;
import java.util.List;

/** Lists the given orders' numbers; tapping one sends it as a SelectOrderNumberEvent and closes. */
public class SelectOrderNumberDialog extends BaseDialogFragment {

    private static final String ARG_ORDERS = "orders";

    public static SelectOrderNumberDialog newInstance(OrderListDataSe orders) {
        SelectOrderNumberDialog dialog = new SelectOrderNumberDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ORDERS, orders);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        OrderListDataSe orders = (OrderListDataSe) getArguments().getSerializable(ARG_ORDERS);
        final List<String> numbers = new ArrayList<>();
        // A missing holder or order list gives an empty list, which leaves only the cancel button
        // usable.
        if (orders != null && orders.orderList != null) {
            for (UserOrder.ResultEntity order : orders.orderList) {
                numbers.add(order.getOrderNumber());
            }
        }
        LinearLayout view = createMessageView("选择订单", null);
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, numbers));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // The position indexes numbers directly; for example, tapping the third row posts
                // the third order's number.
                EventBusHelper.post(new SelectOrderNumberEvent(numbers.get(position)));
                // A list tap is not an addButton button, so it has to dismiss the dialog itself
                // here.
                dismissAllowingStateLoss();
            }
        });
        view.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(300)));
        addButton(view, "取消", null);
        return view;
    }
}
