/*
 * Plain holder for a bank's arrival delay notice, parsed from a server reply.
 */
package com.baidu.wallet.transfer.datamodel;

/**
 * 银行的到账延迟公告：提示、预计到账时间；没有公告时 arr_msg 为空。
 */
public class BankDelayResponse {
    public ArrMsg arr_msg;

    public static class ArrMsg {
        public String tip;
        public String expected_time;
        public String bank_code;
    }
}
