/*
 * Feeds a list view with a user's saved addresses and marks one row as selected. The caller passes
 * the address data and an aid through setAddressData, which redraws the list. getCount, getItem
 * and getItemId all read that one result list, so setAddressData must run before the list asks for
 * rows, because userAddress starts null. getView reuses rows through a holder, fills in the text,
 * and picks the selected row by the default flag or by a matching aid. The edit icon opens the
 * address edit screen for its row, and deleteItem drops a row from the local list only.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.modle.user.UserAddress;
import com.cylator.android.ui.activity.AddAddressActivity;

public class AddressListAdapter extends BaseAdapter
{
    private UserAddress userAddress;
    private Context mContext;
    /**
     * Chooses which row is ticked and shown in red: zero or less means no aid was passed, so the
     * default address is ticked; a positive value ticks the row whose aid matches, e.g. aid 12
     * ticks only the row whose getAid() is 12.
     */
    private int aid;

    public AddressListAdapter(Context context)
    {
        this.mContext = context;
    }

    public void setAddressData(UserAddress userAddress, int aid)
    {
        this.userAddress = userAddress;
        this.aid = aid;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return userAddress.getResult().size();
    }

    @Override
    public UserAddress.ResultEntity getItem(int position)
    {
        return userAddress.getResult().get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row id is the address aid, not the position.
        return userAddress.getResult().get(position).getAid();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A new row looks up its views once and stores them in a holder set as the view's tag; a
        // recycled row takes the holder back from the tag and skips findViewById.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_address, null);
            holder = new ViewHolder();

            holder.tv_top_line = (TextView) convertView.findViewById(R.id.tv_top_line);
            holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            holder.user_phone = (TextView) convertView.findViewById(R.id.user_phone);
            holder.user_address = (TextView) convertView.findViewById(R.id.user_address);
            holder.user_id = (TextView) convertView.findViewById(R.id.user_id);
            holder.tv_validate = (TextView) convertView.findViewById(R.id.tv_validate);
            holder.img_modify_address = (ImageView) convertView.findViewById(R.id.img_modify_address);
            holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
            holder.vg_default = (LinearLayout) convertView.findViewById(R.id.vg_default);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        getItem(position);
        // Only the first row shows the top line view; the else branch must hide it again, or a
        // recycled view that was once row 0 would keep showing it.
        if (position == 0)
        {
            holder.tv_top_line.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.tv_top_line.setVisibility(View.GONE);
        }
        holder.user_name.setText(getItem(position).getName());
        holder.user_phone.setText(getItem(position).getPhone());
        holder.user_address.setText(getItem(position).getWholeAddress());
        String idCard = getItem(position).getIdcard();
        // A null or empty id card number shows a placeholder string instead.
        if (TextUtils.isEmpty(idCard))
        {
            holder.user_id.setText(AppUtils.getString(R.string.id_card_null));
        }
        else
        {
            holder.user_id.setText(idCard);
        }
        if (getItem(position).getIsDefault())
        {
            holder.vg_default.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.vg_default.setVisibility(View.GONE);
        }
        // Tick and colours are set on both branches because rows are recycled: a view that was
        // ticked and red must be reset to the plain colour when it is bound to another address.
        if (aid <= 0)
        {//没有传入aid值
            //设置默认地址打钩
            if (getItem(position).getIsDefault())
            {
                holder.iv_selected.setVisibility(View.VISIBLE);
                holder.user_name.setTextColor(AppUtils.getColor(R.color.red_cylator));
                holder.user_phone.setTextColor(AppUtils.getColor(R.color.red_cylator));
            }
            else
            {
                holder.iv_selected.setVisibility(View.GONE);
                holder.user_name.setTextColor(AppUtils.getColor(R.color.color_333));
                holder.user_phone.setTextColor(AppUtils.getColor(R.color.color_333));
            }
        }
        else
        {
            if (getItem(position).getAid() == aid)
            {
                holder.iv_selected.setVisibility(View.VISIBLE);
                holder.user_name.setTextColor(AppUtils.getColor(R.color.red_cylator));
                holder.user_phone.setTextColor(AppUtils.getColor(R.color.red_cylator));
            }
            else
            {
                holder.iv_selected.setVisibility(View.GONE);
                holder.user_name.setTextColor(AppUtils.getColor(R.color.color_333));
                holder.user_phone.setTextColor(AppUtils.getColor(R.color.color_333));
            }
        }

        // Rows that are not verified, or were checked and failed, share the second style.
        if (getItem(position).isVerifyIdCard)
        {//已经验证过身份证
            holder.tv_validate.setText(AppUtils.getString(R.string.user_validate_idcard));
            holder.tv_validate.setTextColor(AppUtils.getColor(R.color.white));
            holder.tv_validate.setBackgroundResource(R.drawable.bg_validate_idcard_right);
        }
        else
        {//没有验证或者验证过但是没有通过
            holder.tv_validate.setText(AppUtils.getString(R.string.user_not_validate_idcard));
            holder.tv_validate.setTextColor(AppUtils.getColor(R.color.color_333));
            holder.tv_validate.setBackgroundResource(R.drawable.bg_validate_idcard_wrong);
        }
        // A new listener is made on each bind; getItem(position) runs at click time, so the edit
        // screen gets the entry at that position in the list as it is then.
        holder.img_modify_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddAddressActivity.openActivity(new Intent(mContext, AddAddressActivity.class), mContext, getItem(position));
            }
        });
        return convertView;
    }

    /**
     * Removes by position from the in-memory list only and redraws; nothing happens while no data
     * is set. The index must lie inside the list, or List.remove throws IndexOutOfBoundsException.
     */
    public void deleteItem(int mDeleteItemPosition)
    {
        if (userAddress != null)
        {
            userAddress.getResult().remove(mDeleteItemPosition);
            notifyDataSetChanged();
        }
    }

    private static class ViewHolder
    {

        public TextView user_name;
        public TextView user_phone;
        public TextView user_address;
        public TextView user_id;
        public TextView tv_validate;
        public ImageView img_modify_address;
        public ImageView iv_selected;
        public LinearLayout vg_default;
        public TextView tv_top_line;
    }
}
