/*
 * Plain holder for one user tier's limits, kept as text from the reply.
 */
package com.baidu.wallet.transfer.datamodel;

/**
 * 一档用户（普通、实名）的单笔与当日限额，单位为分。
 */
public class QuotaInfo {
    public String user_desc;
    public String single_limit;
    public String quota;
}
