/*
 * Describes a tab with a sort id and label. nav holds child tabs of the same type, so tabs can
 * nest to any depth.
 */
package com.cylator.android.bean;

import java.util.List;

public class HeaderTabResult {
	public String sortId;
	public String text;
	public List<HeaderTabResult> nav;
}
