/*
 * Holds one page of invited users with a QR code, an invite code and the rule text.
 */
package com.cylator.android.bean;

import java.util.List;

/**
 * 列举邀友列表
 */
public class ListInviteResult {
    public int currentPage;
    public int totalPage;
	public String qrcode;
    public String inviteCode;
    public String inviteRule;
	public List<UserResult> list;

}
