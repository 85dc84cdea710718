package com.android.business.adapter;

import com.android.business.entity.UserInfo;
import com.android.business.exception.BusinessException;

/**
 * Dahua platform SDK stand-in (it talks to a video platform and devices that cannot be had): a
 * plain replacement with only what the app calls.
 */
public interface DataAdapterInterface {
    void createDataAdapter(String adapteeClassName) throws BusinessException;

    void initServer(String ip, int port) throws BusinessException;

    UserInfo login(String userName, String password, String clientType, String deviceId, int loginType) throws BusinessException;

    void logout() throws BusinessException;

    long getDPSDKEntityHandle() throws BusinessException;
}
