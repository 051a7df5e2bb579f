/*
 * Groups the wallet user model with its score record. The score keeps its values as the strings
 * received and turns the score into a number only when asked whether there is one.
 */
package com.baidu.wallet.base.datamodel;

import com.baidu.wallet.core.utils.StringUtils;

import java.io.Serializable;

/**
 * 用户数据。
 */
public class UserData {

    /**
     * 钱包用户（支付 SDK 的用户信息即是它）。
     */
    public static class UserModel implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * 百赚分：分数、可抵现金额（分）和说明。
         */
        public static class Score implements Serializable {
            private static final long serialVersionUID = 1L;

            public String score_num;
            public String can_cash;
            public String score_tip;

            public boolean hasScore() {
                // A score of 0 or below counts as none, whatever can_cash holds.
                return StringUtils.parseLong(score_num) > 0;
            }
        }
    }
}
