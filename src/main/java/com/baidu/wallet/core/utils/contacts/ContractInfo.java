/*
 * Immutable value holding one contact's number text, the name, and the index of a mismatched
 * character in that text.
 */
package com.baidu.wallet.core.utils.contacts;

/**
 * 通讯录里的一个号码和联系人姓名；可能输错的号码还标出不同的那一位（在号码文字里的下标，-1 为没有）。
 */
public class ContractInfo {

    private final String mobile;
    private final String name;
    private final int errordigit;

    public ContractInfo(String mobile, String name) {
        this(mobile, name, -1);
    }

    /**
     * Package-private, so only code in this package can set a digit index; public callers get -1.
     */
    ContractInfo(String mobile, String name, int errordigit) {
        this.mobile = mobile;
        this.name = name;
        this.errordigit = errordigit;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public int getErrordigit() {
        return errordigit;
    }
}
