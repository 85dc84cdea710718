/*
 * Caches contacts in the TUser table. Reads run synchronously on the caller's thread, while writes
 * are queued on one background thread, so saves run one after another in submission order. Each
 * User is copied into a new TUser, stamped with the current time and saved, and the optional
 * callback is then posted to the main thread. The single-user overload wraps its argument in a
 * one-element list.
 */
package com.alrovio.ykr.firecontrol.db.dao;

import android.os.Handler;
import android.os.Looper;

import com.alrovio.ykr.firecontrol.db.table.TUser;
import com.alrovio.ykr.firecontrol.db.table.TUser_Table;
import com.alrovio.ykr.firecontrol.pojo.User;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 联系人缓存
 */
public class UserDao {
    /**
     * A single worker thread serializes all saves. Nothing here shuts it down, so it stays alive
     * for the life of the process.
     */
    private static final Executor SAVE_EXECUTOR = Executors.newSingleThreadExecutor();

    public interface CallBack {
        /**
         * 保存完成，在主线程回调
         */
        void saveSuccess();
    }

    /**
     * @param userId 用户id，即聊天账号中的数字
     * @return 缓存的联系人，没有时为null
     */
    public static TUser getContacts(long userId) {
        return SQLite.select().from(TUser.class).where(TUser_Table.userId.eq(userId)).querySingle();
    }

    public static void saveUserAsync(User user, CallBack callBack) {
        saveUserAsync(Collections.singletonList(user), callBack);
    }

    /**
     * 在后台保存，每条记录的更新时间为保存的时间
     */
    public static void saveUserAsync(final List<User> users, final CallBack callBack) {
        // The handler is created on the calling thread but bound to the main looper, so the
        // callback reaches the main thread whichever thread called this.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        SAVE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                for (User user : users) {
                    // Each user gets its own Date, so records saved in one batch can differ by a
                    // few milliseconds.
                    toTUser(user).setUpdateTime(new Date()).save();
                }
                // If a save throws, the loop stops and no callback is posted.
                if (callBack != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.saveSuccess();
                        }
                    });
                }
            }
        });
    }

    /**
     * Copies all eleven User fields into the TUser; the caller sets the update time.
     */
    private static TUser toTUser(User user) {
        return new TUser()
                .setId(user.getId())
                .setUserId(user.getUserId())
                .setPlatform(user.getPlatform())
                .setPlatformName(user.getPlatformName())
                .setUserPlatform(user.getUserPlatform())
                .setName(user.getName())
                .setPhoto(user.getPhoto())
                .setImUserId(user.getImUserId())
                .setImUserPwd(user.getImUserPwd())
                .setCompany(user.getCompany())
                .setDomainInfo(user.getDomainInfo());
    }
}
