/*
 * Checks the bank card camera flow under Robolectric. Once the surface is created, the camera
 * opens, the callback is asked to draw the finder and the preview runs. A preview frame then goes
 * to the decoder, and its answer comes back through onHandleDecode. Finally, onPause releases the
 * camera.
 */
package com.baidu.bankdetection.cameradetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.baidu.bankdetection.bankcard.BankCardDecode;
import com.baidu.bankdetection.camera.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraDetectionManagerTest {

    /**
     * Records the callbacks in order, so one assertion on its text checks both which events came
     * and in what order.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void framesOfThePreviewReachTheDecoderAndItsAnswerTheCallback() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SurfaceView surface = new SurfaceView(activity);
        activity.setContentView(surface);
        final CameraDetectionManager manager = new CameraDetectionManager(activity, CameraDetectionManager.DETECTION_BANK_CARD);
        manager.setSurfaceView(surface);
        manager.setCardDetectionCallback(new ICameraDetectionCallback() {
            public void onDrawFinderView() {
                events.add("draw");
            }

            public void onHandleDecode(String data) {
                events.add(data);
            }

            public void onDecodeBitmapFailed() {
            }

            public CameraManager getCameraManager() {
                return manager.getCameraManager();
            }

            public Handler getHandler() {
                return manager.getHandler();
            }
        });
        manager.setOnInitCameraListener(new CameraDetectionManager.OnInitCameraListener() {
            public void onInitCameraSucceed(CameraDetectionManager m) {
                // Starts a detection round once the camera is ready. The later checks for the draw
                // event and a previewing camera depend on it.
                m.restartPreview(1);
            }

            public void onInitCamearFailed() {
                events.add("failed");
            }
        });
        manager.onResume();
        // The surface comes up: the camera opens and a detection round starts.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // Runs the tasks posted to the main looper, so the draw callback has already happened
        // before the check.
        ShadowLooper.shadowMainLooper().idle();
        assertEquals("[draw]", events.toString());
        assertTrue(shadowOf(manager.getCameraManager().getCamera()).isPreviewing());

        // Without the native recognizer every device is one it does not support.
        shadowOf(manager.getCameraManager().getCamera()).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        // The decode answer arrives asynchronously, so this waits up to 500 rounds of 10 ms, about
        // 5 seconds. Each round idles the main looper so that results posted to it are delivered.
        for (int i = 0; i < 500 && events.size() < 2; i++) {
            Thread.sleep(10);
            ShadowLooper.shadowMainLooper().idle();
        }
        assertEquals("[draw, " + BankCardDecode.RESULT_NOT_SUPPORTED + "]", events.toString());
        manager.onPause();
        assertEquals(null, manager.getCameraManager().getCamera());
    }
}
