/*
 * Declares callbacks that hand an implementer a float accuracy for a dialog, a float friction
 * change, or an Intent to open.
 */
package com.cylator.android.ui.interfaces;

import android.content.Intent;

/**
 * ConfigurationFragment接口回调
 */
public interface ConfigurationFragmentCallbacks {
    void openDialog(float accuracy);
    void onFrictionChanged(float friction);
    void openActivity(Intent showPage);
}
