/*
 * Caches one home configuration per page, in memory and in a JSON file, and uses the file's
 * modification time to tell whether the disk copy is newer than the one held. Loading reads the
 * file only when nothing is held. updateHomeConfig re-reads only files changed since, and
 * storeHomeConfig replaces the held copy and rewrites the file. File reads happen outside the
 * lock, and their results are checked again under it, so a config stored meanwhile is kept over
 * the read one.
 */
package com.baidu.wallet.home.config;

import android.content.Context;

import com.baidu.wallet.core.utils.FileCopyUtils;
import com.baidu.wallet.core.utils.JsonUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.home.datamodel.HomeCfgResponse;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 首页配置的存取：每种首页（钱包、理财）一份，存于 files/home_cfg_&lt;页面类型&gt;.json，
 * 内存中保留最新的一份。
 */
public final class HomeCfgManager {

    private static final String TAG = "HomeCfgManager";

    private static HomeCfgManager instance;

    /**
     * Index 0 the wallet home's, 1 the finance home's.
     */
    private final HomeCfgResponse[] configs = new HomeCfgResponse[2];
    /**
     * The file's lastModified time when the held config was read or written. It is 0 until then,
     * so any existing file counts as newer on the first updateHomeConfig.
     */
    private final long[] storedAt = new long[2];

    private HomeCfgManager() {
    }

    public static synchronized HomeCfgManager getInstance() {
        if (instance == null) {
            instance = new HomeCfgManager();
        }
        return instance;
    }

    private static int index(boolean isFinance) {
        return isFinance ? 1 : 0;
    }

    private static File file(Context context, boolean isFinance) {
        // The suffix differs from index: the finance home uses file suffix "1" and the wallet home
        // "2", the same values HomeCfgBean's page type uses.
        return new File(context.getFilesDir(), "home_cfg_" + (isFinance ? "1" : "2") + ".json");
    }

    /**
     * The held config, read from storage first when none is held; called off the main thread.
     */
    public HomeCfgResponse loadHomeConfig(Context context, boolean isFinance) {
        // Fast path under the lock; the file read below stays outside it so other callers do not
        // wait on disk I/O.
        synchronized (this) {
            if (configs[index(isFinance)] != null) {
                return configs[index(isFinance)];
            }
        }
        File f = file(context, isFinance);
        HomeCfgResponse stored = read(f);
        synchronized (this) {
            // A config stored while the file was read is newer and stays.
            if (configs[index(isFinance)] == null && stored != null) {
                configs[index(isFinance)] = stored;
                // The file's own timestamp is recorded, so updateHomeConfig skips this file until
                // it changes again.
                storedAt[index(isFinance)] = f.lastModified();
            }
            // Null when nothing is held and the file is missing or cannot be parsed.
            return configs[index(isFinance)];
        }
    }

    public synchronized HomeCfgResponse getHomeConfig(Context context, boolean isFinance) {
        // Returns only what is held, without touching storage; null until a load, update or store
        // has run for this page.
        return configs[index(isFinance)];
    }

    /**
     * Takes up whatever stored config is newer than the held one.
     */
    public void updateHomeConfig(Context context) {
        for (boolean isFinance : new boolean[] {false, true}) {
            File f = file(context, isFinance);
            synchronized (this) {
                // Cheap check before reading: a missing file, or one no newer than storedAt, is
                // skipped.
                if (!f.exists() || f.lastModified() <= storedAt[index(isFinance)]) {
                    continue;
                }
            }
            HomeCfgResponse stored = read(f);
            synchronized (this) {
                // Checked again because a store may have run during the read. If it moved storedAt
                // up to the file's current time, the read copy is dropped rather than replacing
                // the newer held one.
                if (stored != null && f.lastModified() > storedAt[index(isFinance)]) {
                    configs[index(isFinance)] = stored;
                    storedAt[index(isFinance)] = f.lastModified();
                }
            }
        }
    }

    /**
     * Holds the config as the newest and writes it to storage.
     */
    public void storeHomeConfig(Context context, HomeCfgResponse config, boolean isFinance) {
        File f = file(context, isFinance);
        synchronized (this) {
            // Held before writing, so later loads return this config even if the write fails.
            configs[index(isFinance)] = config;
            try {
                FileWriter writer = new FileWriter(f);
                writer.write(JsonUtils.toJson(config));
                writer.close();
                // storedAt moves only after the write succeeds, so the next updateHomeConfig
                // compares against the file this call wrote.
                storedAt[index(isFinance)] = f.lastModified();
            } catch (IOException e) {
                LogUtil.e(TAG, "store home config", e);
            }
        }
    }

    private static HomeCfgResponse read(File f) {
        // A missing file, or any read or parse error below, gives null, which callers treat as no
        // stored config.
        if (!f.exists()) {
            return null;
        }
        try {
            FileReader reader = new FileReader(f);
            try {
                // The reader is closed in finally whether or not parsing succeeds.
                return JsonUtils.fromJson(FileCopyUtils.copyToString(reader), HomeCfgResponse.class);
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "read " + f, e);
            return null;
        }
    }
}
