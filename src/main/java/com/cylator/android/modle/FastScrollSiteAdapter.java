/*
 * Does the same as FastScrollAdapter, but for SiteItem headers from PinnedSimpleSiteAdapter. The
 * callbacks fill the array, and getPositionForSection maps a letter to a header position.
 */
package com.cylator.android.modle;

import android.content.Context;

public class FastScrollSiteAdapter extends PinnedSimpleSiteAdapter {
	private SiteItem[] sections;

	public FastScrollSiteAdapter(Context context, CallBackSelectItem callBackSelectItem) {
		super(context, callBackSelectItem);
	}

	@Override
	protected void prepareSections(int sectionsNumber) {
		sections = new SiteItem[sectionsNumber];
	}

	@Override
	protected void onSectionAdded(SiteItem section, int sectionPosition) {
		sections[sectionPosition] = section;
	}

	public int getPositionForSection(int section) {
		if (sections != null) {
			for (int i = 0; i < sections.length; i++) {
				// A match needs the header text's first letter, uppercased, to equal the section
				// character; otherwise the result is -1.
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
