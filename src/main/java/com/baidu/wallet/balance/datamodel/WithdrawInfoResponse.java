/*
 * Holds a withdrawal-info response whose data sits in public fields, with helpers that read the
 * flag strings and the level. checkResponseValidity accepts it only when both the card list and
 * the banner info are present, and storeResponse keeps nothing.
 */
package com.baidu.wallet.balance.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.wallet.core.beans.IBeanResponse;
import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

public class WithdrawInfoResponse implements IBeanResponse, Serializable {

    /**
     * 开关
     */
    public final static String SWITCH_ON = "1"; // 打开
    /**
     * isUnAuth is true only when idcard_auth equals this value, so null or any other string gives
     * false.
     */
    public final static String SWTICH_OFF = "2"; // 关闭

    public BannerInfo banner_info; // 资产界面右侧图标
    /** 小于该分数时休眠 */
    public int stark_level;

    /** 休眠提醒语 */
    public String stark_prompt;

    /** 引导提额地址 */
    public String promote_quota_url;
    public String quota_desc_url; // 额度说明链接
    public String auth_prompt; //未实名认证时，增信活动指定的文案,为“”时走旧逻辑
    public String service_type;
    public String withdraw_sp_no; //快捷提现对应卡信息
    public String bind_card_limit_msg;
    public String can_bind_card_flag;
    public FastPayCardInfo[] fastpay_card_info; //余额照常支出银行卡列表
    public String idcard_auth; // 是否实名认证
    public String available_amount; // 可提现余额
    public String total_amount;
    public String left_quota; // 剩余可提现金额
    public String system_quota; // 剩余可提现金额layout顶部的描述

    /**
     * 是否未实名认证
     */
    public boolean isUnAuth() {
        return TextUtils.equals(SWTICH_OFF, idcard_auth);
    }

    /**
     * 是否休眠期
     */
    public boolean isNoOne() {
        // True only for the exact level 1; every other value, including 0, gives false.
        return stark_level == 1;
    }

    /**
     * 获得休眠提醒语
     */
    public String getStark_prompt() {
        return stark_prompt;
    }

    /**
     * 获得提额引导地址
     */
    public String getPromote_quota_url() {
        return promote_quota_url;
    }

    /** 银行卡列表缩略用卡信息 */
    public static class FastPayCardInfo implements NoProguard, Serializable {

        /** 余额付款银行卡列表支持 */
        public String is_support;
        public String account_no; // 卡ID(当作索引用)
        public String bank_code; // 银行代码
        public String bank_name; // 银行卡名称
        public String card_type; // 银行卡类型
        public String bank_url; // 银行卡图片
        public String foreign_card;// 是否境外卡（1：是，其它值否）eg:迪拜 美国卡（暂时当做非国内）
        public String disabled_reason; // 用以区分不支持原因的内容
        public String background_url; // 银行卡背景图
        public String bank_status; // 银行卡状态标识（1：正常，2：系统维护，3：银行维护）
        public String maintained_msg; // 银行维护后返回的信息，正常情况下为空
        public String estimated_msg; // 预计银行维护文案

        /** 余额付款是否支持 */
        public boolean isSupport() {
            // Only the exact string "1" counts as supported; null or any other value gives false.
            return "1".equals(is_support);
        }

        public final static String BANK_CARD_NORMARL = "1"; // 银行卡状态-正常
        public final static String BANK_CARD_DELAY = "2"; // 银行卡状态-延期（银行维护）
    }

    /** 资产界面右侧图标信息 */
    public static class BannerInfo implements NoProguard, Serializable {

        public String banner_url; // 提现图标URL
        public String banner_switch; // 提现图标开关（0：关，其它值：开）
        public String banner_msg; // 提现图标的文本
    }

    @Override
    public boolean checkResponseValidity() {
        // If either field is missing the response is invalid, however complete the rest is; an
        // empty card array still passes.
        return fastpay_card_info != null && banner_info != null;
    }

    @Override
    public void storeResponse(Context arg0) {

    }
}
