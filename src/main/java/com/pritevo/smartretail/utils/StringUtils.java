/*
 * Tests a string for null or zero length; whitespace-only text is not empty.
 */
package com.pritevo.smartretail.utils;

public class StringUtils {

    /** null或者空串都算空 */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
