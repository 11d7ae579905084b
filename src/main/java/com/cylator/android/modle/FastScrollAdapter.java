/*
 * Keeps an array of brand section headers, filled through callbacks from PinnedSimpleAdapter, and
 * maps a section letter to the list position of its header. prepareSections must size the array
 * before onSectionAdded stores into it.
 */
package com.cylator.android.modle;

import android.content.Context;

import com.cylator.android.modle.productlist.BrandItem;

public class FastScrollAdapter extends PinnedSimpleAdapter {
	private BrandItem[] sections;

	public FastScrollAdapter(Context context, CallBackSelectItem callBackSelectItem) {
		super(context, callBackSelectItem);
	}

	@Override
	protected void prepareSections(int sectionsNumber) {
		sections = new BrandItem[sectionsNumber];
	}

	@Override
	protected void onSectionAdded(BrandItem section, int sectionPosition) {
		sections[sectionPosition] = section;
	}

	public int getPositionForSection(int section) {
		if (sections != null) {
			for (int i = 0; i < sections.length; i++) {
				// Compares the header's first character, uppercased, to the section. For example,
				// 'B' matches a header whose text is "brand" and returns its listPosition. With no
				// match the result is -1.
				if (sections[i].text.substring(0, 1).toUpperCase().charAt(0) == section) {
					return sections[i].listPosition;
				}
			}
			return -1;
		} else {
			return -1;
		}
	}
}
