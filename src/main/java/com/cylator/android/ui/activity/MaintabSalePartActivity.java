/*
 * Shows one sale section passed in through the launch intent: its title goes in the header and its
 * item list feeds a SalePartListAdapter in a ListView. onCreate reads the serialized
 * SaleItemResult and then builds views and data itself, leaving the base-class init hooks empty,
 * and the back button closes the screen.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.bean.SaleItemResult;
import com.cylator.android.modle.SalePartListAdapter;

public class MaintabSalePartActivity extends AppBaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private ListView sale_list;
    private SaleItemResult itemResult;
    private SalePartListAdapter saleAdapter;
    public static void launch(Context context,SaleItemResult itemResult) {
        final Intent intent = new Intent(context, MaintabSalePartActivity.class);
        // The item travels as a serializable extra, since onCreate reads it back with
        // getSerializableExtra.
        intent.putExtra("itemResult",itemResult);
        context.startActivity(intent);
    }

    public static void launchByNewTask(Context context,SaleItemResult itemResult) {
        final Intent intent = new Intent(context, MaintabSalePartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("itemResult",itemResult);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null when the extra is missing; initData then leaves the adapter empty.
        itemResult = (SaleItemResult) getIntent().getSerializableExtra("itemResult");
        // initView must run first so that initData can use the title view and the list.
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        sale_list = (ListView) findViewById(R.id.sale_list);
    }

    private void initData() {
        saleAdapter = new SalePartListAdapter(getApplicationContext());
        sale_list.setAdapter(saleAdapter);
        // Title and rows are set only for a non-empty list; a null result or an empty list leaves
        // the layout's title and an empty list. A blank title keeps the layout text while the rows
        // still load.
        if (itemResult!=null&&itemResult.list!=null&&itemResult.list.size()>0){
            if (!TextUtils.isEmpty(itemResult.title)){
                tv_title.setText(itemResult.title);
            }
            saleAdapter.setSalePartData(itemResult.list);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_maintab_sale_part;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.iv_back:
                finish();
                break;
        }
    }
}
