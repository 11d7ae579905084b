/*
 * A single callback with no arguments and no result.
 */
package com.cylator.android.modle;

public interface OnUpdateAdapter {
	void update();
}
