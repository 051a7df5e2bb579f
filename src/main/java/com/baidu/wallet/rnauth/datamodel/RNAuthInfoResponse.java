/*
 * Plain field holder filled from the server's auth info reply. It has nested holders for bound
 * cards, result texts, the settings of later steps and repair data. decrypt is its only logic: it
 * copies a locally decrypted certificate number into certificate_code.
 */
package com.baidu.wallet.rnauth.datamodel;

import android.text.TextUtils;

import com.baidu.apollon.armor.SafePay;

/**
 * 账户的实名认证信息。auth_idcard_state：1 未开始证件审核，2 审核中，3 未通过，4 已通过；auth_idcard_state 为 1 时
 * auth_state：1、2 需公安信息验证，3 已通过（进入下一步），4 需人工审核。
 */
public class RNAuthInfoResponse {

    public int auth_idcard_state;
    public int auth_state;
    public int need_reauth_idcard;
    public int has_mobile_pwd;
    public String true_name;
    public String certificate_code;
    public String certificate_code_ec;
    public String bank_card_detect_enabled;
    public String can_bind_card_flag;
    public BindCard[] bind_card_list;
    public AuthResultWords auth_result_words;
    public PrePassInfo pre_pass_info;
    public RepairData repair_data;

    /**
     * A card bound to the account, its number masked by the server.
     */
    public static class BindCard {
        public String bank_name;
        public String account_no;
    }

    /**
     * The server's words for the status and result pages.
     */
    public static class AuthResultWords {
        public String result_title;
        public String result_subTitle;
        public String result_commitTime;
        public String result_audit;
        public String success_title;
        public String success_subtitle_1;
        public String success_subtitle_2;
    }

    /**
     * The steps after the identity check: 2 a bank card, 3 manual review, 4 the result page.
     */
    public static class PrePassInfo {
        public int last_step;
        public int show_step4;
        public int process_type;
        public String def_skip_tips;
        public String not_ex_skip_tips;
        public StepCfg step_cfg;
    }

    /**
     * Holds the settings of steps 2 and 3 described in PrePassInfo.
     */
    public static class StepCfg {
        public Step step2;
        public Step step3;
    }

    /**
     * Holds one step's is_exist and is_skip values, as the server sends them.
     */
    public static class Step {
        public int is_exist;
        public int is_skip;
    }

    /**
     * What completing the account's real-name data asks: the mobile an SMS code goes to.
     */
    public static class RepairData {
        public String mobile_num;
        public int need_vcode_flag;
        public int cert_flag;
    }

    /**
     * Fills certificate_code from the encrypted certificate_code_ec the server sends.
     */
    public void decrypt() {
        // If certificate_code_ec is null or empty, certificate_code keeps whatever value it
        // already had.
        if (!TextUtils.isEmpty(certificate_code_ec)) {
            certificate_code = SafePay.getInstance().localDecryptProxy(certificate_code_ec);
        }
    }
}
