/*
 * Computes a file's SHA-1 digest as lowercase hex. getFileSha1 streams the file through
 * MessageDigest in 1 KB chunks and passes the digest bytes to toHex.
 */
package com.baidu.wallet.lightapp.webcache.zip;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class FileDigest {

    public static final Map<String, String> cache = new HashMap<String, String>();
    /**
     * Used to build output as Hex.
     */
    private static char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Writes each byte as two hex digits and puts the separator between bytes when one is given.
     * The buffer is sized at 3 or 2 characters per byte to match.
     */
    private static String toHex(byte[] data,
                                Character separator) {
        StringBuffer out =
                new StringBuffer(data.length * (separator != null ? 3 : 2));
        for (int i = 0; i < data.length; i++) {
            // The mask drops the sign bits that byte-to-int promotion adds. Byte -85 (0xAB) gives
            // high 0xA and low 0xB, so "ab".
            int high = ((data[i] >>> 4) & 0xf);
            int low = (data[i] & 0xf);
            if (i > 0 && separator != null) {
                out.append(separator);
            }
            out.append(HEX_DIGITS[high]);
            out.append(HEX_DIGITS[low]);
        }
        return out.toString();
    }

    /**
     * 获取文件 Sha1值
     *
     * @param filePath 文件路径
     * @return 返回SHA1值
     */
    public static String getFileSha1(String filePath) {
        FileInputStream inputStream = null;
        String hash = null;
        try {

            if (TextUtils.isEmpty(filePath)) {
                // IllegalArgumentException is not among the caught types, so an empty path throws
                // to the caller instead of returning null.
                throw new IllegalArgumentException(
                        "file path is empty");
            }

            inputStream = new FileInputStream(filePath);
            MessageDigest messagedigest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) > 0) {
                messagedigest.update(buffer, 0, read);
            }
            byte[] results = messagedigest.digest();
            // A 20-byte SHA-1 result gives 40 hex characters with no separator.
            hash = toHex(results, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file handle on every path, including failed reads.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Returns null when the file is missing, cannot be read or SHA-1 is unavailable, because
        // those exceptions are only printed.
        return hash;
    }


}
