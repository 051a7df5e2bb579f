package com.baidu.bankdetection.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.baidu.wallet.core.utils.LogUtil;

import java.io.IOException;

/**
 * This object wraps the Camera service object and expects to be the only one
 * talking to it. The implementation encapsulates the steps needed to take
 * preview-sized images, which are used for both preview and decoding.
 */
public final class CameraManager {

    public static final boolean DEBUG = true;

    public static final String TAG = "CameraManager";

    private final Context context;

    private final CameraConfigurationManager cameraConfigManager;

    private Camera camera;

    private AutoFocusManager autoFocusManager;

    private final CameraPreviewCallback previewCallback;

    /**
     * Preview and decode according to the screen
     */
    public static final int MODE_POTRAIT = 0;

    /**
     * Preview and decode according to the horizontal
     */
    public static final int MODE_HORIZENTAL = 1;

    /**
     * Sets the preferred mode whether preview image or decode image is vertical
     * or horizontal
     * 
     * @param mode
     *            can be {@link #MODE_POTRAIT}, {@link #MODE_HORIZENTAL}
     */
    public void setMode(int mode) {
        mMode = mode;
    }

    // the initial mode
    private static int mMode = MODE_POTRAIT;

    /**
     * Check whether current operating system and device feature can decode
     * portrait
     * 
     * @return true if can decode portrait
     */
    public static boolean supportCameraPortrait() {
        // 8 stands for the froyo
        return (Build.VERSION.SDK_INT >= 8) && !TextUtils.equals("GT-S5830i", Build.PRODUCT) && mMode == MODE_POTRAIT;
    }

    /**
     * Returns the portrait camera degree, which is 270 on some devices and 90 otherwise
     */
    public static int getPortraitDegree() {
        // These two models need 270 degrees; every other model gets 90.
        if (TextUtils.equals("i700v", android.os.Build.MODEL) || TextUtils.equals("A862W", android.os.Build.MODEL)) {
            return 270;
        }
        return 90;
    }

    public Context getContext() {
        return context;
    }

    public CameraManager(Context context) {
        this.context = context;
        this.cameraConfigManager = new CameraConfigurationManager(this.context);
        this.previewCallback = new CameraPreviewCallback(this, this.context);
    }

    public CameraConfigurationManager getCameraConfigManager() {
        return cameraConfigManager;
    }

    public Camera getCamera() {
        return camera;
    }

    public CameraPreviewCallback getPreviewCallback() {
        return previewCallback;
    }

    /**
     * Opens the camera driver and initializes the hardware parameters.
     * 
     * @param holder
     *            The surface object which the camera will draw preview frames
     *            into.
     * @throws IOException
     *             Indicates the camera driver failed to open.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // Reuses an already open camera. Only the first open reads the camera's capabilities into
        // the configuration manager.
        long t0 = System.currentTimeMillis();
        Camera theCamera = camera;
        if (theCamera == null) {
            theCamera = Camera.open();
            if (theCamera == null) {
                // Camera.open returns null when the device has no back-facing camera, so null is
                // reported as an IOException.
                throw new IOException();
            }
            camera = theCamera;
        }
        theCamera.setPreviewDisplay(holder);

        if (!initialized) {
            initialized = true;
            cameraConfigManager.initFromCameraParameters(theCamera);
        }

        Camera.Parameters parameters = theCamera.getParameters();
        // Keeps the current parameters as a string, so they can be restored if the desired ones
        // are rejected.
        String parametersFlattened = parameters == null ? null : parameters.flatten(); // Save
                                                                                       // these,
                                                                                       // temporarily
        try {
            cameraConfigManager.setDesiredCameraParameters(theCamera, false);
        } catch (RuntimeException re) {
            // Reset:
            LogUtil.w(TAG, "Camera rejected parameters. Setting only minimal safe-mode parameters");
            LogUtil.i(TAG, "Resetting to saved camera params: " + parametersFlattened);
            // Restore
            if (parametersFlattened != null) {
                // Fetches fresh parameters, applies the saved values and then tries safe mode. If
                // that also fails, the camera keeps whatever settings it has.
                parameters = theCamera.getParameters();
                parameters.unflatten(parametersFlattened);
                try {
                    theCamera.setParameters(parameters);
                    cameraConfigManager.setDesiredCameraParameters(theCamera, true);
                } catch (RuntimeException re2) {
                    // Well, darn. Give up
                    LogUtil.w(TAG, "Camera rejected even safe-mode parameters! No configuration");
                }
            }
        }
        if (DEBUG) {
            LogUtil.d(TAG, String.format("openDriver(cost: %d ms)", System.currentTimeMillis() - t0));
        }
    }

    /**
     * Returns if the camera driver has been opened.
     * 
     * @return true if camera driver is opened
     */
    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * Closes the camera driver if still in use.
     */
    public synchronized void closeDriver() {
        long t0 = System.currentTimeMillis();
        if (camera != null) {
            // The preview callback is removed before stopping, so no frame reaches the callback
            // during release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            // Make sure to clear these each time we close the camera, so that
            // any scanning rect
            // requested by intent is forgotten.
            framingRect = null;
        }
        if (DEBUG) {
            LogUtil.d(TAG, String.format("closeDriver(cost: %d ms)", System.currentTimeMillis() - t0));
        }
    }

