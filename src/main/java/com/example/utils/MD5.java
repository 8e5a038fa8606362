/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as hex text.
 */
package com.example.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    // 32位小写MD5
    public static String getMD5(String str) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] digest = md.digest(str.getBytes(Charset.forName("UTF-8")));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Masking gives a value from 0 to 255 and %02x pads it, so byte 0x0A becomes "0a" and
            // 16 bytes give 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
