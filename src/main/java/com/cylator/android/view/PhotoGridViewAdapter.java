/*
 * Grid adapter for picking photos. Items of type 1 show a take-photo tile, and items of type 2
 * show a square local thumbnail with a check toggle. Selection is tracked per position in the
 * isSelected map and counted in selected, which is capped at leftNum. Each toggle reports its
 * position to ICheckedPhotoView. setPhotoList swaps the data, resets every position to unchecked
 * and sets the count back to zero.
 */
package com.cylator.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.PhotoItem;
import com.cylator.android.utils.LocalimageLoaderUtil;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.utils.ViewUtils;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.DensityUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoGridViewAdapter extends BaseAdapter{
    private List<PhotoItem> photoList;
    private Context context;
    private int screenWidth;
    private WindowManager windowManager;
    private ICheckedPhotoView iCheckedPhotoView;
    /**
     * Maximum number of photos that can be checked at once. When selected reaches it, unchecked
     * photos can no longer be checked.
     */
    private int leftNum = 0;
    /**
     * Check state by grid position, set to false for each position by initCheckedData. The keys
     * are positions, so they only match the current photoList.
     */
    private HashMap<Integer,Boolean> isSelected;
    private Map<Integer,Boolean> isCheckMap = new HashMap<Integer,Boolean>();
    /**
     * Number of positions currently checked; the click handler keeps it in step with the true
     * entries of isSelected.
     */
    private int selected = 0;
    public PhotoGridViewAdapter(Context mContext, List<PhotoItem> photoList, int leftNum,ICheckedPhotoView iCheckedPhotoView) {
        this.photoList = photoList;
        this.leftNum = leftNum;
        this.context=mContext;
        this.iCheckedPhotoView = iCheckedPhotoView;
          screenWidth = AppUtils.getScreenWidth();

        isSelected = new HashMap<Integer, Boolean>();

        initCheckedData();
    }

    private void initCheckedData(){
        for (int i = 0; i <photoList.size(); i++) {
            getIsSelected().put(i,false);
        }
    }

    /**
     * The map is rebuilt for the new list, because old positions would otherwise carry their
     * checks onto different photos.
     */
    public void setPhotoList(List<PhotoItem> photoList) {
        this.photoList = photoList;
        isSelected.clear();
        selected = 0;
        initCheckedData();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photoList.size();
    }

    @Override
    public Object getItem(int i) {
        return photoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final PhotoItem photoItem = photoList.get(position);
        int itemViewType = getItemViewType(position);
        if (view == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_pick_photo,null);
        }
        RelativeLayout groupTakePhoto = ViewUtils.get(view,R.id.group_take_photo);
        RelativeLayout groupPickPhoto = ViewUtils.get(view,R.id.group_pick_photo);

        // Tiles are square, each a third of the screen width after subtracting 48 dp. For example,
        // if 48 dp is 144 px on a 1080 px screen, each side is (1080 - 144) / 3 = 312 px.
        int gridpin =  DensityUtils.dip2px(48, context);
        int whith = (screenWidth - gridpin)/3;
        LogUtils.print("leftNum-------"+leftNum);
        // Types other than 1 and 2 match neither branch and keep whatever visibility the row
        // already had.
        if (itemViewType==1){
            groupTakePhoto.setVisibility(View.VISIBLE);
            groupPickPhoto.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = groupTakePhoto.getLayoutParams();
            layoutParams.width = whith;
            layoutParams.height = whith;
            groupTakePhoto.setLayoutParams(layoutParams);
        }else if(itemViewType==2){
            groupTakePhoto.setVisibility(View.GONE);
            groupPickPhoto.setVisibility(View.VISIBLE);
            final ImageView ivPick=ViewUtils.get(view,R.id.iv_pick_photo);
            final ImageView ivselected=ViewUtils.get(view,R.id.iv_selected);
            // The icon is set from the map on every bind, because this view may have been showing
            // another position.
            setSelectedView(ivselected,getIsSelected().get(position));
            ivselected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // At the cap, a tap on an unchecked photo is refused and a toast is shown, but
                    // a checked photo can still be unchecked. For example, with leftNum 3 and
                    // three photos checked, a fourth is rejected while any of the three can be
                    // cleared.
                    if (selected==leftNum&&!getIsSelected().get(position)) {
                        setSelectedView(ivselected,false);
                        ToastUtils.show("只能上传3张图片！");
                    }
                    else {
                        boolean isChecked = getIsSelected().get(position);
                        if(isChecked){
                            iCheckedPhotoView.haveCancelPhoto(position);
                            setSelectedView(ivselected,!isChecked);
                            isSelected.put(position,false);
                            setIsSelected(isSelected);
                            // The guard keeps the count from going below zero.
                            if(selected>0){
                                selected --;
                            }
                        }else{
                            iCheckedPhotoView.haveCheckedPhoto(position);
                            setSelectedView(ivselected,!isChecked);
                            isSelected.put(position,true);
                            setIsSelected(isSelected);
                            selected ++;
                        }

                    }

                }
            });
            ViewGroup.LayoutParams layoutParams = ivPick.getLayoutParams();
            layoutParams.height=whith;
            layoutParams.width=whith;
            ivPick.setLayoutParams(layoutParams);
            LocalimageLoaderUtil.getInstance(3,LocalimageLoaderUtil.Type.LIFO).display(photoItem.getPath(), ivPick);
        }
        return view;
    }
    public void setSelectedView(ImageView imageView,boolean selected){
       if(selected){
           imageView.setImageResource(R.drawable.icon_pick_photo_checked);
       }else{
           imageView.setImageResource(R.drawable.icon_pick_photo_uncheck);
       }
    }

    /**
     * The view type comes straight from the PhotoItem, so the take-photo tile is simply an entry
     * in photoList with type 1.
     */
    @Override
    public int getItemViewType(int position) {
        PhotoItem photoItem = photoList.get(position);
        return photoItem.getType();
    }

    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        this.isSelected = isSelected;
    }

}
