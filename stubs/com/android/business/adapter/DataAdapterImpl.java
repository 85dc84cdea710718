package com.android.business.adapter;

import android.text.TextUtils;

import com.android.business.entity.UserInfo;
import com.android.business.exception.BusinessException;

/**
 * Dahua platform SDK stand-in (it talks to a video platform and devices that cannot be had): a
 * plain replacement with only what the app calls. Login needs a server address and a non-blank user and password; the SDK handle exists while
 * logged in.
 */
public class DataAdapterImpl implements DataAdapterInterface {
    private static final DataAdapterImpl instance = new DataAdapterImpl();

    private String server;
    private UserInfo user;
    private long handle;

    public static DataAdapterImpl getInstance() {
        return instance;
    }

    @Override
    public void createDataAdapter(String adapteeClassName) throws BusinessException {
        // This replacement is its own adaptee; there is nothing else to create.
    }

    @Override
    public synchronized void initServer(String ip, int port) throws BusinessException {
        if (TextUtils.isEmpty(ip) || port <= 0 || port > 65535) {
            throw new BusinessException("invalid server " + ip + ":" + port);
        }
        server = ip + ":" + port;
    }

    @Override
    public synchronized UserInfo login(String userName, String password, String clientType, String deviceId, int loginType) throws BusinessException {
        if (server == null) {
            throw new BusinessException("server not set");
        }
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            throw new BusinessException("user name or password is empty");
        }
        user = new UserInfo();
        handle = System.nanoTime() & 0x7fffffff;
        return user;
    }

    @Override
    public synchronized void logout() throws BusinessException {
        if (user == null) {
            throw new BusinessException("not logged in");
        }
        user = null;
        handle = 0;
    }

    @Override
    public synchronized long getDPSDKEntityHandle() throws BusinessException {
        if (user == null) {
            throw new BusinessException("not logged in");
        }
        return handle;
    }

}
