/*
 * BankComparator orders these by display_letter, and a selection passes on the name, code and
 * logo.
 */
package com.baidu.transfer.datamodel;

/**
 * 可转账的银行：按拼音首字母 display_letter 分组，热门银行为 "#"。
 */
public class Bank {
    public String display_letter;
    public String display_name;
    public String bank_code;
    public String logo_url;
}
