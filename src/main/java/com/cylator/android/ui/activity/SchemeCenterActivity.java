/*
 * Turns an incoming link into a launch of MainActivity. It reads the link's params query value and
 * passes it on as jumpData with the wap flag set, then finishes so it does not stay in the back
 * stack.
 */
package com.cylator.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cylator.android.R;

public class SchemeCenterActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme_center);
        String jumpData = getIntent().getData().getQueryParameter("params");
        Intent intent = new Intent(SchemeCenterActivity.this,MainActivity.class);
        intent.putExtra("wap",true);
        intent.putExtra("jumpData",jumpData);
        startActivity(intent);
        finish();
    }
}
