/*
 * Callbacks a presenter uses to show or hide progress indicators and to report error messages.
 */
package com.alrovio.ykr.firecontrol.presenter.view;

public interface IView {
    void showDoingDialog(String msg);
    void closeDoingDialog();

    void showLoadingMoreDialog(String msg);
    void closeLoadingMoreDialog();
    void showRefreshLoadingDialog(String msg);
    void closeRefreshLoadingDialog();
    void showErrorDialog(String msg);
}
