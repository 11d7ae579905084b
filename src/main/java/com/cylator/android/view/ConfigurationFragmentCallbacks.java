/*
 * Host callbacks for friction changes, a friction dialog, and starting activities.
 */
package com.cylator.android.view;

import android.content.Intent;

public interface ConfigurationFragmentCallbacks {

	void onFrictionChanged(float friction);

	void openDialog(float friction);

	void openActivity(Intent intent);
}
