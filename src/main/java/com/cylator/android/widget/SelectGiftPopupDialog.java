/*
 * Builds its layout in code: a title, one radio button per gift and a confirm text. Each radio
 * button's id encodes its gift's list position, so the confirm click can map the checked id back
 * to mGifts and call chooseGift. chooseGift queues a ChooseGiftRequest through ApiRequestManager.
 * Only the success callback shown here changes any state: it updates every gift's isChoose flag,
 * notifies the listener and dismisses.
 */
package com.cylator.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cylator.android.api.ChooseGiftRequest;
import com.cylator.android.bean.ChooseGiftResult;
import com.cylator.android.bean.GiftAttrResult;
import com.cylator.android.modle.event.SelectGiftEvent;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.utils.EventBusHelper;

import java.util.List;

/**
 * Lists a cart product's gifts to pick one; "确定" sends the choice (Product.chooseGift) and, once
 * the server accepts it, marks that gift chosen, tells the ISelectGiftView, posts a SelectGiftEvent and closes.
 */
public class SelectGiftPopupDialog extends Dialog {

    public interface ISelectGiftView {
        void hasSelectGift(GiftAttrResult giftAttr);
    }

    /**
     * The same list object the caller passed in; onSuccess rewrites its isChoose flags, so the
     * caller sees the new choice in its own list.
     */
    private final List<GiftAttrResult> mGifts;
    private final String mProductId;
    private final RadioGroup mGroup;
    private ISelectGiftView mSelectGiftView;

    public SelectGiftPopupDialog(Context context, List<GiftAttrResult> gifts, String productId) {
        super(context);
        mGifts = gifts;
        mProductId = productId;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 15 dp converted to pixels with the screen density, used on all four sides.
        int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setText("选择赠品");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        root.addView(title);
        mGroup = new RadioGroup(context);
        // A null list gives an empty group rather than an exception.
        for (int i = 0; gifts != null && i < gifts.size(); i++) {
            RadioButton button = new RadioButton(context);
            // The id is position + 1 because RadioGroup reports -1 when nothing is checked; the
            // confirm handler subtracts 1 again. Example: the third gift gets id 3, which confirm
            // maps back to index 2.
            button.setId(i + 1);
            button.setText(gifts.get(i).giftName);
            mGroup.addView(button);
            // Pre-checks the gift already marked chosen; if several are marked, the last one stays
            // checked.
            if (gifts.get(i).isChoose) {
                mGroup.check(button.getId());
            }
        }
        root.addView(mGroup);
        TextView confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setPadding(0, padding, 0, 0);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = mGroup.getCheckedRadioButtonId() - 1;
                // With nothing checked, index is -1 - 1 = -2 and the tap does nothing.
                if (index >= 0) {
                    chooseGift(mGifts.get(index));
                }
            }
        });
        root.addView(confirm);
        setContentView(root);
    }

    public void setSelectGiftView(ISelectGiftView selectGiftView) {
        mSelectGiftView = selectGiftView;
    }

    private void chooseGift(final GiftAttrResult gift) {
        // The request carries the product id and the gift's name, not its position.
        ApiRequestManager.getInstance().add(new ApiRequest<ChooseGiftResult>(getContext(), new ChooseGiftRequest(mProductId, gift.giftName)) {
            @Override
            public void onSuccess(ChooseGiftResult result) {
                super.onSuccess(result);
                for (GiftAttrResult item : mGifts) {
                    // Compares by reference, so exactly the picked entry ends up chosen and all
                    // the others are cleared.
                    item.isChoose = item == gift;
                }
                // The listener is optional; with none set, only the event is posted.
                if (mSelectGiftView != null) {
                    mSelectGiftView.hasSelectGift(gift);
                }
                EventBusHelper.post(new SelectGiftEvent(true));
                dismiss();
            }
        });
    }
}
