/*
 * Static helpers over the StorageDirs singleton for cache paths, plus size, formatting and
 * deletion utilities. setRootDir must run before the path methods, because they join the root
 * stored there with each FileType's directory name; getPath also creates the file's parent folder.
 * getFolderSize and deleteRecursively walk directory trees recursively, and formatSize turns a
 * byte count into text using powers of 1000.
 */
package com.zalnerio.student.util.e;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtils {

    public static void setRootDir(Context ctx, String rootDir) {
        StorageDirs.getInstance().setRootDir(ctx, rootDir);
    }

    public static String getPath(String fileName, FileType type) {
        // The null Context and false createDir are not read by getPathAndMkdirs, which creates
        // missing parent folders regardless.
        return getPathAndMkdirs(null, fileName, type, false);
    }

    /**
     * 根据不同类型创建文件地址，并确保其上级目录存在
     */
    private static String getPathAndMkdirs(Context context, String fileName, FileType type, boolean createDir) {
        String filePath = StorageDirs.getInstance().getPath(fileName, type);
        // An empty path becomes null, and no folder is created for it.
        if (TextUtils.isEmpty(filePath)) {
            filePath = null;
        } else {
            File folder = new File(filePath).getParentFile();
            if (folder != null && !folder.exists()) {
                folder.mkdirs();
            }
        }

        return filePath;
    }

    /**
     * 获取缓存目录
     */
    public static String getDirPath(FileType type) {
        return StorageDirs.getInstance().getDirPath(type);
    }

    /**
     * 获取跟目录
     */
    public static String getRootDir() {
        return StorageDirs.getInstance().getRootDir();
    }

    /**
     * 取得文件(夹)大小
     */
    public static long getFolderSize(java.io.File f) {
        long size = 0;
        try {
            // listFiles returns null for a plain file or an unreadable folder, so such an f adds
            // nothing; a plain file passed at the top level therefore yields 0.
            java.io.File flist[] = f.listFiles();
            if (flist != null) {
                for (int i = 0; i < flist.length; i++) {
                    if (flist[i].isDirectory()) {
                        size = size + getFolderSize(flist[i]);
                    } else {
                        size = size + flist[i].length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化大小输出
     */
    public static String formatSize(double size) {
        // Example: 1,500,000 bytes gives 1500 kilobytes, then 1.5 megabytes, which is under 1000,
        // so the result is "1.50M"; anything below 1000 bytes, zero included, is "0K".
        double kiloByte = size / 1000;
        if (kiloByte < 1) {
            return "0K";
        }

        double megaByte = kiloByte / 1000;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "K";
        }

        double gigaByte = megaByte / 1000;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "M";
        }

        double teraBytes = gigaByte / 1000;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        // Terabytes are the largest unit, so 2,500,000,000,000 bytes reads "2.50TB" and larger
        // values keep growing in TB.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    /**
     * 删除文件夹
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory()) {
                // Children are removed first because File.delete cannot remove a non-empty
                // directory.
                for (File child : fileOrDirectory.listFiles())
                    deleteRecursively(child);
            }

            fileOrDirectory.delete();
        }
        return false;
    }
}
