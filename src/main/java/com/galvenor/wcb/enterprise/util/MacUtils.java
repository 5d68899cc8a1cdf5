/*
 * Builds a UUID string from Build fields. The hash of seven concatenated device fields fills the
 * high half, and the fingerprint's hash fills the low half.
 */
package com.galvenor.wcb.enterprise.util;

import android.os.Build;

import java.util.UUID;

/**
 * 设备标识：由硬件信息生成，同一设备不变，不需要权限
 */
public class MacUtils {

    public static String getPseudoUniqueId() {
        String devInfo = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // Each int hash is sign-extended to long, so the upper 32 bits of each half are all zeros
        // or all ones.
        return new UUID(devInfo.hashCode(), Build.FINGERPRINT.hashCode()).toString();
    }
}
