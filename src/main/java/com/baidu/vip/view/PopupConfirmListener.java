package com.baidu.vip.view;

/**
 * Told when the user takes a popup's action.
 */
public interface PopupConfirmListener {
    void onConfirm();
}
