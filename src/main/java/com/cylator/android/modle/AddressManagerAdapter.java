/*
 * Drives the address management list, where each row can be edited, deleted or made the default.
 * All row controls share one click listener and carry their row position as a tag; delete asks for
 * confirmation first. Delete and set-default store the target position in a field, then send a
 * request with the row's aid through UserAddressInteractor; the reply comes back in
 * onResponseDataCallback, which reads errCode and, on 200, applies the change to the local list
 * and redraws. Only one pending delete and one pending default change can be tracked, as each
 * keeps a single stored position.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.application.StateEnum;
import com.cylator.android.application.AppUtils;
import com.cylator.android.modle.user.UserAddress;
import com.cylator.android.ui.activity.AddAddressActivity;
import com.cylator.android.ui.interfaces.IUserAddressView;
import com.cylator.android.utils.DialogUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

public class AddressManagerAdapter extends BaseAdapter
{
    private UserAddress userAddress;
    private Context mContext;
    /**
     * Its replies all come back through onResponseDataCallback, passed in by the constructor.
     */
    private UserAddressInteractor userAddressInteractor;
    private IUserAddressView mUserAddressView;
    /**
     * Stored by setDefault and read by setDefaultAddressSuccess when the server reply arrives.
     */
    private int mDefaultItemPosition;//目标默认的位置
    /**
     * Stored by deleteItem and read by deleteAddressSuccess when the server reply arrives.
     */
    private int mDeleteItemPosition;//目标删除的位置
    /**
     * Set while binding a row marked default and when a new default is set. Setting a default
     * does not read it, as it may be stale.
     */
    private int defaultAddressPosition;//就是默认地址的位置
    /**
     * Told after a delete succeeds so the owner can react to the shorter list; it may be null and
     * is checked before use.
     */
    private OnUpdateAdapter onUpdateAdapter;

    public AddressManagerAdapter(Context context, IUserAddressView IUserAddressView, OnUpdateAdapter onUpdateAdapter)
    {
        this.mContext = context;
        this.mUserAddressView = IUserAddressView;
        // Field initialisers run before the constructor body, so onResponseDataCallback is already
        // assigned when it is passed here.
        this.userAddressInteractor = new UserAddressInteractor(mContext, onResponseDataCallback);
        this.onUpdateAdapter = onUpdateAdapter;
    }

    public void setAddressData(UserAddress userAddress)
    {
        this.userAddress = userAddress;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // Reads userAddress directly, so setAddressData must be called before the list first asks
        // for its size.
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
        return userAddress.getResult().get(position).getAid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_manager_address, null);
            holder = new ViewHolder();
            holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            holder.user_phone = (TextView) convertView.findViewById(R.id.user_phone);
            holder.user_address = (TextView) convertView.findViewById(R.id.user_address);
            holder.user_id = (TextView) convertView.findViewById(R.id.user_id);
            holder.tv_validate = (TextView) convertView.findViewById(R.id.tv_validate);
            holder.img_modify_address = (ImageView) convertView.findViewById(R.id.img_modify_address);
            holder.img_delete_address = (ImageView) convertView.findViewById(R.id.img_delete_address);
            holder.cb_set_default = (CheckBox) convertView.findViewById(R.id.cb_set_default);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Listeners and tags are set on every bind, not only on inflation, because a recycled view
        // must carry the position of the row it now shows; the click handler parses this tag back
        // into an index.
        holder.img_modify_address.setOnClickListener(onClickListener);
        holder.img_modify_address.setTag(position);
        holder.img_delete_address.setOnClickListener(onClickListener);
        holder.img_delete_address.setTag(position);
        holder.cb_set_default.setOnClickListener(onClickListener);
        holder.cb_set_default.setTag(position);
        // The checkbox is set on both branches so a recycled row does not keep another row's tick;
        // binding a default row also records its position in defaultAddressPosition.
        if(getItem(position).getIsDefault()){
            //默认状态的就打钩
            holder.cb_set_default.setChecked(true);
            //设定默认地址位置
            defaultAddressPosition = position;
        }else{
            holder.cb_set_default.setChecked(false);
        }
        holder.user_name.setText(getItem(position).getName());
        holder.user_phone.setText(getItem(position).getPhone());
        holder.user_address.setText(getItem(position).getAddress());
        String idCard = getItem(position).getIdcard();
        if (TextUtils.isEmpty(idCard))
        {
            holder.user_id.setText(AppUtils.getString(R.string.id_card_null));
        }
        else
        {
            holder.user_id.setText(idCard);
        }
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
        return convertView;
    }

    private static class ViewHolder
    {

        public TextView user_name;
        public TextView user_phone;
        public TextView user_address;
        public TextView user_id;
        public TextView tv_validate;
        public ImageView img_modify_address;
        public ImageView img_delete_address;
        public CheckBox cb_set_default;
    }

    /**
     * One listener serves all three row controls and tells them apart by view id; each reads its
     * row index from the tag set in getView.
     */
    View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(final View v)
        {
            switch (v.getId())
            {
                case R.id.img_delete_address://删除
                    // The delete request is sent only after the user confirms; cancel does
                    // nothing.
                    DialogUtil.showCustomDialog(mContext, AppUtils.getString(R.string.dialog_delete_address_title),
                            AppUtils.getString(R.string.dialog_confirm), AppUtils.getString(R.string.dialog_cancel),
                            new DialogUtil.ActionCustomCallback()
                            {
                                @Override
                                public void clickPositiveButton()
                                {
                                    deleteItem(Integer.parseInt(v.getTag().toString()));
                                }

                                @Override
                                public void clickCancelButton()
                                {

                                }
                            });
                    break;
                case R.id.img_modify_address:
                    editItem(Integer.parseInt(v.getTag().toString()));
                    break;
                case R.id.cb_set_default:
                    // This only sends the request; the local list changes when the server reply
                    // arrives and setDefaultAddressSuccess redraws.
                    setDefault(Integer.parseInt(v.getTag().toString()));
                    break;
                default:
                    break;
            }
        }
    };

    BaseInteractor.OnResponseDataCallback onResponseDataCallback = new BaseInteractor.OnResponseDataCallback()
    {
        @Override
        public void responseOK(String method, String response, String ver)
        {
            Gson gson = new Gson();
            JSONObject json = null;
            String errMessage;
            // errCode starts at -1 so a reply that fails to parse or has no errCode matches no
            // success branch; json then stays null, and in the editAddress case the getString call
            // throws and is caught below.
            int errCode = -1;
            try
            {
                json = new JSONObject(response);
                errCode = json.getInt("errCode");
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            // Dispatches on the method name the interactor recorded; for set-default and delete,
            // codes other than 200 are dropped with no feedback.
            switch (method)
            {
                case "user.setDefaultAddress"://设置默认地址
                    if (errCode == 200)
                    {
                        //成功
                        setDefaultAddressSuccess();
                    }
                    break;
                case "user.deleteAddress"://删除收货地址
                    if (errCode == 200)
                    {
                        deleteAddressSuccess();
                    }
                    break;
                case "user.editAddress"://编辑收货地址
                    try
                    {
                        if (errCode == 200)
                        {
                            // Only editAddress reports back to the view, with success or with the
                            // server's error message.
                            mUserAddressView.responseCallback(StateEnum.addSuccess);
                        }
                        else
                        {
                            errMessage = json.getString("errMessage");
                            mUserAddressView.responseErrMessage(errMessage);
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        // Network errors reach this method but nothing is done with them.
        @Override
        public void responseError(String method, VolleyError volleyError)
        {

        }
    };

    /**
     * Removes the position saved by deleteItem, so the list must not change between request and
     * reply; e.g. a delete sent for position 2 removes whatever sits at position 2 when the reply
     * comes back.
     */
    private void deleteAddressSuccess()
    {
        userAddress.getResult().remove(mDeleteItemPosition);
        notifyDataSetChanged();
        if (onUpdateAdapter != null)
        {
            onUpdateAdapter.update();
        }
    }

    /**
     * Clears every flag first and then sets only the stored target, so afterwards exactly one row
     * is default; e.g. with the default at 0 and target 3, row 0 becomes false and row 3 true.
     */
    private void setDefaultAddressSuccess()
    {
        //原来的默认变为非默认
        for (UserAddress.ResultEntity entity : userAddress.getResult())
        {
            entity.setIsDefault(false);
        }
        //目标位置变为默认
        userAddress.getResult().get(mDefaultItemPosition).setIsDefault(true);
        defaultAddressPosition = mDefaultItemPosition;
        //界面更新
        notifyDataSetChanged();
    }

    public void deleteItem(int index)
    {
        this.mDeleteItemPosition = index;
        // getItemId returns the aid as a long; it is narrowed back to int for the request.
        int aid = (int) getItemId(index);
        userAddressInteractor.deleteAddress(aid);
    }

    public void setDefault(int index){
        this.mDefaultItemPosition = index;
        int aid = (int) getItemId(index);
        userAddressInteractor.setDefaultAddress(aid);
    }

    /**
     * Editing makes no server call here; the row's entry is handed straight to the edit screen.
     */
    public void editItem(int index)
    {
        AddAddressActivity.openActivity(new Intent(mContext, AddAddressActivity.class), mContext, getItem(index));
    }
}
