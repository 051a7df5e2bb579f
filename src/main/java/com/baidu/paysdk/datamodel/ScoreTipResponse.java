/*
 * Holds one score tip string as the server sends it, with no validity check.
 */
package com.baidu.paysdk.datamodel;

/**
 * 积分提示。
 */
public class ScoreTipResponse {

    public String score_tip;
}
