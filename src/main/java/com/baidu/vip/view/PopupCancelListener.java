package com.baidu.vip.view;

/**
 * Told when the user closes a popup without its action.
 */
public interface PopupCancelListener {
    void onCancel();
}
