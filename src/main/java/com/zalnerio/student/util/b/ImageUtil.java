/*
 * Reports a file's size in whole megabytes by integer division, so a 2,500,000-byte file gives 2
 * and any file under 1,000,000 bytes gives 0.
 */
package com.zalnerio.student.util.b;

import java.io.File;

/**
 * 获取文件大小（以 1000000 字节为 1M），文件不存在时返回 0
 */

public class ImageUtil {

    public static int getFileSizeMb(String path) {
        try {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                return (int) (file.length() / 1000000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached for a directory and when the file checks throw.
        return 0;
    }

}
