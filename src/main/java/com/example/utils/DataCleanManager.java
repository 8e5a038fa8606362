/*
 * Empties the app's internal and external cache directories but keeps the directories themselves.
 * Each public method picks a directory and hands it to deleteChildren, which walks it depth first.
 */
package com.example.utils;

import android.os.Environment;

import java.io.File;

/**
 * Clears the app's cache folders (the files in them, folders included).
 */
public class DataCleanManager {

    // 清除内部缓存 /data/data/<包名>/cache
    public static void cleanInternalCache() {
        deleteChildren(UIUtils.getContext().getCacheDir());
    }

    // 清除外部缓存 /mnt/sdcard/Android/data/<包名>/cache
    public static void cleanExternalCache() {
        // The external cache is only touched when external storage is mounted with read and write
        // access.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteChildren(UIUtils.getContext().getExternalCacheDir());
        }
    }

    private static void deleteChildren(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        for (File file : dir.listFiles()) {
            // A subdirectory is emptied before its own delete, because File.delete removes a
            // directory only when it is empty.
            if (file.isDirectory()) {
                deleteChildren(file);
            }
            file.delete();
        }
    }
}
