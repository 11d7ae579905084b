package com.cylator.android.view;

/**
 * desc:  fragment 交互接口
 *
 */
public interface IProductActivityHandleFragmentView {

}
