/*
 * Sends the statistics log kept by DataCore. Each call starts its own named thread, and that
 * thread locks the single sender so that only one batch is built and posted at a time. An empty
 * log is skipped. Otherwise the thread builds the batch with getSendData and hands it to
 * AdUtil.postToRcv with the LogSendBean URL and the log type.
 */
package com.baidu.wallet.base.stastics;

import android.content.Context;

import com.baidu.wallet.core.utils.LogUtil;

import org.json.JSONObject;

/**
 * 把 DataCore 的日志发往统计接口（LogSendBean 的地址），一次一批，在后台线程上依次进行；
 * 有应答后 AdUtil.postToRcv 清掉已发出的部分。
 */
public final class LogSender {

    private static final LogSender instance = new LogSender();

    private LogSender() {
    }

    public static LogSender getInstance() {
        return instance;
    }

    /**
     * Sends the "crash_log" or the normal log (sessions and events) DataCore holds, unless it is empty.
     */
    public void onSend(final Context context, final String type) {
        new Thread("wallet-stastics-" + type) {
            @Override
            public void run() {
                // The lock covers the emptiness check, the batch building and the post together,
                // so sends started back to back run one after another.
                synchronized (LogSender.this) {
                    DataCore core = DataCore.getInstance();
                    // The type chooses which emptiness test applies: only "crash_log" checks the
                    // exception log, and any other type checks the normal log.
                    if ("crash_log".equals(type) ? core.isExceptionLogEmpty() : core.isNormalLogEmpty()) {
                        return;
                    }
                    JSONObject data = core.getSendData(context, type);
                    // getSendData may return null, and then nothing is posted.
                    if (data != null) {
                        AdUtil.postToRcv(context, new LogSendBean(context).getUrl(), data.toString(), type);
                    }
                }
            }
        }.start();
    }

    public void logSendSuccessRemind(Context context) {
        LogUtil.d("wallet_stastics", "normal log sent");
    }
}
