/*
 * Holds the bank that GetBankCardBean's card number lookup returns, with its name, code and
 * bank_code_url.
 */
package com.baidu.wallet.transfer.datamodel;

/**
 * 按卡号识别出的银行。
 */
public class IdentifyBankResponse {
    public CardInfo card_info;

    public static class CardInfo {
        public String bank_name;
        public String bank_code;
        public String bank_code_url;
    }
}
