/*
 * Pairs a share entry with a clipboard type code for the home page clipboard check.
 */
package com.cylator.android.bean;

/**
 * 获取到首页粘贴板
 */
public class HandleClipBoardResult {
	public FriendTeaseListItemResult shareProduct;
	public  int type;//type 1: 粘贴板中有淘口令
}
