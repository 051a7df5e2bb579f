/*
 * Plain holder for the announcement that the transfer config replies carry.
 */
package com.baidu.wallet.transfer.datamodel;

/**
 * 转账公告：type 1、2 显示横幅，3 表示暂停服务并弹框。
 */
public class Announce {
    public String notice;
    public String type;
    public String tip;
    public String url;
}
