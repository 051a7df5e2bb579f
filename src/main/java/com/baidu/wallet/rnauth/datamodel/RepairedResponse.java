package com.baidu.wallet.rnauth.datamodel;

/**
 * 公安信息验证通过后的回复：账户实名信息中补全的字段（auth_state、姓名、证件号、已绑卡、能否绑卡）。
 */
public class RepairedResponse extends RNAuthInfoResponse {
}
