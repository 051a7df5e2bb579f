/*
 * Runs the camera lifecycle behind a detection preview. onResume creates a CameraManager and opens
 * it on the SurfaceView's holder, either at once if the surface already exists or after
 * surfaceCreated posts the holder through a Handler. Once the driver is open, a
 * CameraDetectionHandler is built from the callback and detection type, and the
 * OnInitCameraListener is told whether this succeeded. onPause quits that handler, closes the
 * driver and removes the surface callback if the surface never appeared. setSurfaceView must be
 * called before onResume, and restartPreview and pause reach the detection handler only while it
 * exists.
 */
package com.baidu.bankdetection.cameradetection;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.baidu.bankdetection.camera.CameraManager;
import com.baidu.wallet.core.utils.LogUtil;

import java.io.IOException;

/**
 * 此类控制CameraManager
 * <li>创建CameraDetectionHandler，用于处理相机数据
 * <li>创建摄像头Preview
 */
public class CameraDetectionManager implements SurfaceHolder.Callback {

    /**
     * Reports the outcome of initCamera; the success call passes this manager so the listener can
     * reach getHandler and getCameraManager.
     */
    public interface OnInitCameraListener {
        void onInitCameraSucceed(CameraDetectionManager manager);

        void onInitCamearFailed();
    }

    /**
     * Message ids for the detection handler; MSG_ID_DECODE_BITMAP is also used as the message id
     * when surfaceCreated posts the holder to surfaceHandler.
     */
    public static final int MSG_ID_DECODE_BITMAP = 1;

    public static final int MSG_ID_DECODE_BITMAP_FAILED = 2;

    public static final int MSG_ID_DECODE_BITMAP_SUCCEEDED = 3;

    public static final int MSG_ID_QUIT = 4;

    public static final int MSG_ID_PAUSE = 5;

    public static final int MSG_ID_RESTART_PREVIEW = 6;

    public static final int MSG_ID_RETURN_DETECT_RESULT = 7;

    public static final int MODE_POTRAIT = 0;

    public static final int MODE_HORIZENTAL = 1;

    /**
     * Default detection type; the constructor overwrites it, and the value is passed unchanged
     * into each new CameraDetectionHandler.
     */
    public static final int DETECTION_BANK_CARD = 8;

    private OnInitCameraListener initCameraListener;

    private Context context;

    private SurfaceView surfaceView;

    private CameraDetectionHandler detectionHandler;

    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
     * the camera now or waiting for the surface.
     */
    private boolean surfaceAvailable;

    private ICameraDetectionCallback cardDetectionCallback;

    private CameraManager cameraManager;

    /**
     * Starts true; surfaceCreated opens the camera only while this is set, so a surface created
     * after onPause leaves the camera closed.
     */
    private boolean resumed = true;

    private int detectionType = DETECTION_BANK_CARD;

    public CameraDetectionManager(Context context, int type) {
        this.context = context;
        detectionType = type;
    }

    /**
     * Null is rejected here, so the null check in onResume only fires when this was never called.
     */
    public void setSurfaceView(SurfaceView surface) {
        if (null == surface) {
            throw new IllegalArgumentException("surfaceView can NOT be null.");
        }
        this.surfaceView = surface;
    }

    public void setCardDetectionCallback(ICameraDetectionCallback callback) {
        this.cardDetectionCallback = callback;
    }

    public void setOnInitCameraListener(OnInitCameraListener listener) {
        this.initCameraListener = listener;
    }

