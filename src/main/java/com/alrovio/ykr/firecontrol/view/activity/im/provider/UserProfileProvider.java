/*
 * Supplies IM display names and avatars for a chat user name. getUser maps the name to an app user
 * id and fills the logged-in user from the session and anyone else from the local contact table.
 * When no local row exists, or the row is at least a day old, it asks the server for the user and
 * saves the reply asynchronously. It then broadcasts BROADCAST_REFRESH_USER carrying the fresh
 * user. The current call still returns the bare or cached entry.
 */
package com.alrovio.ykr.firecontrol.view.activity.im.provider;

import android.content.Context;
import android.content.Intent;

import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.alrovio.ykr.firecontrol.db.dao.UserDao;
import com.alrovio.ykr.firecontrol.db.table.TUser;
import com.alrovio.ykr.firecontrol.http.ApiHttpFactory;
import com.alrovio.ykr.firecontrol.http.ApiResult;
import com.alrovio.ykr.firecontrol.http.BaseHttpHandler;
import com.alrovio.ykr.firecontrol.http.args.UserArg;
import com.alrovio.ykr.firecontrol.pojo.User;
import com.alrovio.ykr.firecontrol.utils.BsUtils;
import com.alrovio.ykr.firecontrol.view.activity.im.utils.Fields;

public class UserProfileProvider implements EaseUI.EaseUserProfileProvider {
    private Context context;

    public UserProfileProvider(Context context) {
        this.context = context;
    }

    @Override
    public EaseUser getUser(String username) {
        EaseUser user = new EaseUser(username);
        Long userId = BsUtils.easeUserToUserId(username);
        // A name that does not map to an app id returns an EaseUser holding only the username,
        // with no nickname or avatar.
        if(userId == null){
            return user;
        }

        User loginUser = BsUtils.getLoginUser(context);
        if(loginUser != null && loginUser.getUserId()==userId){
            user.setNickname(BsUtils.getImUserName(loginUser));
            user.setAvatar(loginUser.getPhoto());
            return user;
        }

        // A contact row found here fills the entry right away, even if the freshness check below
        // then triggers a refetch.
        TUser userDo = UserDao.getContacts(userId);
        if(userDo != null) {
            user.setNickname(BsUtils.getImUserName(userDo));
            user.setAvatar(userDo.getPhoto());
        }
        // The age limit is 24*3600*1000 = 86,400,000 ms, and the l suffix makes the product long.
        // A row updated 25 hours ago (90,000,000 ms) is refetched; one updated 23 hours ago is
        // not. A row that exists must have a non-null update time.
        boolean needFetch = userDo==null|| (System.currentTimeMillis()-userDo.getUpdateTime().getTime()>=24*3600*1000l);
        if(needFetch){ // 更新用户信息
            ApiHttpFactory.getAppApiHttp().requestUserInfo(new UserArg.Get().setId(userId)).request("getUser", new BaseHttpHandler() {
                @Override
                protected void httpBsSuccess(Object tag, ApiResult<?> apiResult) {
                    // This local user shadows the returned EaseUser, so the broadcast carries the
                    // server's User object.
                    User user = (User)apiResult.getData();
                    if(user == null){
                        return;
                    }
                    UserDao.saveUserAsync(user, new UserDao.CallBack() {
                        @Override
                        public void saveSuccess() {
                            Intent intent = new Intent();
                            intent.setAction(Fields.BROADCAST_REFRESH_USER);
                            intent.putExtra("user", user);
                            context.sendBroadcast(intent);
                        }
                    });
                }
            });
        }
        return user;
    }
}
