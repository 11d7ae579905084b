/*
 * An activity that loads a picture URL from its extra into an image view and finishes when tapped;
 * launch starts it with that extra set.
 */
package com.cylator.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cylator.android.utils.ImageDisplayUtils;

/** Shows the picture the server sends after a sign-up, over the screen; a tap closes it. */
public class DialogRegistSuccessLayerActivity extends Activity {

    private static final String EXTRA_PIC = "pic";

    public static void launch(Context context, String pic) {
        Intent intent = new Intent(context, DialogRegistSuccessLayerActivity.class);
        intent.putExtra(EXTRA_PIC, pic);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView picture = new ImageView(this);
        // The view's bounds follow the picture's aspect ratio.
        picture.setAdjustViewBounds(true);
        ImageDisplayUtils.displayImage(getIntent().getStringExtra(EXTRA_PIC), picture);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The picture is the whole content, so tapping it or pressing back are the ways to leave.
        setContentView(picture);
    }
}
