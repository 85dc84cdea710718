/*
 * Request bodies for the IM endpoints; GroupSearch holds the user id whose groups are listed.
 */
package com.alrovio.ykr.firecontrol.http.args;

/**
 * 即时通信接口的参数
 */
public class ImArg {

    /**
     * 查询用户所在的群组
     */
    public static class GroupSearch {
        private Long userId;

        public GroupSearch setUserId(Long userId) {
            this.userId = userId;
            return this;
        }
    }
}
