/*
 * Validates input strings against two precompiled patterns. null never passes either check.
 */
package com.pritevo.smartretail.utils;

import java.util.regex.Pattern;

/**
 * 正则校验工具
 */
public class RegexCheckUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /**
     * "007" matches, while "-1" and "1.5" do not. There is no length limit, so a match may exceed
     * the int range.
     */
    private static final Pattern DIGIT = Pattern.compile("^\\d+$");

    /** 邮箱格式 */
    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /** 只含数字(非负整数)，空串和null不算 */
    public static boolean checkDigit(String digit) {
        return digit != null && DIGIT.matcher(digit).matches();
    }
}
