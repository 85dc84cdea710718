/*
 * Action strings for broadcasts between IM screens. BROADCAST_REFRESH_USER is sent after a fetched
 * user is saved.
 */
package com.alrovio.ykr.firecontrol.view.activity.im.utils;

public class Fields {

    public static final String BROADCAST_REFRESH_USER="IM_REFRESH_USER_INFO";
    public static final String BROADCAST_GROUP_DELETE="IM_GROUP_DELETE";
    public static final String BROADCAST_GROUP_EDIT="IM_GROUP_EDIT";
}
