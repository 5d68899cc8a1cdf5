/*
 * Copies one file to another path in 8 KB chunks and reports success as a boolean instead of
 * throwing.
 */
package com.galvenor.wcb.enterprise.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * 复制文件，目标目录不存在时创建；成功返回true
     */
    public static boolean copy(File src, File dst) {
        // The mkdirs result is not checked. If the folder cannot be made, opening the output
        // throws and the method returns false.
        dst.getParentFile().mkdirs();
        // try-with-resources closes both streams on every path. FileOutputStream truncates an
        // existing destination before writing.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
