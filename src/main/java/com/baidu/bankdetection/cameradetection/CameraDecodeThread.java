/*
 * Runs a Looper thread that receives bank-card decode requests through CardDecodeHandler and
 * reports each outcome as a success or failure message on the callback's handler. Requests whose
 * card key is already marked in detectedCards are dropped. Otherwise a bundle whose cpucores value
 * is 4 or more is decoded on a TaskManager pool, several frames at once, and smaller values are
 * decoded inline on this thread. Callers must obtain the handler through waitForHandler, which
 * blocks until run has created it. tasks, pendingBundles and detectedCards are touched from pool
 * threads as well as this one, so every access holds the collection's lock.
 */
package com.baidu.bankdetection.cameradetection;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.apollon.taskmanager.TaskManager;
import com.baidu.bankdetection.bankcard.BankCardDecode;
import com.baidu.wallet.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

final class CameraDecodeThread extends Thread {

    private static final String TAG = BankCardDecode.class.getName();

    private Context context = null;
    private final ICameraDetectionCallback callback;
    private Handler cardHandler;
    /**
     * Counted down once in run after the handler exists, so waitForHandler cannot return before
     * the Looper is prepared.
     */
    private final CountDownLatch readyLatch;
    private int cardType = 0;

    /**
     * Maps a round key such as BankDetectionTask_3 to true once a frame of that round decoded
     * successfully.
     */
    private final HashMap<String, Boolean> detectedCards;

    // for task
    private final ArrayList<TaskManager.Task> tasks;
    private final HashMap<Integer, Bundle> pendingBundles = new HashMap<Integer, Bundle>();

    CameraDecodeThread(Context context, ICameraDetectionCallback callback, int cardType) {
        super();
        setName("camera decode thread");
        this.context = context;
        this.callback = callback;
        this.cardType = cardType;
        readyLatch = new CountDownLatch(1);
        detectedCards = new HashMap<String, Boolean>();
        tasks = new ArrayList<TaskManager.Task>();
    }

    /**
     * If the wait is interrupted, or cardType was not DETECTION_BANK_CARD, this can return null.
     */
    Handler waitForHandler() {
        try {
            readyLatch.await();
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
        return cardHandler;
    }

    @Override
    public void run() {
        Looper.prepare();
        if (cardType == CameraDetectionManager.DETECTION_BANK_CARD) {
            cardHandler = new CardDecodeHandler(this.context, this.callback);
        }
        readyLatch.countDown();
        Looper.loop();
    }

    /**
     * Matches by reference to the runnable itself and returns an empty string when the task is no
     * longer listed.
     */
    private String getTaskName(Runnable runnable) {
        synchronized (tasks) {
            for (TaskManager.Task task : tasks) {
                if (task.runnable == runnable) {
                    return task.name;
                }
            }
        }
        return "";
    }

    /**
     * Records the index and removes after the loop, since removing while the for-each iterator is
     * active would throw ConcurrentModificationException.
     */
    private void removeTask(Runnable runnable) {
        synchronized (tasks) {
            int index = 0;
            boolean found = false;
            for (TaskManager.Task task : tasks) {
                if (task.runnable == runnable) {
                    found = true;
                    break;
                }
                index++;
            }
            if (found) {
                tasks.remove(index);
            }
        }
    }

    private void runParallel(Bundle bundle) {
        LogUtil.d(TAG, "+++ runParaell");
        final Handler handler = callback.getHandler();
        // 得到当前任务的ID
        final int id = bundle.getInt("id");
        // 将任务的数据保存
        synchronized (pendingBundles) {
            // The bundle is stored by its id so the runnable reads it when it runs; a second
            // bundle with the same id replaces the first, and once one runnable removes the entry,
            // any other runnable for that id finds null and does nothing.
            pendingBundles.put(id, bundle);
        }
        final TaskManager taskManager = TaskManager.getInstance("BeanTaskManager");

        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                Bundle pending;
                synchronized (pendingBundles) {
                    pending = pendingBundles.get(id);
                }
                if (pending != null) {
                    BankCardDecode decode = new BankCardDecode(context);
                    // Runs on a pool thread with a fresh BankCardDecode each time, so parallel
                    // tasks do not share one processor's mState.
                    String decodeString = decode.decodeBankCard(pending.getByteArray("imagedata"),
                            pending.getInt("imageheight"), pending.getInt("imagewidth"),
                            pending.getInt("rectLeft"),
                            pending.getInt("rectTop"), pending.getInt("rectRight"),
                            pending.getInt("rectBottom"),
                            pending.getInt("cpucores"));
                    synchronized (pendingBundles) {
                        pendingBundles.remove(id);
                    }

                    if (callback != null && handler != null) {
                        if (decode.checkDecode(decodeString)) {
                            taskManager.cancelTasks("BankcardDetection");
                            String key = getTaskName(this);
                            // 去掉任务名末尾的时间戳，得到 BankDetectionTask_<序号> 作为 key
                            int sub_start_index = key.lastIndexOf("_");
                            // Strips the timestamp suffix so all tasks of one round share a key,
                            // e.g. BankDetectionTask_3_12345 becomes BankDetectionTask_3; an empty
                            // name has no underscore and stays empty.
                            if (sub_start_index > 0 && sub_start_index <= key.length()) {
                                key = key.substring(0, sub_start_index);
                            }
                            LogUtil.d(TAG, "+++ 识别成功! key is " + key);
                            // Several tasks can succeed in parallel; only the first success per
                            // round sends the success message.
                            synchronized (detectedCards) {
                                if (detectedCards.get(key) == null || !detectedCards.get(key)) {
                                    // 识别成功
                                    Message.obtain(handler, CameraDetectionManager.MSG_ID_DECODE_BITMAP_SUCCEEDED, decodeString).sendToTarget();
                                    detectedCards.put(key, true);
                                }
                            }
                            removeTask(this);
                        } else {
                            // 识别失败
                            Message.obtain(handler, CameraDetectionManager.MSG_ID_DECODE_BITMAP_FAILED, decodeString).sendToTarget();
                        }
                    }
                }
            }
        };

