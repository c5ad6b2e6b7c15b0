/*
 * Closes a Closeable while ignoring null and swallowing the IOException, which suits finally
 * blocks.
 */
package com.pritevo.smartretail.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    /** 关闭流，忽略null和关闭时的异常 */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // 关闭失败无需处理
            }
        }
    }
}
