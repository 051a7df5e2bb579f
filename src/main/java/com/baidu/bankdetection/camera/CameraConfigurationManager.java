/*
 * Chooses and applies preview settings for the card-scanning camera, and answers torch queries.
 * initFromCameraParameters must run first, because setDesiredCameraParameters reads the
 * cameraResolution it picks. The torch methods read and write the flash mode through the camera's
 * parameters on every call.
 */
package com.baidu.bankdetection.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * 读取相机能力并设置预览参数：预览尺寸取不超过屏幕像素数的最大一档（横向计），能自动对焦就自动对焦；
 * 竖屏时预览旋转到竖直。
 */
public final class CameraConfigurationManager {

    private final Context context;
    private Point screenResolution;
    private Point cameraResolution;

    CameraConfigurationManager(Context context) {
        this.context = context;
    }

    public void initFromCameraParameters(Camera camera) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size current = parameters.getPreviewSize();
        // Starts as the camera's current preview size. This remains the choice when the supported
        // list is null or no size fits.
        cameraResolution = new Point(current.width, current.height);
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        // Computed as long so that a large width times height cannot overflow int.
        long screenPixels = (long) metrics.widthPixels * metrics.heightPixels;
        long best = 0;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                long pixels = (long) size.width * size.height;
                // Picks the largest area that does not exceed the screen's. For example, on a
                // 1080x1920 screen (2073600 pixels), 1920x1080 qualifies exactly but 2560x1440 is
                // skipped. Only area is compared, not orientation.
                if (pixels <= screenPixels && pixels > best) {
                    best = pixels;
                    cameraResolution = new Point(size.width, size.height);
                }
            }
        }
    }

    /**
     * safeMode 只设预览尺寸。
     */
    public void setDesiredCameraParameters(Camera camera, boolean safeMode) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Safe mode skips the focus change. Otherwise the mode becomes auto only when the camera
        // supports it; AutoFocusManager later checks for this mode.
        if (!safeMode && focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        // Uses CameraManager's portrait degree when it reports portrait support, and no rotation
        // otherwise.
        camera.setDisplayOrientation(CameraManager.supportCameraPortrait() ? CameraManager.getPortraitDegree() : 0);
    }

    public boolean getTorchState(Camera camera) {
        return camera != null && Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
    }

    public void setTorch(Camera camera, boolean on) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    public boolean supportsTorch(Camera camera) {
        List<String> modes = camera.getParameters().getSupportedFlashModes();
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public boolean hasFlash() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }

    public Point getScreenResolution() {
        return screenResolution;
    }
}