    /**
     * Start preview. Initializes the preview if it is null.
     */
    public synchronized void startPreview() {
        long t0 = System.currentTimeMillis();
        Camera theCamera = camera;
        if (theCamera != null) {
            theCamera.startPreview();
            // A new AutoFocusManager is built on every start. stopPreview stops and drops it, but
            // calling start twice replaces the old one without stopping it.
            autoFocusManager = new AutoFocusManager(this.context, this);
        }
        if (DEBUG) {
            LogUtil.d(TAG, String.format("startPreview(cost: %d ms)", System.currentTimeMillis() - t0));
        }
    }

    /**
     * Tells the camera to stop drawing preview frames.
     */
    public synchronized void stopPreview() {
        long t0 = System.currentTimeMillis();
        if (camera != null) {
            camera.stopPreview();
            // Clears the handler so that frames already in flight are not forwarded after the
            // preview stops.
            previewCallback.setHandler(null, 0);
        }
        if (autoFocusManager != null) {
            autoFocusManager.stop();
            autoFocusManager = null;
        }
        if (DEBUG) {
            LogUtil.d(TAG, String.format("stopPreview(cost: %d ms)", System.currentTimeMillis() - t0));
        }
    }

    /**
     * Turns the torch on or off if it differs from the current state
     */
    public synchronized void setTorch(boolean newSetting) {
        // The current torch state is read even when camera is null; only the change itself needs
        // an open camera.
        if (newSetting != cameraConfigManager.getTorchState(camera)) {
            if (camera != null) {
                // Autofocus is paused while the flash mode changes and resumed afterwards.
                if (autoFocusManager != null) {
                    autoFocusManager.stop();
                }
                cameraConfigManager.setTorch(camera, newSetting);
                if (autoFocusManager != null) {
                    autoFocusManager.start();
                }
            }
        }
    }

    /**
     * Checks whether the torch is supported
     * 
     * @return true if torch is supported
     */
    public synchronized boolean supportTorch() {
        boolean flag = false;
        if (camera != null && cameraConfigManager != null) {
            boolean torchSupported = cameraConfigManager.supportsTorch(camera);
            boolean hasFlash = cameraConfigManager.hasFlash();
            flag = torchSupported && hasFlash;
        }
        return flag;
    }

    private boolean initialized;

    /**
     * Preview frames will be passed to the handler supplied.
     * 
     * @param handler
     *            The handler to send the message to.
     * @param message
     *            The what field of the message to be sent.
     */
    public synchronized void requestPreviewFrame(Handler handler, int message) {
        Camera theCamera = camera;
        if (theCamera != null) {
            // The handler is set before the callback is attached, so the first frame already has a
            // target.
            previewCallback.setHandler(handler, message);
            theCamera.setPreviewCallback(previewCallback);
        }
    }

    /**
     * Gets the camera resolution
     * 
     * @return the resolution of the camera
     */
    public synchronized Point getCameraResolution() {
        return cameraConfigManager.getCameraResolution();
    }

    /**
     * Gets the screen resolution
     * 
     * @return the resolution of the screen
     */
    public synchronized Point getScreenResolution() {
        return cameraConfigManager.getScreenResolution();
    }

    private Rect framingRect;

    /**
     * Calculates a centred, card-shaped framing rect for the given resolution.
     * 
     * @return The rectangle, or null if the resolution is null.
     */
    public synchronized Rect getFramingRectForCard(Point resolution) {
        // Width is 70% of resolution.x and height is width times 0.618, centred. For 1280x720:
        // width 896, height 553, left 192, top 83.
        Rect rect = new Rect();
        if (resolution == null) {
            // Called early, before init even finished
            rect = null;
        } else {
            // 70% of the width, height by the golden ratio
            int width = (int) (resolution.x * 0.7F);
            int height = (int) (width * 0.618F);
            int leftOffset = (resolution.x - width) / 2;
            int topOffset = (resolution.y - height) / 2;
            rect.set(leftOffset, topOffset, leftOffset + width, topOffset + height);
            LogUtil.d(TAG, "resolution x is " + resolution.x + " y is " + resolution.y);
            LogUtil.d(TAG, "leftOffset is " + leftOffset + " topOffset is " + topOffset + " rightoffset is " + (leftOffset + width) + " bottom offset is "
                    + (topOffset + height));
            LogUtil.d(TAG, "rect width is " + width + " height is " + height);
            LogUtil.d(TAG, "Calculated framing rect: " + rect);
        }
        return rect;
    }
}
