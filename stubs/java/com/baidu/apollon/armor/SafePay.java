package com.baidu.apollon.armor;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * STAND-IN for the native security library, which can't be had. Its "encryption" is plain and
 * reversible (Base64 of the UTF-8 text), and the server stand-in mirrors it; the password key it
 * names is a fixed one.
 */
public final class SafePay {

    private static SafePay instance;

    private SafePay() {
    }

    public static synchronized SafePay getInstance() {
        if (instance == null) {
            instance = new SafePay();
        }
        return instance;
    }

    /**
     * Encrypts a value the server decrypts (account ids, tokens, passwords).
     */
    public String encryptProxy(String plain) {
        return plain == null ? null : Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Encrypts a value kept on this device.
     */
    public String localEncryptProxy(String plain) {
        return encryptProxy(plain);
    }

    /**
     * Decrypts a value the server sent encrypted (an "_ec" field) or one kept on this device.
     */
    public String localDecryptProxy(String cipher) {
        return cipher == null ? null : new String(Base64.decode(cipher, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /**
     * Names the key the password fields are encrypted with.
     */
    public String getpwProxy() {
        return "standin-key-1";
    }

    /**
     * Turns "\\uXXXX" escapes back into characters.
     */
    public static String unicodeDecode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            if (text.startsWith("\\u", i) && i + 6 <= text.length()) {
                sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                sb.append(text.charAt(i++));
            }
        }
        return sb.toString();
    }
}
