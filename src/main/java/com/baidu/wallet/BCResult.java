/*
 * Plain public-field holder returned by the native BankCardProcess method of BankCardProcessing;
 * it has no Java logic of its own.
 */
package com.baidu.wallet;

import com.baidu.wallet.core.NoProguard;

public class BCResult implements NoProguard {
    public boolean bFlag;
    public int[] nBlankFlagArr;
    public int[] nLeftArr;
    public int nLineEnd;
    public int nLineStart;
    public int[] nRecogResultArr;
    public int[] nRightArr;
    public int nTotalCharNum;
    public int nTotalRecogNum;
}
