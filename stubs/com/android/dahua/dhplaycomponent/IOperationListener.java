package com.android.dahua.dhplaycomponent;

/**
 * Dahua player stand-in (a device and renderer): a plain replacement with only what the app
 * calls.
 */
public interface IOperationListener {
    void onWindowSelected(int index);

    void onPageChange(int newPage, int oldPage, int state);
}
