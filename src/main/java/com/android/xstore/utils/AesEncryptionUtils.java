/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode with PKCS5 padding, carrying ciphertext as
 * hex. The public encrypt and decrypt convert between text, bytes and hex, while the private byte
 * overloads build the cipher from a key and IV string, each normalized to exactly 16 characters by
 * createKey and createIV. Errors are printed and swallowed: encrypt returns an empty string,
 * decrypt returns null.
 */
package com.android.xstore.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密
 */
public final class AesEncryptionUtils {
    public static final String AES_KEY = "YOUR_AES_KEY";
    public static final String AES_IV = "YOUR_AES_IV";
    private static final String CipherMode = "AES/CBC/PKCS5Padding";

    /**
     * If the byte cipher fails, for example because a key whose UTF-8 form is not 16 bytes is
     * rejected, the result is "" instead of an exception.
     */
    public static String encrypt(String src, String key, String iv) {
        byte[] encrypted;
        try {
            encrypted = src.getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            encrypted = null;
        }

        // A null array passed here makes doFinal throw inside the try; the byte overload catches
        // it and returns null, so both failure paths end in the empty-string return.
        encrypted = encrypt(encrypted, key, iv);
        if (encrypted == null) {
            return "";
        }

        return byte2hex(encrypted);
    }

    /**
     * Accepts the hex produced by encrypt in either case; a non-hex pair makes parseInt throw,
     * which is caught and leads to a null result.
     */
    public static String decrypt(String src, String key, String iv) {
        byte[] decrypted;

        try {
            decrypted = hex2byte(src);
        } catch (Exception e) {
            e.printStackTrace();
            decrypted = null;
        }

        decrypted = decrypt(decrypted, key, iv);
        if (decrypted == null) {
            return null;
        }
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    // 16位 : 位数不足右补0，超出截断
    private static SecretKeySpec createKey(String password) {
        if (password == null) {
            password = "";
        }

        StringBuffer sb = new StringBuffer(16);
        sb.append(password);
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }

        byte[] raw = sb.toString().getBytes(StandardCharsets.UTF_8);
        return new SecretKeySpec(raw, "AES");
    }

    // 偏移量
    private static IvParameterSpec createIV(String vector) {
        if (vector == null) {
            vector = "";
        }

        StringBuffer sb = new StringBuffer(16);
        sb.append(vector);
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }

        byte[] raw = sb.toString().getBytes(StandardCharsets.UTF_8);
        return new IvParameterSpec(raw);
    }

    // 加密
    private static byte[] encrypt(byte[] clear, String key, String vector) {
        try {
            SecretKeySpec skeySpec = createKey(key);
            // A new Cipher is built on every call, so concurrent callers share no cipher state.
            Cipher cipher = Cipher.getInstance(CipherMode);
            IvParameterSpec iv = createIV(vector);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            return cipher.doFinal(clear);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 解密
    private static byte[] decrypt(byte[] encrypted, String key, String vector) {
        try {
            SecretKeySpec skeySpec = createKey(key);
            Cipher cipher = Cipher.getInstance(CipherMode);
            IvParameterSpec iv = createIV(vector);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            return cipher.doFinal(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 字节转字符串
    private static String byte2hex(byte[] b) {
        // Each byte is masked to 0–255 and written as two hex digits, e.g. 0x0A gives "0A"; the
        // length check supplies the leading zero.
        StringBuffer sb = new StringBuffer(b.length * 2);
        String tmp;

        for (byte value : b) {
            tmp = Integer.toHexString(value & 0XFF);
            if (tmp.length() == 1) {
                sb.append("0");
            }
            sb.append(tmp);
        }

        return sb.toString().toUpperCase();
    }

    // 字符串转字节
    private static byte[] hex2byte(String inputString) {
        if (inputString == null || inputString.length() < 2) {
            return new byte[0];
        }
        // Pairs are read left to right; with an odd length the last character is ignored, e.g.
        // "ABC" gives one byte 0xAB.
        inputString = inputString.toLowerCase();
        int l = inputString.length() / 2;
        byte[] result = new byte[l];
        for (int i = 0; i < l; ++i) {
            String tmp = inputString.substring(2 * i, 2 * i + 2);
            result[i] = (byte) (Integer.parseInt(tmp, 16) & 0xFF);
        }
        return result;
    }
}
