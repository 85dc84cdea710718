/*
 * Declares the calls a presenter offers for app-version checks and for listing the user's IM
 * groups, and the View callbacks that take their results; both activity bases here implement that
 * View with empty bodies.
 */
package com.alrovio.ykr.firecontrol.presenter.contract;

import com.alrovio.ykr.firecontrol.http.args.ImArg;
import com.alrovio.ykr.firecontrol.pojo.AppVersion;
import com.alrovio.ykr.firecontrol.pojo.ImGroup;
import com.alrovio.ykr.firecontrol.presenter.view.IView;

import java.util.List;

public interface CommonPresenterContract {

    interface View extends IView{
        void hasNewAppVersion(AppVersion pojo);
        void loadAllMyImGroupList(List<ImGroup> list);
    }

    interface Presenter {
        void checkAppVersion();
        void checkAppVersionNoTip();
        void findAllMyImGroupList(ImArg.GroupSearch arg);
    }

}
