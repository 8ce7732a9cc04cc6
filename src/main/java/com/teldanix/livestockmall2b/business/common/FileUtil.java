/*
 * File helpers for clearing storage and reporting its size. They cover recursive deletion of a
 * file or tree, emptying a directory in place, and summing sizes recursively. A final helper turns
 * a byte count into text in B, KB, MB or GB.
 */
package com.teldanix.livestockmall2b.business.common;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileUtil {

    /**
     * 递归删除文件或文件夹（含文件夹本身）；不存在时不做处理
     */
    public static void RecursionDeleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null when the directory cannot be read, and that case is skipped.
            if (children != null) {
                for (File child : children) {
                    // Children are deleted first because a directory can only be deleted once it
                    // is empty. Delete results are ignored, so anything that cannot be removed
                    // simply stays.
                    RecursionDeleteFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * 清空文件夹中的内容，保留文件夹本身；传入的不是文件夹时不做处理
     */
    public static void deleteFilesByDirectory(File directory) {
        if (directory == null || !directory.isDirectory()) {
            return;
        }
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                RecursionDeleteFile(child);
            }
        }
    }

    /**
     * 文件或文件夹（递归）的大小，单位字节；不存在时为0
     */
    public static long getDirSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // For example, a folder holding a 100-byte file and a subfolder with a 50-byte
                // file sums to 150.
                size += getDirSize(child);
            }
        }
        return size;
    }

    /**
     * 字节数转为可读的大小，如 0B、512B、1.5KB、1.5MB、2.25GB（最多两位小数）
     */
    public static String formatFileSize(long size) {
        if (size <= 0) {
            return "0B";
        }
        // Locale.US fixes the decimal separator as "." whatever the device language.
        DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        df.setRoundingMode(RoundingMode.HALF_UP);
        if (size < 1024L) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            // For example, 1536 bytes gives 1.5KB and 2415919104 bytes gives 2.25GB.
            return df.format(size / 1024d) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024d * 1024)) + "MB";
        } else {
            return df.format(size / (1024d * 1024 * 1024)) + "GB";
        }
    }
}
