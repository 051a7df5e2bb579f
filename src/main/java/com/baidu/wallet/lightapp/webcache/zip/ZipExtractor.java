/*
 * Writes each zip entry under a target folder and serves as the per-entry handler that
 * ZipUtils.extract calls. Directory entries become folders and other entries become files, with
 * parent folders made as needed. Each call returns 0 on success and 1 on failure, and a failure
 * stops the extraction. Every target path is resolved canonically and refused unless it lies
 * inside the folder.
 */
package com.baidu.wallet.lightapp.webcache.zip;

import com.baidu.wallet.core.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class ZipExtractor implements ZipEntryHandler {

	private static final String TAG = ZipExtractor.class.getSimpleName();
	private String folder;
	/**
	 * Reused to build each entry's path and cleared before every build.
	 */
	private final StringBuffer pathBuffer = new StringBuffer();
	
	@SuppressWarnings("unused")
	private ZipExtractor() {}
	
	public ZipExtractor(String folder) throws IOException {
		if (folder == null || folder.isEmpty()) {
			// An empty folder makes entry paths relative to the working directory, which
			// isInsideFolder checks as ".".
			folder = "";
		} else {
			// the folder is only created when the separator had to be appended
			if (!folder.endsWith(File.separator)) {
				folder += File.separator;
				File directory = new File(folder);
				if (!directory.isDirectory()) {
					boolean result = directory.mkdirs();
					if (!result) {
						throw new IOException("can not create folder " + folder);
					}
				}
			}
		}
		this.folder = folder;
	}

	@Override
	public int handleEntry(ZipInputStream zis, ZipEntry ze) {
		String path = ze.getName();
		if (ze.isDirectory()) {
			return createFolder(path);
		}
		return  writeFile(path, zis);
	}

	@Override
	public int finish(ZipInputStream zis) {
		return 0;
	}
	
	private int writeFile(String path, ZipInputStream zis) {
        int ret = 0;
        FileOutputStream fos = null;
        byte[] buf = new byte[1024];
        int numRead;
		// This first build only feeds the log line. The buffer is then rebuilt with the folder
		// prefix.
		pathBuffer.delete(0, pathBuffer.length());
		pathBuffer.append("").append(path);
		LogUtil.d("Zip", "webcache file:" + pathBuffer.toString());
		pathBuffer.delete(0, pathBuffer.length());
		pathBuffer.append(folder).append(path);
        try {
			File c = new File(pathBuffer.toString());
			if (!isInsideFolder(c)) {
				throw new IOException("entry is outside of target folder: " + path);
			}
			File parent = c.getParentFile();
			if (parent != null && !parent.exists()) {
				// An archive may list a file without an entry for its directory, so the parent
				// folders are made here.
				parent.mkdirs();
			}
            // Passing false for append overwrites any existing file at the path.
            fos = new FileOutputStream(c, false);
            // ZipInputStream.read returns -1 at the end of the current entry, so only this entry's
            // bytes are copied.
            while ((numRead = zis.read(buf)) > 0) {
                fos.write(buf, 0, numRead);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "processFile: ", e);
            // Any failure, including a path outside the folder, is logged and reported as 1.
            ret = 1;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, "processFile: ", e);
                }
            }
        }
        return ret;
	}
	
	private int createFolder(String file) {
		int result = 0;
		pathBuffer.delete(0, pathBuffer.length());
		pathBuffer.append(folder).append(file);
        File c = new File(pathBuffer.toString());
        try {
        	if (!isInsideFolder(c)) {
        		LogUtil.w(TAG, "processFolder: folder outside of target(" + file + ")");
        		return 1;
        	}
        } catch (IOException e) {
        	LogUtil.e(TAG, "processFolder: ", e);
        	return 1;
        }
        if (!c.exists()) {
        	if (!c.mkdirs()) {
        		result = 1;
                LogUtil.w(TAG, "processFolder: failed to create folder(" + file + ")");
        	}
        }
        return result;
	}

	private boolean isInsideFolder(File target) throws IOException {
		// Canonical paths resolve ".." and symbolic links. With folder /data/cache/, the entry
		// a/../../x resolves to /data/x and is refused.
		String base = new File(folder.isEmpty() ? "." : folder).getCanonicalPath();
		String dest = target.getCanonicalPath();
		// The trailing separator keeps /data/cache2/x from matching the base /data/cache.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return dest.equals(base) || dest.startsWith(prefix);
	}
}
