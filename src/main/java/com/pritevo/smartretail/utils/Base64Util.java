/*
 * Encodes a string's UTF-8 bytes as Base64 on one line, with no wrapping. A null str throws
 * NullPointerException.
 */
package com.pritevo.smartretail.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 字符串的Base64编码(UTF-8)，与android.util.Base64.decode(s, DEFAULT)对应
 */
public class Base64Util {

    public static String getBase64(String str) {
        try {
            return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
