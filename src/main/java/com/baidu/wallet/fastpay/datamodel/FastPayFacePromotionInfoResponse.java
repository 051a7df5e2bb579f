/*
 * Plain fields filled from the answer; one element of QueryLocationResponse.promotion_info.
 */
package com.baidu.wallet.fastpay.datamodel;

import java.io.Serializable;

/**
 * 有活动的面额（分）和它的角标图片。
 */
public class FastPayFacePromotionInfoResponse implements Serializable {

    public String face;
    public String icon;
}
