/*
 * Base for ordinary app-compat activities that serve as the view for the file and common
 * presenters. It fills in IView with SimpleProgressDialog for progress and a short toast for
 * errors. Every other IView, download and common callback is left empty, so subclasses override
 * only what they receive. Its method bodies are identical to BasePresenterReactActivity's.
 */
package com.alrovio.ykr.firecontrol.presenter.view;

import com.quanovex.devframework.common.view.ButterknifeAppCompatActivity;
import com.quanovex.devframework.ui.utils.ToastUtils;
import com.quanovex.devframework.ui.widget.dialog.SimpleProgressDialog;
import com.alrovio.ykr.firecontrol.pojo.AppVersion;
import com.alrovio.ykr.firecontrol.pojo.DownLoadResult;
import com.alrovio.ykr.firecontrol.pojo.ImGroup;
import com.alrovio.ykr.firecontrol.presenter.contract.CommonPresenterContract;
import com.alrovio.ykr.firecontrol.presenter.contract.FilePresenterContract;

import java.util.List;

public abstract class BasePresenterViewActivity extends ButterknifeAppCompatActivity implements IView, FilePresenterContract.View, CommonPresenterContract.View{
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
        // Errors are shown as a short toast rather than a dialog.
        ToastUtils.showShort(this,msg);
    }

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

    /**
     * The download callbacks do nothing here; a screen that shows progress must override them.
     */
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