        // The round number comes from CameraDetectionHandler.mCardDetectionNum, while
        // CardDecodeHandler builds its key from the bundle's cardid, so a success here stops later
        // frames only when that cardid equals the counter.
        String taskName = "BankDetectionTask_" + CameraDetectionHandler.mCardDetectionNum + "_"
                + System.currentTimeMillis();
        TaskManager.Task currentTask = taskManager.new Task(0, 0, false,
                taskName, runnable);
        synchronized (tasks) {
            tasks.add(currentTask);
        }
        taskManager.addTask(currentTask, "BankcardDetection");
    }

    /**
     * Decodes on this thread, so later decode messages wait in the queue until it finishes; the
     * round key is built straight from the bundle's cardid.
     */
    private void runAlone(Bundle bundle) {
        LogUtil.d(TAG, "+++ runAlone");
        Handler handler = callback.getHandler();
        int cardid = bundle.getInt("cardid");
        BankCardDecode decode = new BankCardDecode(context);
        String decodeString = decode.decodeBankCard(bundle.getByteArray("imagedata"),
                bundle.getInt("imageheight"), bundle.getInt("imagewidth"), bundle.getInt("rectLeft"),
                bundle.getInt("rectTop"), bundle.getInt("rectRight"), bundle.getInt("rectBottom"),
                bundle.getInt("cpucores"));

        if (callback != null && handler != null) {
            if (decode.checkDecode(decodeString)) {
                Message.obtain(handler, CameraDetectionManager.MSG_ID_DECODE_BITMAP_SUCCEEDED, decodeString).sendToTarget();
                LogUtil.d(TAG, "+++ 识别成功! key is BankDetectionTask_" + cardid);
                synchronized (detectedCards) {
                    detectedCards.put("BankDetectionTask_" + cardid, true);
                }
            } else {
                Message.obtain(handler, CameraDetectionManager.MSG_ID_DECODE_BITMAP_FAILED, decodeString).sendToTarget();
            }
        }
    }

    public final class CardDecodeHandler extends Handler {

        /**
         * Cleared on MSG_ID_QUIT so messages still queued behind the quit are ignored.
         */
        private boolean active = true;
        ICameraDetectionCallback callback = null;

        public CardDecodeHandler(Context context, ICameraDetectionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message message) {
            if (!this.active) {
                return;
            }

            switch (message.what) {
            case CameraDetectionManager.MSG_ID_DECODE_BITMAP: // 解码图像
                Bundle bData = message.getData();
                int cpu = bData.getInt("cpucores");
                String key = "BankDetectionTask_" + bData.getInt("cardid");
                synchronized (detectedCards) {
                    if (detectedCards.get(key) != null && detectedCards.get(key)) {
                        LogUtil.d(TAG, "+++ card id " + key + " has been already detected");
                        return;
                    }
                }
                // The cpucores value in the request, not a check of this device, decides between
                // pool and inline decoding.
                if (cpu >= 4) {
                    runParallel(bData);
                } else {
                    runAlone(bData);
                }
                break;

            case CameraDetectionManager.MSG_ID_QUIT: // 退出解码线程
                this.active = false;
                // Ends Looper.loop in run, which lets the thread finish.
                Looper.myLooper().quit();
                break;

            }
        }
    }
}
