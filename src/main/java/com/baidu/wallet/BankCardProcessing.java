/*
 * Declares native entry points for bank card recognition: model and captcha setup and release, a
 * NEON check, and BankCardProcess, which takes image bytes with a width and height and returns a
 * BCResult. All the work happens in native code, which must be loaded before any call.
 */
package com.baidu.wallet;

import android.content.res.AssetManager;

import com.baidu.wallet.core.NoProguard;

public class BankCardProcessing implements NoProguard {
    public native BCResult BankCardProcess(byte[] imageData, int width, int height);

    public native int bankcardCaptchaInit(AssetManager assetManager, String arg1);

    public native int bankcardCaptchaRelease();

    public native int bankcardModelInit(AssetManager assetManager, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6);

    public native int bankcardModelRelease();

    public native int checkNeonSupport();
}
