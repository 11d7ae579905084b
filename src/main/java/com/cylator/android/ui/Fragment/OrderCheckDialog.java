/*
 * Shows a dialog that lists order-check entries taken from an optional serialized OrderCheckDataSe
 * argument. The back key, cancelling and outside touches cannot close it. Its rows fade in one
 * after another, and when the whole list animation ends it posts OrderCheckListAnimationEndEvent
 * on the event bus.
 */
package com.cylator.android.ui.Fragment;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import com.cylator.android.R;
import com.cylator.android.adapter.OrderCheckAdapter;
import com.cylator.android.bean.OrderCheckDataSe;
import com.cylator.android.modle.event.OrderCheckListAnimationEndEvent;
import com.cylator.android.utils.EventBusHelper;

public class OrderCheckDialog extends BaseDialogFragment {

    private ListView list_info;
    private OrderCheckAdapter checkAdapter;
    private String mOrderNumber;
    private OrderCheckDataSe orderCheckDataSe;

    /**
     * Creates the dialog with no arguments, so onCreate finds no data and the list stays empty.
     */
    public static OrderCheckDialog newInstance() {
        return new OrderCheckDialog();
    }

    public static OrderCheckDialog newInstance(OrderCheckDataSe dataSe) {
        OrderCheckDialog orderCheckDialog = new OrderCheckDialog();
        Bundle bundle = new Bundle();
        // The key must match the one read back in onCreate.
        bundle.putSerializable("orderCheckDataSe", dataSe);
        orderCheckDialog.setArguments(bundle);
        return orderCheckDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orderCheckDataSe = (OrderCheckDataSe) getArguments().getSerializable("orderCheckDataSe");
        }
        // Set in onCreate, so the style is in place before the dialog is built.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fully transparent window background, so only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        //点击不dismiss
        getDialog().setCancelable(false);
        //点击其他部分不dismiss
        getDialog().setCanceledOnTouchOutside(false);
        //拦截返回键
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so it does nothing here; every other key
                // returns false and is handled as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        View view = inflater.inflate(R.layout.dialog_order_check, container, false);
        list_info = (ListView) view.findViewById(R.id.list_info);
        checkAdapter = new OrderCheckAdapter(getActivity());
        list_info.setAdapter(checkAdapter);
        // orderCheckDataSe is set only when the dialog is built through newInstance(OrderCheckDataSe);
        // otherwise the list stays empty.
        if (orderCheckDataSe != null) {
            checkAdapter.setListData(orderCheckDataSe.infoList);
        }
        loadAnimation();
        return view;
    }

    private void loadAnimation() {
        // The translate values are absolute pixels, so each row moves one pixel down while its
        // alpha rises from 0 to 1 over 800 ms.
        AnimationSet set = new AnimationSet(false);
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, -1.0f, 0.0f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
        set.setDuration(800);
        // A delay of 1 means each row starts one full duration after the previous one. For three
        // rows, the last starts at 1600 ms and the whole list finishes at 2400 ms.
        LayoutAnimationController controller = new LayoutAnimationController(set, 1);
        controller.setAnimation(set);

        list_info.setLayoutAnimation(controller);
        list_info.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Fires once, when every row has finished, and posts true on the bus.
                EventBusHelper.post(new OrderCheckListAnimationEndEvent(true));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        list_info.startLayoutAnimation();
    }

}
