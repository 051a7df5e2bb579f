/*
 * The A/B test reply, with fields named after the reply's keys: the Android group and the
 * statistics switch.
 */
package com.baidu.wallet.base.stastics;

/**
 * mobile_abtest 的应答：本机所在的实验分组，以及统计开关。
 */
public class GetABTestResponse {

    public String group_android;
    public String sdk_tracker;
}
