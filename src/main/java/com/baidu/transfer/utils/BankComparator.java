/*
 * Hot banks ("#") sort first whatever the other letter is. Two hot banks, or two other banks,
 * compare by display_letter, so A comes before B.
 */
package com.baidu.transfer.utils;

import com.baidu.transfer.datamodel.Bank;

import java.util.Comparator;

/**
 * 热门银行（"#"）在前，其余按首字母排序。
 */
public class BankComparator implements Comparator<Bank> {

    @Override
    public int compare(Bank a, Bank b) {
        boolean hotA = "#".equals(a.display_letter);
        if (hotA != "#".equals(b.display_letter)) {
            return hotA ? -1 : 1;
        }
        return a.display_letter.compareTo(b.display_letter);
    }
}
