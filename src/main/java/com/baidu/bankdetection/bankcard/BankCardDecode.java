/*
 * Wraps a native bank-card recognizer: the constructor loads the recognition models from the app
 * assets, and decodeBankCard runs one camera frame through the native processor and turns its
 * digit array into a string. mState records whether loading succeeded (0), failed and may be
 * retried (1), or was skipped because the native capability check did not return 1 (2).
 * decodeBankCard reads mState before every decode. When a decode yields a real number, the cropped
 * card image is kept in the static mDetectBitmap, shared by every instance, for
 * getDetectCompBitmap to read until clearDetectCompBitmap resets it.
 */
package com.baidu.bankdetection.bankcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.baidu.bankdetection.BCResult_bak;
import com.baidu.bankdetection.BankCardProcessing_bak;
import com.baidu.wallet.base.camera.util.ImageUtil;

public final class BankCardDecode {

    private static final String className = BankCardDecode.class.getName();

    public static final String RESULT_INIT_MODEL_FAILURE = "init model failure";
    public static final String RESULT_NOT_SUPPORTED = "the device is not supported for bankcard detection";

    /**
     * Static, so the last successful decode of any instance overwrites it; it is only set when
     * checkDecode accepts the result.
     */
    public static Bitmap mDetectBitmap = null;

    private Context context = null;
    BankCardProcessing_bak processor = null;

    String cnnModelPath = "model/wallet_bankdetection_cdnn_model_bank_card";
    String cnnMeanPath = "mean/wallet_bankdetection_data_mean_32_bank_card";
    String dtcModelPathFirst = "model/wallet_bankdetection_dtc_model_bank_card_fst";
    String dtcMeanPathFirst = "mean/wallet_bankdetection_dtc_mean_32_bank_card_fst";
    String dtcModelPathSecond = "model/wallet_bankdetection_dtc_model_bank_card_scd";
    String dtcMeanPathSecond = "mean/wallet_bankdetection_dtc_mean_32_bank_card_scd";
    String captchaModelPath = "model/wallet_bankdetection_bank_card_captcha.txt";

    public static Bitmap getDetectCompBitmap() {
        return mDetectBitmap;
    }

    public static void clearDetectCompBitmap() {
        mDetectBitmap = null;
    }

    /**
     * Accepts any non-empty string except the two error messages; decodeBankCard returns an empty
     * string when the processor recognizes no digits, so that case counts as a failure too.
     */
    public boolean checkDecode(String result) {
        if (TextUtils.isEmpty(result) || result.equals(RESULT_INIT_MODEL_FAILURE)
                || result.equals(RESULT_NOT_SUPPORTED)) {
            return false;
        }
        return true;
    }

    public int mState = 0;

    public BankCardDecode(Context context) {
        if (processor == null) {
            this.context = context;
            initModel();
        }
    }

    /**
     * Synchronized because decodeBankCard calls it again to retry after a failed load. A
     * model-init return of 0 leads to captcha init, and only a 0 from that leaves mState at 0; a
     * return of 1 leaves mState as it was; any other return sets 1.
     */
    private synchronized void initModel() {
        processor = new BankCardProcessing_bak();
        int cpu = processor.checkNeonSupport();
        if (cpu == 1) {
            // mState is 1 when decodeBankCard retries, so this guard lets that retry load the
            // models again.
            if (mState == 0 || mState == 1) {
                int nRt = processor.bankcardModelInit(context.getAssets(), cnnModelPath,
                        cnnMeanPath, dtcModelPathFirst, dtcMeanPathFirst, dtcModelPathSecond,
                        dtcMeanPathSecond);

                switch (nRt) {
                    case 1:
                        break;
                    case 0:
                        int bcc = processor.bankcardCaptchaInit(context.getAssets(), captchaModelPath);
                        if (bcc != 0) {
                            mState = 1;
                        } else {
                            mState = 0;
                        }
                        break;
                    default:
                        mState = 1;
                        break;
                }
            }
        } else {
            mState = 2;
        }
    }

    /*
     * 识别银行卡
     * 
     * 返回值：识别出的卡号数字（分组之间以空格分隔）；
     * 设备不支持或模型初始化失败时返回对应的错误提示，没有识别结果时返回 null
     */
    public String decodeBankCard(byte[] data, int nWidth, int nHeight, int leftOffset,
            int topOffset,
            int rightOffset, int bottomOffset, int thread) {
        String result = null;
        // Unsupported devices are never retried; state 1 gets one reload attempt per call before
        // giving up with the init-failure message.
        if (mState == 2) {
            return RESULT_NOT_SUPPORTED;
        }
        if (mState == 1) {
            initModel();
            if (mState != 0) {
                return RESULT_INIT_MODEL_FAILURE;
            }
        }
        long t0 = System.currentTimeMillis();

        BCResult_bak bcResult = processor.BankCardProcess(data, nWidth, nHeight, leftOffset,
                topOffset,
                rightOffset, bottomOffset, thread);

        if (bcResult != null) {
            long t1 = System.currentTimeMillis();
            // Each recognized digit is appended, with a space after any position whose blank flag
            // is 1; digits 6,2,2,2,1 with the flag set at index 3 give "6222 1".
            result = "";
            for (int i = 0; i < bcResult.nTotalRecogNum; i++) {
                result += Integer.toString(bcResult.nRecogResultArr[i]);
                if (bcResult.nBlankFlagArr[i] == 1) {
                    result += " ";
                }
            }
            if (checkDecode(result)) {
                mDetectBitmap = ImageUtil.createBitmap(bcResult.pbDstImg, bcResult.nDstWidth,
                        bcResult.nDstHeight);
            }

            String str;
            str = "";
            str += "Decode reports cost time : " + String.valueOf(t1 - t0);
            str += " ms\n\n";
            str += " Bank Card Recog Result: \n";
            str += " nTotalRecogNum = ";
            str += Integer.toString(bcResult.nTotalRecogNum);
            str += "\n";

            for (int i = 0; i < bcResult.nTotalRecogNum; i++) {
                str += "nID = ";
                str += Integer.toString(i + 1);
                str += "     Label = ";
                str += Integer.toString(bcResult.nRecogResultArr[i]);
                str += "\n";
            }
            str += "\n\n";
            str += "使用NEON指令\n";
            // A non-null processor result marks the decoder ready again, and pbDstImg is cleared
            // only after the bitmap has been built from it.
            mState = 0;
            bcResult.pbDstImg = null;
        }
        return result;
    }
}
