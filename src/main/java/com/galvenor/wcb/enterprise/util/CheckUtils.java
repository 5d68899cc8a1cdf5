/*
 * Checks phone and password formats with whole-string regex matches, and masks a phone number for
 * display. Null input fails each check instead of throwing.
 */
package com.galvenor.wcb.enterprise.util;

/**
 * 输入格式校验
 */
public class CheckUtils {

    /**
     * 11位大陆手机号
     */
    public static boolean checkPhone(String phone) {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 8-16位数字、字符构成的密码
     */
    public static boolean checkSimplePassword(String password) {
        return password != null && password.matches("^[0-9A-Za-z]{8,16}$");
    }

    /**
     * 隐藏手机号中间四位，如 138****1234
     */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // Keeps the first three characters and everything from index 7. A longer input keeps its
        // extra tail, e.g. 138123412345 gives 138****12345.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
