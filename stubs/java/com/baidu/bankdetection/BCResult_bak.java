package com.baidu.bankdetection;

/**
 * STAND-IN for the result type of the native card-OCR library (see BankCardProcessing_bak): the
 * recognised digits, their blank flags and positions, and the cropped card image (one grey byte a
 * pixel).
 */
public class BCResult_bak {
    public boolean bFlag;
    public int[] nBlankFlagArr;
    public int[] nLeftArr;
    public int nLineEnd;
    public int nLineStart;
    public int[] nRecogResultArr;
    public int[] nRightArr;
    public int nTotalCharNum;
    public int nTotalRecogNum;
    public byte[] pbDstImg;
    public int nDstWidth;
    public int nDstHeight;
}
