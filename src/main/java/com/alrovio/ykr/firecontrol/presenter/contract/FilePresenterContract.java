/*
 * Pairs a file-download view with its presenter: the View gets begin, progress, end and cancel
 * callbacks, and the presenter can load file info, start or cancel a download, report whether one
 * is running and look up a stored TDownload by URL.
 */
package com.alrovio.ykr.firecontrol.presenter.contract;

import com.alrovio.ykr.firecontrol.db.table.TDownload;
import com.alrovio.ykr.firecontrol.pojo.Attachment;
import com.alrovio.ykr.firecontrol.pojo.DownLoadResult;
import com.alrovio.ykr.firecontrol.presenter.view.IView;

public interface FilePresenterContract {

    interface View extends IView{

        void fileBeginDownload();
        void fileEndDownload(DownLoadResult result);
        void fileDownloading(long current, long total);
        void fileDownloadCancelled(DownLoadResult result);
    }

    interface Presenter {
        void loadFileInfo(long fileId);
        boolean isFileDownLoading();
        void cancelDownloadFile();

        void downLoadFile(Attachment attachment);
        TDownload getDownLoadFile(String fileUrl);
    }
}
