/*
 * Static helpers for external storage: locating its root and the rrms cache folder under it,
 * checking mount state, and checking, creating or recursively deleting files.
 */
package com.example.utils;

import android.os.Environment;

import java.io.File;

public class FileUtil {

	// 获取存储卡的路径
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().toString();
	}

	// 判断sd卡是否存在
	public static boolean SDMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static String getCacheDirPath() {
		return getSDPath() + "/rrms/";
	}

	// 判断文件是否存在
	public static boolean isFileExist(String imagePath) {
		// Any exception while checking is swallowed and reported as false.
		boolean exists = false;
		try {
			final File file = new File(imagePath);
			if (file.exists()) {
				exists = true;
			}
		} catch (Exception e) {
		}
		return exists;
	}

	// 判断目录是否存在，不存在就创建
	public static boolean createDir(String cachedir) {
		final File file = new File(cachedir);
		// An existing directory counts as success; otherwise mkdirs creates it with any missing
		// parents.
		if (file.exists() && file.isDirectory()) {
			return true;
		} else {
			return file.mkdirs();
		}
	}

	// 删除文件
	public static void deleteFile(File file) {
		// Nothing is deleted unless storage is mounted; directories are emptied depth first, then
		// removed by the delete below.
		if (SDMounted() && file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			file.delete();
		}
	}
}
