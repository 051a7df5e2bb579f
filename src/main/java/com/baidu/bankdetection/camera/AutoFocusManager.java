/*
 * Keeps the camera refocusing during preview. start triggers one autoFocus call, each completion
 * callback schedules the next attempt two seconds later on the main looper, and stop ends the
 * cycle. All entry points synchronize on the instance and share the stopped flag, so a callback
 * that arrives after stop schedules nothing. The constructor starts the loop at once.
 */
package com.baidu.bankdetection.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

/**
 * 预览期间反复自动对焦：每次对焦完成 2 秒后再对一次，直到 stop。相机不是自动（或微距）对焦模式时什么也不做。
 */
final class AutoFocusManager implements Camera.AutoFocusCallback, Runnable {

    private static final long INTERVAL_MS = 2000L;

    private final Camera camera;
    private final boolean useAutoFocus;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean stopped;

    AutoFocusManager(Context context, CameraManager cameraManager) {
        camera = cameraManager.getCamera();
        String mode = camera.getParameters().getFocusMode();
        // Decided once, from the focus mode at construction. If the mode changes later, this
        // manager still follows the old decision.
        useAutoFocus = Camera.Parameters.FOCUS_MODE_AUTO.equals(mode) || Camera.Parameters.FOCUS_MODE_MACRO.equals(mode);
        start();
    }

    synchronized void start() {
        stopped = false;
        run();
    }

    @Override
    public synchronized void run() {
        if (useAutoFocus && !stopped) {
            try {
                camera.autoFocus(this);
            } catch (RuntimeException e) {
                // 相机正忙或已释放：等下一次 start
            }
        }
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera theCamera) {
        if (!stopped) {
            handler.postDelayed(this, INTERVAL_MS);
        }
    }

    synchronized void stop() {
        stopped = true;
        handler.removeCallbacks(this);
        if (useAutoFocus) {
            try {
                camera.cancelAutoFocus();
            } catch (RuntimeException e) {
                // 相机已释放
            }
        }
    }
}
