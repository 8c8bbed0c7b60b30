/*
 * Measures and empties the app's cache folders. getCacheSize adds up the internal cache and, when
 * external storage is mounted, the external cache, then formats the byte count; clearCache deletes
 * the same two folders recursively.
 */
package com.ixbeza.yueka.selection;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Description  获取缓存大小以及清理缓存
 */
public class CacheUtils {

    /**
     * 获取缓存大小
     */
    public static String getCacheSize(Context context) {
        long fileSize = 0;
        File cacheDir = context.getCacheDir();

        fileSize += getFolderSize(cacheDir);

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalCacheDir = context.getExternalCacheDir();
            // getExternalCacheDir can return null; getFolderSize then throws inside its try block
            // and adds 0.
            fileSize += getFolderSize(externalCacheDir);
        }

        return formatSize(fileSize);

    }

    /**
     * 清理缓存
     */
    public static void clearCache(Context context) {
        File cacheDir = context.getCacheDir();

        deleteFile(cacheDir);

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalCacheDir = context.getExternalCacheDir();
            deleteFile(externalCacheDir);
        }
    }

    private static boolean deleteFile(File dir) {
        boolean success = true;
        // Works depth first, deleting children before their folder. The first failed delete stops
        // the walk and returns false, leaving that folder in place.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                success = deleteFile(new File(dir, children[i]));
                if (!success)
                    return success;
            }
        }
        // The folder itself is deleted too, not only its contents, and a plain file passed in is
        // deleted directly.
        return dir != null && dir.delete();
    }

    /**
     * 获取文件夹大小
     */
    public static long getFolderSize(File file) {
        long size = 0;
        try {
            // listFiles gives null for a non-directory, so such input counts as 0 through the
            // catch. An error partway through returns the sum so far.
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 单位换算
     * @param size(单位为B)
     */
    public static String formatSize(double size) {
        // Values under 1024 bytes give "0K". Each step divides by 1024 and stops at the first unit
        // below 1024, rounded half up to two places: 1536 bytes is 1.5 KB, shown as "1.50KB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString keeps the BigDecimal from carrying the double's full
            // binary expansion.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

}
