/*
 * Lets the user pick several brands. setHotBrands turns BrandEntity objects into unchecked
 * BrandItem rows, and each row shows a name and a checkbox. Taps on a row or its checkbox write
 * the checked state back into the matching BrandItem in arrayList. The two getSelected methods
 * read that state to return the chosen items, or their ids, in list order.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.modle.category.BrandEntity;
import com.cylator.android.modle.productlist.BrandItem;

import java.util.ArrayList;
import java.util.List;

public class MutiSelectAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Holds the rows and the checked state of each one, so checks survive when row views are
     * recycled.
     */
    ArrayList<BrandItem> arrayList = new ArrayList<>();
    private Context mContext;
    private List dataList;

    public MutiSelectAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public BrandItem getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if(convertView==null){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_brand_pin_list,null);
            holder=new ViewHolder();
            holder.tv_brand_name= (TextView) convertView.findViewById(R.id.tv_site_name);
            holder.cb_brand_pin= (CheckBox) convertView.findViewById(R.id.cb_brand_pin);
            holder.rela_pin_content= (RelativeLayout) convertView.findViewById(R.id.rela_pin_content);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        BrandItem brandItem = getItem(position);
        holder.rela_pin_content.setOnClickListener(this);
        // The row position is stored in the view tag so that the shared onClick knows which
        // BrandItem to update. It is reset on every bind because recycled views move between
        // positions.
        holder.rela_pin_content.setTag(position);
        holder.cb_brand_pin.setOnClickListener(this);
        holder.cb_brand_pin.setTag(position);

        // Restoring the check from the model stops a recycled row from showing the previous
        // brand's state.
        holder.cb_brand_pin.setChecked(brandItem.isChecked);
        holder.tv_brand_name.setText(brandItem.text);

        return convertView;
    }

    private static class ViewHolder{
        public TextView tv_brand_name;
        public CheckBox cb_brand_pin;
        public RelativeLayout rela_pin_content;
    }
    @Override
    public void onClick(View v) {
        // The checkbox and its row container share this handler and are told apart by view id.
        int tag= (int) v.getTag();
        if(v.getId()==R.id.cb_brand_pin){
            // The CheckBox has already toggled itself by the time onClick runs, so its new state
            // is copied into the model.
            arrayList.get(tag).isChecked=((CheckBox)v).isChecked();
        }else if(v.getId()==R.id.rela_pin_content){
            RelativeLayout relativeLayout= (RelativeLayout) v;
            // Assumes the checkbox is the container's first child, and toggles it by hand for taps
            // that land on the container.
            CheckBox checkBox= (CheckBox) relativeLayout.getChildAt(0);
            if (checkBox.isChecked()){
                checkBox.setChecked(false);
            }else{
                checkBox.setChecked(true);
            }
            arrayList.get(tag).isChecked=checkBox.isChecked();
        }
    }

    public ArrayList<BrandItem> getSelectedBrandItems(){
        ArrayList<BrandItem> selectedBrandItems=new ArrayList<>();
        for (BrandItem item:arrayList) {
            if(item.isChecked){
                selectedBrandItems.add(item);
            }
        }
        return selectedBrandItems;
    }
    public ArrayList<Integer> getSelectedBrandIds(){
        ArrayList<Integer> selectedBrandIds=new ArrayList<>();
        for (BrandItem item:arrayList) {
            if(item.isChecked){
                selectedBrandIds.add(item.id);
            }
        }
        return selectedBrandIds;
    }

    /**
     * Appends to arrayList rather than replacing it, so calling this twice lists every brand
     * twice. Every new item starts unchecked with 0 as its first constructor argument.
     */
    public void setHotBrands(List<BrandEntity> dataList) {
        this.dataList=dataList;
        for (BrandEntity entity:dataList) {
            BrandItem brandItem = new BrandItem(0, entity.getName(),entity.getId(),false,entity.brandIsHot());
            arrayList.add(brandItem);
        }
        notifyDataSetChanged();
    }
}
