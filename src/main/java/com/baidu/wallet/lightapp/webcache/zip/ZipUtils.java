/*
 * Unpacks zip archives by streaming entries through a ZipEntryHandler. unzip checks that the file
 * exists, builds a ZipExtractor for the target folder and calls extract. extract feeds the entries
 * to the handler one by one and stops at the first failure.
 */
package com.baidu.wallet.lightapp.webcache.zip;

import com.baidu.wallet.core.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    private static final String TAG = ZipUtils.class.getSimpleName();
	
	public static int unzip(String filePath, String folder) throws IOException {
		File file = new File(filePath);
		if (!file.exists()) {
			// A missing archive or a target folder that cannot be created surfaces as IOException.
			// Other failures come back as the return code.
			throw new IOException("can not find zip file - " + filePath);
		}
		int ret;

		ZipEntryHandler entryHandler = new ZipExtractor(folder);
		FileInputStream inputStream = new FileInputStream(filePath);
		ret = extract(inputStream, entryHandler);
        inputStream.close();
        return ret;
	}

    /**
     * Passes each zip entry to the handler; returns 0 on success, -1 on error
     * or the handler's first non-zero result.
     */
	public static int extract(InputStream is, ZipEntryHandler entryHandler) {
		int ret = -1;
		ZipEntry ze;
		if (entryHandler != null) {
			try {
				ZipInputStream zis = new ZipInputStream(is);
				ret = 0;
				while ((ze = zis.getNextEntry()) != null) {
					String path = ze.getName();
					// An entry name containing "../" ends the run with -1 before the handler sees
					// it.
					if(path.contains("../")){
						ret = -1;
						break;
					}
					ret = entryHandler.handleEntry(zis, ze);
					// Closing the entry skips any data the handler did not read, so the next entry
					// starts clean.
					closeEntrySafely(zis);
					if (ret != 0) {
						break;
					}
				}
				// finish runs even after an early break.
				entryHandler.finish(zis);
			} catch (IOException e) {
				LogUtil.e(TAG, "unzip file error", e);
				ret = -1;
			}
		}
		return ret;
	}
	
	private static void closeEntrySafely(ZipInputStream zis){
		try {
			zis.closeEntry();
		} catch (IOException ignored) {
			LogUtil.w(TAG, "处理里面不需要关闭inputstream");
		}
	}
}