    public void onResume() {
        resumed = true;

        // A new manager is built only when none exists or the old one is closed; resuming while
        // the camera is open changes nothing. The handler is cleared so initCamera builds one
        // bound to the new manager.
        if (null == cameraManager || !cameraManager.isOpen()) {
            if (null == surfaceView) {
                throw new IllegalStateException("The surface view is null, " + "make sure call setSurfaceView() method first");
            }
            cameraManager = new CameraManager(context);
            detectionHandler = null;

            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            if (surfaceAvailable) {
                initCamera(surfaceHolder);
            } else {
                // 设置 callback, 等到 surface 初始化完成后, 再开启相机
                surfaceHolder.addCallback(this);
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
        }
    }

    /**
     * The detection handler is quit and dropped before the driver closes, so the next onResume
     * creates a fresh one.
     */
    public void onPause() {
        resumed = false;
        if (null != detectionHandler) {
            detectionHandler.quitSynchronously();
            detectionHandler = null;
        }
        if (null != cameraManager) {
            cameraManager.closeDriver();
        }

        // If the surface never appeared, the callback added in onResume is removed and the next
        // onResume adds it again; if the surface exists, the callback stays so surfaceDestroyed
        // can still clear the flag.
        if (!surfaceAvailable && null != surfaceView) {
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
    }

    /**
     * 重新开始预览
     */
    public void restartPreview(int result) {
        // With no handler, for example before the camera opens or after onPause, the request is
        // dropped and the result in arg1 is lost.
        if (null != detectionHandler) {
            Message msg = new Message();
            msg.what = CameraDetectionManager.MSG_ID_RESTART_PREVIEW;
            msg.arg1 = result;

            detectionHandler.sendMessage(msg);
        }
    }

    public void pause() {
        if (null != detectionHandler) {
            detectionHandler.sendEmptyMessage(CameraDetectionManager.MSG_ID_PAUSE);
        }
    }

    /**
     * 停止预览,不调用CameraManager.closeDriver();
     */
    public void stopPreview() {
        if (null != cameraManager) {
            Log.d("CameraManager", "++++++++++ stopPreview");
            cameraManager.stopPreview();
        }
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * 返回当前的handler
     *
     * @return Handler
     */
    public Handler getHandler() {
        // Null until initCamera succeeds and again after onPause.
        return detectionHandler;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtil.errord("CameraManager", "surfaceCreated---------------" + "holder is " + holder);

        // The flag guard stops a second surfaceCreated from opening the camera twice while the
        // surface is still marked available.
        if (!surfaceAvailable) {
            surfaceAvailable = true;

            // Created once on first use and reused; a Handler built this way is bound to the
            // thread that delivers surfaceCreated.
            if (null == surfaceHandler) {
                surfaceHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        Log.d("CameraManager", "++++++++++ msg.obj is " + msg.obj);
                        initCamera((SurfaceHolder) msg.obj);
                    }
                };
            }
            // When not resumed, no open is posted, but the flag stays true so the next onResume
            // calls initCamera directly.
            if (resumed) {
                surfaceHandler.obtainMessage(MSG_ID_DECODE_BITMAP, holder).sendToTarget();
            }
        }
    }

    private Handler surfaceHandler;

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtil.errord("CameraManager", "surfaceDestroyed---------------");
        // Only the flag is cleared; the camera itself is closed in onPause.
        surfaceAvailable = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    /**
     * A null holder throws IllegalStateException, which is not caught here. An already open camera
     * gets no listener call. Otherwise IOException and RuntimeException from opening both become
     * the failure callback, and in that case no detection handler is created.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        Log.d("CameraManager", " ++++++++++ initCamera");
        if (surfaceHolder == null) {
            Log.d("CameraManager", " ++++++++++ No SurfaceHolder provided");
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            Log.d("CameraManager", " ++++++++++ is open");
        } else {
            try {
                // Used only for the log line; for example, start 1000 and end 1250 log 250 ms.
                long start = System.currentTimeMillis();
                cameraManager.openDriver(surfaceHolder);

                // An existing handler is kept; onResume clears it whenever it builds a new
                // CameraManager.
                if (null == detectionHandler) {
                    detectionHandler = new CameraDetectionHandler(context, cardDetectionCallback, cameraManager, detectionType);
                }

                long duration = System.currentTimeMillis() - start;
                LogUtil.d("CameraManager", "Initialize camera time = " + duration + " ms");

                notifyCameraInitSucceed();
            } catch (IOException ioe) {
                LogUtil.w("CameraManager", ioe.toString());

                notifyCameraInitFailed();
            } catch (RuntimeException e) {
                notifyCameraInitFailed();
            }
        }
    }

    /**
     * The listener is optional; both notify methods do nothing when it is unset.
     */
    private void notifyCameraInitSucceed() {
        if (initCameraListener != null) {
            initCameraListener.onInitCameraSucceed(this);
        }
    }

    private void notifyCameraInitFailed() {
        if (initCameraListener != null) {
            initCameraListener.onInitCamearFailed();
        }
    }
}
