/*
 * Resolves and creates the app's on-disk cache folders: getDiskCacheDir picks a base directory on
 * each call, and every other path is that base plus a fixed suffix. initialize stores the Context
 * and creates the volly, file, image and exam folders. Every getter goes through getDiskCacheDir,
 * which reads the stored Context, so initialize must run before any path is requested.
 */
package com.drasato.ielts.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 缓存文件管理类
 * 
 */
@SuppressLint("NewApi")
public class CacheManager {

	private static final String TAG = "CacheManager";

	/**
	 * Null until initialize. Every getter goes through getDiskCacheDir, so calling one first makes
	 * the fallback in its catch block throw NullPointerException.
	 */
	private Context mContext = null;
	public static CacheManager mCacheManager = null;

	/**
	 * Lazily created singleton with no synchronization; the public field can also be replaced
	 * directly.
	 */
	public static CacheManager getInstance() {
		if (mCacheManager == null) {
			mCacheManager = new CacheManager();
		}
		return mCacheManager;
	}

	/**
	 * 初始化，创建相应的写缓存文件
	 * 
	 * @param pContext
	 */
	public void initialize(Context pContext) {
		mContext = pContext;
		// volly缓存文件
		File vollyCacheFolder = new File(getVollyCachePath());
		if (!vollyCacheFolder.exists()) {
			vollyCacheFolder.mkdirs();
		}
		// file缓存文件
		File fileCacheFolder = new File(getFileCachePath());
		if (!fileCacheFolder.exists()) {
			fileCacheFolder.mkdirs();
		}
		// image缓存文件
		File imageCacheFolder = new File(getImageCachePath());
		if (!imageCacheFolder.exists()) {
			imageCacheFolder.mkdirs();
		}
		// exam缓存文件
		File examCacheFolder = new File(getExamFilePath());
		// The exam folder sits inside the file folder, and mkdirs creates missing parents, so the
		// order of these checks does not matter.
		if (!examCacheFolder.exists()) {
			examCacheFolder.mkdirs();
		}
	}

	// --------------------获取指定文档目录
	/**
	 * 获取 vollyCache缓存文件 目录
	 * 
	 * @return 返回该文件夹
	 */
	public String getVollyCachePath() {
		return getDiskCacheDir() + "/volly";
	}

	/**
	 * 获取 文件缓存文件 的目录
	 * 
	 * @return 返回该文件夹
	 */
	public String getFileCachePath() {
		return getDiskCacheDir() + "/file";
	}

	/**
	 * 获取 图片缓存文件 的目录
	 * 
	 * @return 返回该文件夹
	 */
	public String getImageCachePath() {
		return getDiskCacheDir() + "/image";
	}

	/**
	 * 获取 平台机考文件 的目录
	 * 
	 * @return 返回该文件夹
	 */
	public String getExamFilePath() {
		// Unlike the other folder getters, this path ends with a slash, e.g. base + "/file/exam/".
		return getDiskCacheDir() + "/file/exam/";
	}

	/**
	 * 获取机考文件缓存的全路径
	 * 
	 * @param name
	 *            名称，可以是完整名称，也可以是部分名称
	 * @return 返回机考缓存目录下该名称的路径
	 */
	public String getFileExamCachePathAddName(String name) {
		return getDiskCacheDir() + "/file/exam/" + name;
	}

	/**
	 * 获取文件缓存的全路径
	 * 
	 * @param name
	 *            名称，可以是完整名称，也可以是部分名称
	 * @return 返回文件缓存目录下该名称的路径
	 */
	public String getFileCachePathAddName(String name) {
		return getDiskCacheDir() + "/file/" + name;
	}

	/**
	 * 获取图片缓存的全路径
	 * 
	 * @param url
	 *            图片文件名
	 * @return 返回图片缓存目录下该名称的路径
	 */
	public String getImageCachePathAddName(String url) {
		return getDiskCacheDir() + "/image/" + url;
	}

	/**
	 * 获取 应用缓存文件 的目录
	 * 
	 * @return 返回该文件夹
	 */
	public String getDiskCacheDir() {
		// isCacheed turns true only after the external path has been read. If getExternalFilesDir
		// returns null, getPath throws before the flag is set, and the catch block falls back to
		// getFilesDir, so the result is the internal files directory even though external storage
		// is mounted.
		boolean isCacheed = false;
		String cachePath = null;
		try {
			// SDCard可用或不可移除时使用外部存储的下载目录，否则使用内部文件目录
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())
					|| !Environment.isExternalStorageRemovable()) {
				cachePath = mContext.getExternalFilesDir(
						Environment.DIRECTORY_DOWNLOADS).getPath();
				isCacheed = true;
			} else {
				cachePath = mContext.getFilesDir().getPath();
			}
		} catch (Exception e) {
			if (!isCacheed) {
				// 出错时使用内部文件目录
				cachePath = mContext.getFilesDir().getPath();
			}
			e.printStackTrace();
		}
		return cachePath;
	}

}
