/*
 * Reads a Reader to its end into one String, 4096 chars at a time.
 */
package com.baidu.wallet.core.utils;

import java.io.IOException;
import java.io.Reader;

/**
 * 读取文本。
 */
public final class FileCopyUtils {

    private FileCopyUtils() {
    }

    /**
     * Everything the reader holds; the reader is left open.
     */
    public static String copyToString(Reader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[4096];
        int n;
        // read blocks until it has at least one char or returns -1 at the end, so the loop stops
        // only at end of input. An empty reader gives an empty string.
        while ((n = reader.read(buf)) > 0) {
            sb.append(buf, 0, n);
        }
        return sb.toString();
    }
}
