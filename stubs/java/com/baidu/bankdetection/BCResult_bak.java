package com.baidu.bankdetection;

import com.baidu.wallet.BCResult;

/**
 * STAND-IN for the result type of the native card-OCR library (see BankCardProcessing_bak): the
 * recognised digits of BCResult, and the cropped card image (one grey byte a pixel).
 */
public class BCResult_bak extends BCResult {
    public byte[] pbDstImg;
    public int nDstWidth;
    public int nDstHeight;
}
