package com.cylator.android.ui.Fragment;

import android.support.v4.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
}
