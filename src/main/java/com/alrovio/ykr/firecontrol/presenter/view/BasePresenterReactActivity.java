/*
 * Base for React Native host activities that act as a presenter view. Progress messages go through
 * SimpleProgressDialog and errors through a short toast. The paging, refresh, download and common
 * callbacks from both contracts are empty, so a subclass overrides only those its presenter
 * drives. The method bodies match BasePresenterViewActivity line for line, so keep the two in step
 * when changing either.
 */
package com.alrovio.ykr.firecontrol.presenter.view;

import com.facebook.react.ReactActivity;
import com.quanovex.devframework.ui.utils.ToastUtils;
import com.quanovex.devframework.ui.widget.dialog.SimpleProgressDialog;
import com.alrovio.ykr.firecontrol.pojo.AppVersion;
import com.alrovio.ykr.firecontrol.pojo.DownLoadResult;
import com.alrovio.ykr.firecontrol.pojo.ImGroup;
import com.alrovio.ykr.firecontrol.presenter.contract.CommonPresenterContract;
import com.alrovio.ykr.firecontrol.presenter.contract.FilePresenterContract;

import java.util.List;

public abstract class BasePresenterReactActivity extends ReactActivity implements IView, FilePresenterContract.View, CommonPresenterContract.View {

    @Override
    public void showDoingDialog(String msg) {
        SimpleProgressDialog.startDialog(this,msg);
    }
    @Override
    public void closeDoingDialog() {
        SimpleProgressDialog.stopProgressDialog();
    }
    @Override
    public void showErrorDialog(String msg) {
        // Errors appear as a short toast, not a dialog, whatever the method name suggests.
        ToastUtils.showShort(this,msg);
    }

    /**
     * Empty on purpose: a screen that pages or refreshes must override these four itself.
     */
    @Override
    public void showLoadingMoreDialog(String msg) {

    }

    @Override
    public void closeLoadingMoreDialog() {

    }

    @Override
    public void showRefreshLoadingDialog(String msg) {

    }

    @Override
    public void closeRefreshLoadingDialog() {

    }

    @Override
    public void fileBeginDownload() {

    }

    @Override
    public void fileEndDownload(DownLoadResult result) {

    }

    @Override
    public void fileDownloading(long current, long total) {

    }

    @Override
    public void fileDownloadCancelled(DownLoadResult result) {

    }

    @Override
    public void hasNewAppVersion(AppVersion pojo) {

    }

    @Override
    public void loadAllMyImGroupList(List<ImGroup> list) {

    }
}
