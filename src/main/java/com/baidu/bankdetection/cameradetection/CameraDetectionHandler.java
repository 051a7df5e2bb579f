/*
 * Coordinates preview and decoding on the thread that constructs it. It starts a
 * CameraDecodeThread, hands that thread's handler to the camera so preview frames go there, and
 * turns decode results into callback calls. A State value, starting at PAUSE, lets only the first
 * success after each preview restart reach onHandleDecode. quitSynchronously stops preview and
 * then the decode thread, in that order.
 */
package com.baidu.bankdetection.cameradetection;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.bankdetection.bankcard.BankCardDecode;
import com.baidu.bankdetection.camera.CameraManager;
import com.baidu.wallet.core.utils.LogUtil;

/**
 * This class handles all the messaging which comprises the state machine for
 * capture.
 */
public final class CameraDetectionHandler extends Handler {

    /**
     * Static round counter, bumped by restartPreview when arg1 is 1 and read by CameraDecodeThread
     * to name its tasks.
     */
    public static int mCardDetectionNum = 0;
    private final CameraManager cameraManager;
    private final ICameraDetectionCallback callback;
    private State state;
    private final CameraDecodeThread decodeThread;
    private Context context = null;

    private enum State {
        PREVIEW, SUCCESS, PAUSE
    }

    public CameraDetectionHandler(Context context, ICameraDetectionCallback callback, CameraManager cameraManager, int cardType) {
        this.context = context;
        this.callback = callback;
        decodeThread = new CameraDecodeThread(this.context, this.callback, cardType);
        decodeThread.start();
        state = State.PAUSE;
        this.cameraManager = cameraManager;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        case CameraDetectionManager.MSG_ID_RESTART_PREVIEW:
            LogUtil.d("CameraManager", "Got restart preview message");
            restartPreview(message.arg1);
            break;
        case CameraDetectionManager.MSG_ID_DECODE_BITMAP_SUCCEEDED:
            LogUtil.d("CameraManager", "Got decode succeeded message");
            // Later successes of the same round arrive while state is SUCCESS and are dropped
            // until restartPreview sets PREVIEW.
            if (state != State.SUCCESS) {
                state = State.SUCCESS;
                callback.onHandleDecode((String) message.obj);
            }
            break;
        case CameraDetectionManager.MSG_ID_DECODE_BITMAP_FAILED:
            LogUtil.d("CameraManager", "Got decode failed message");
            String decode = (String) message.obj;
            // Plain failures, null or a string that is not one of the two error messages, are
            // dropped so scanning continues; only the two errors reach the callback.
            if (decode != null
                    && (decode.equals(BankCardDecode.RESULT_NOT_SUPPORTED) || decode
                            .equals(BankCardDecode.RESULT_INIT_MODEL_FAILURE))) {
                callback.onHandleDecode(decode);
            }
            break;
        case CameraDetectionManager.MSG_ID_DECODE_BITMAP:
            // Forward the image decode request to the decode thread
            decodeThread.waitForHandler()
                    .obtainMessage(message.what, message.obj).sendToTarget();
            break;
        case CameraDetectionManager.MSG_ID_PAUSE:
            state = State.PAUSE;
            break;
        }
    }

    public void quitSynchronously() {
        state = State.PAUSE;
        if (cameraManager != null) {
            cameraManager.stopPreview();
        }
        // Preview is stopped first so no new frames are queued; waitForHandler blocks until the
        // decode thread's handler exists.
        Message quit = Message.obtain(decodeThread.waitForHandler(), CameraDetectionManager.MSG_ID_QUIT);
        quit.sendToTarget();
        try {
            // Wait at most half a second
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            LogUtil.e("CameraManager", "mDecodeThread.join()", e);
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(CameraDetectionManager.MSG_ID_DECODE_BITMAP_SUCCEEDED);
        removeMessages(CameraDetectionManager.MSG_ID_DECODE_BITMAP_FAILED);
    }

    private void restartPreview(int whichKindOfMessage) {
        if (state == State.PAUSE || state == State.SUCCESS || state == State.PREVIEW) {
            state = State.PREVIEW;
            if (cameraManager != null) {
                // An arg1 of 1 starts a new card round, so task names built from the counter get a
                // new round number.
                if (whichKindOfMessage == 1) {
                    mCardDetectionNum++;
                }

                cameraManager.startPreview();
                // Frames go straight to the decode thread's handler as MSG_ID_DECODE_BITMAP, not
                // through this handler.
                cameraManager.requestPreviewFrame(decodeThread.waitForHandler(), CameraDetectionManager.MSG_ID_DECODE_BITMAP);
            }
            if (callback != null) {
                callback.onDrawFinderView();
            }
        }
    }
}
