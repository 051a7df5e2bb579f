package com.baidu.bankdetection;

import android.content.res.AssetManager;

/**
 * STAND-IN for the native card-OCR library's bindings, which can't be had (no .so, no models).
 * Like a device without the CPU features the library needs, it reports no NEON support, so
 * BankCardDecode answers "not supported"; it loads no models and recognises nothing.
 */
public class BankCardProcessing_bak {

    /**
     * 1 when the CPU can run the recognizer; never here.
     */
    public int checkNeonSupport() {
        return 0;
    }

    /**
     * 0 when the models loaded; here -1, there are none.
     */
    public int bankcardModelInit(AssetManager assetManager, String cnnModel, String cnnMean, String dtcModelFirst,
            String dtcMeanFirst, String dtcModelSecond, String dtcMeanSecond) {
        return -1;
    }

    public int bankcardCaptchaInit(AssetManager assetManager, String captchaModel) {
        return -1;
    }

    /**
     * The digits found in the frame's rect, or null: nothing is recognised here.
     */
    public BCResult_bak BankCardProcess(byte[] imageData, int width, int height, int left, int top, int right,
            int bottom, int threads) {
        return null;
    }
}
