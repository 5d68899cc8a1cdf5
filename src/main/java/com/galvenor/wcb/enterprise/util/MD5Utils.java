/*
 * Hashes text with MD5 and renders the digest as lowercase hexadecimal.
 */
package com.galvenor.wcb.enterprise.util;

import java.security.MessageDigest;

public class MD5Utils {

    /**
     * 计算字符串的MD5值，返回小写16进制字符串
     * */
    public static String getMD5String(String s_Text) {

        StringBuffer sbResult = new StringBuffer();
        try {

            //获取MD5计算实例
            MessageDigest digest = MessageDigest.getInstance("md5");

            // Bytes come from the platform default charset; a null input throws here and is
            // caught, so the result is an empty string.
            byte[] byteResult = digest.digest(s_Text.getBytes());

            //把md5结果进行转换成字符串
            for (byte aByteResult : byteResult) {

                int number = aByteResult & 0xff; //转为无符号值
                //转hex 16进制  转字符串
                String strNumber = Integer.toHexString(number);
                // Pads single-digit values so each byte gives two characters, e.g. 0x0a becomes
                // 0a, making a 32-character result.
                if (strNumber.length() == 1) {
                    sbResult.append("0");
                }
                sbResult.append(strNumber);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sbResult.toString();
    }

}
