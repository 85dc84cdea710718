/*
 * Request bodies for the user endpoints, built with chained setters. Get carries one id for
 * user/get, and Search carries an id list for user/list.
 */
package com.alrovio.ykr.firecontrol.http.args;

import java.util.List;

/**
 * 用户接口的参数
 */
public class UserArg {

    /**
     * 按id查询一个用户
     */
    public static class Get {
        private Long id;

        public Get setId(Long id) {
            this.id = id;
            return this;
        }
    }

    /**
     * 按id查询多个用户，incCompany为true时带上单位
     */
    public static class Search {
        private List<Long> userIds;
        /**
         * Boxed, so it stays null when never set.
         */
        private Boolean incCompany;

        public Search setUserIds(List<Long> userIds) {
            this.userIds = userIds;
            return this;
        }

        public Search setIncCompany(Boolean incCompany) {
            this.incCompany = incCompany;
            return this;
        }
    }
}
