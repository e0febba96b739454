package com.baidu.vip.base;

import android.app.DialogFragment;

/**
 * The app's dialog base, for the update dialogs and the home ads popup.
 */
public class VipDialogFragment extends DialogFragment {
}
