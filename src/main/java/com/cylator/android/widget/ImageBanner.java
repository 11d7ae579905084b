/*
 * Shows SpecialModel entries as image-only banner pages on top of the flyco BaseBanner, using its
 * inherited list and context. Each page loads the model's url into a fit-centered image and opens
 * ProductDetailActivity for the model's pid when tapped. The indicator and title callbacks are
 * left empty.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.modle.SpecialModel;
import com.cylator.android.ui.activity.ProductDetailActivity;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.ViewUtils;
import com.flyco.banner.widget.Banner.base.BaseBanner;

public class ImageBanner extends BaseBanner<SpecialModel,ImageBanner> {
    private Context mContext;
    public ImageBanner(Context context) {
        this(context, null);
        mContext = context;
    }

    public ImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public ImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    public View onCreateItemView(int position) {
        View inflate = View.inflate(context, R.layout.adapter_simple_image, null);
        ImageView imageView = ViewUtils.findView(inflate, R.id.iv);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Precondition: position must be a valid index into list and the entry must be non-null,
        // because it is read and dereferenced without checks.
        final SpecialModel model = list.get(position);
        ImageDisplayUtils.displayRandomColorFaded(model.url,imageView);
        // The listener captures the final model, so each page opens the pid of its own entry. The
        // launch uses the inherited context, not mContext.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDetailActivity.launch(context,model.pid);
            }
        });
        return inflate;
    }

    @Override
    public void setCurrentIndicator(int position) {

    }

    @Override
    public View onCreateIndicator() {
        return null;
    }

    /**
     * No title text is set for pages; the TextView passed in is left as it is.
     */
    @Override
    public void onTitleSlect(TextView tv, int position) {

    }
}
