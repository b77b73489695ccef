/*
 * Empties the app's internal and external cache directories depth first, keeping the directories
 * themselves.
 */
package com.ly.jwapp.base;

import android.content.Context;

import java.io.File;

/**
 * 缓存管理
 */
public class CacheDataManager {

	/** 清空应用的缓存目录 */
	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
	}

	private static void deleteContents(File dir) {
		// A null directory, such as an unavailable external cache, or a plain file lists as null
		// and ends the recursion.
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			deleteContents(child);
			child.delete();
		}
	}
}
