/*
 * Forwards every preview frame to the handler most recently registered. Each frame goes in a
 * Bundle with its size, the card framing rectangle, the CPU core count, a slot id and the current
 * card detection number. Registration and delivery synchronize on the instance, so
 * setHandler(null, ...) stops forwarding from the next frame on.
 */
package com.baidu.bankdetection.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.bankdetection.cameradetection.CameraDetectionHandler;

/**
 * 把每个预览帧连同识卡框交给解码线程（消息 what 为 setHandler 给的值，数据在 Bundle 里）。
 * 解码线程把帧按竖直方向读（宽高互换），所以识卡框按互换后的尺寸算。
 */
public final class CameraPreviewCallback implements Camera.PreviewCallback {

    private final CameraManager cameraManager;
    private Handler previewHandler;
    private int previewMessage;
    private int frameCount;

    CameraPreviewCallback(CameraManager cameraManager, Context context) {
        this.cameraManager = cameraManager;
    }

    /**
     * null 停止转交。
     */
    public synchronized void setHandler(Handler handler, int message) {
        previewHandler = handler;
        previewMessage = message;
    }

    @Override
    public synchronized void onPreviewFrame(byte[] data, Camera camera) {
        Point resolution = cameraManager.getCameraResolution();
        // Frames that arrive before a handler is set, or before the camera resolution is known,
        // are dropped.
        if (previewHandler == null || resolution == null) {
            return;
        }
        // The rectangle is computed for the swapped size. For example, a 1280x720 preview is
        // passed here as 720x1280.
        Rect rect = cameraManager.getFramingRectForCard(new Point(resolution.y, resolution.x));
        int cores = Runtime.getRuntime().availableProcessors();
        Bundle bundle = new Bundle();
        bundle.putByteArray("imagedata", data);
        bundle.putInt("imagewidth", resolution.x);
        bundle.putInt("imageheight", resolution.y);
        bundle.putInt("rectLeft", rect.left);
        bundle.putInt("rectTop", rect.top);
        bundle.putInt("rectRight", rect.right);
        bundle.putInt("rectBottom", rect.bottom);
        bundle.putInt("cpucores", cores);
        // 同时最多 cores 帧待解码：同号的新帧替换没开始的旧帧
        bundle.putInt("id", frameCount++ % cores);
        bundle.putInt("cardid", CameraDetectionHandler.mCardDetectionNum);
        Message message = previewHandler.obtainMessage(previewMessage);
        message.setData(bundle);
        message.sendToTarget();
    }
}
