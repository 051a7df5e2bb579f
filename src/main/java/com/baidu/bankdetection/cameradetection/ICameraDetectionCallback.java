/*
 * Receives detection events (finder redraw, decoded text, decode failure) and exposes the camera
 * manager and handler it works with.
 */
package com.baidu.bankdetection.cameradetection;

import android.os.Handler;

import com.baidu.bankdetection.camera.CameraManager;

public interface ICameraDetectionCallback {
    public void onDrawFinderView();

    public void onHandleDecode(String data);

    public void onDecodeBitmapFailed();

    CameraManager getCameraManager();

    Handler getHandler();
}
