/*
 * Callbacks to open a dialog or an activity and to report friction changes.
 */
package com.cylator.android.view.Fragment;

import android.content.Intent;

public interface ConfigurationFragmentCallbacks {

    void openDialog(float position);

    void openActivity(Intent intent);

    void onFrictionChanged(float value);

}
