/*
 * Plain holder for the OTP key reply, which ScanCodeTokenHelper stores as it arrives.
 */
package com.baidu.wallet.scancode.datamodel;

/**
 * 付款码的 OTP 密钥（加密）和钱包用户号。
 */
public class GetOTPKeyAndBfbIdResponse {
    public String otp_key_ec;
    public String bfb_id;
}
