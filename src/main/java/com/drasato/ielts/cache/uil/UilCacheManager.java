/*
 * Configures the global Universal Image Loader singleton and wraps it with helpers. initialize
 * stores the Context, builds a disk cache in a uil subfolder of CacheManager's image folder, and
 * initializes ImageLoader; the option getters then build per-request DisplayImageOptions, and the
 * blur variant wires in BlurBitmapDisplayer. The static size and delete helpers work on folders
 * through FileUtils, while clearCache goes through ImageLoader. CacheManager must therefore be
 * initialized before any of them, and this class's initialize must run before clearCache or any
 * image load.
 */
package com.drasato.ielts.cache.uil;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.drasato.ielts.cache.CacheManager;
import com.drasato.ielts.tools.FileUtils;
import com.drasato.ielts.tools.L;

import java.io.File;
import java.io.IOException;

public class UilCacheManager {

	private static final String TAG = "UilCacheManager";
	// 缓存根目录
	private static final String DEFAULT_CACHE_DIR = "uil";

	/**
	 * Set by initialize or setmContext. BlurBitmapDisplayer.blurBitmap reads it to create its
	 * RenderScript, so it must be set before any blur.
	 */
	private Context mContext = null;
	public static UilCacheManager mUilCacheManager = null;

	/**
	 * Lazily created with no synchronization, the same pattern as CacheManager's singleton.
	 */
	public static UilCacheManager getInstance() {
		if (mUilCacheManager == null) {
			mUilCacheManager = new UilCacheManager();
		}
		return mUilCacheManager;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param memorySize
	 *            内存缓存大小
	 * @param diskSize
	 *            磁盘缓存大小
	 */
	@SuppressWarnings("deprecation")
	public void initialize(Context context, int memorySize, int diskSize) {
		mContext = context;
		// With external storage mounted this is the external Downloads dir + /image/uil.
		// deleteImageCache and getCacheSizeOfImage rebuild the same path, so a change here must be
		// made there too.
		File cacheDir = new File(CacheManager.getInstance().getImageCachePath(), DEFAULT_CACHE_DIR);
		DiskCache discCache;
		// LruDiscCache caps the folder at diskSize bytes. If it throws IOException, an unlimited
		// cache in the same folder is used instead and the size cap is lost.
		try {
			discCache = new LruDiscCache(cacheDir, new HashCodeFileNameGenerator(), diskSize);
		} catch (IOException e) {
			e.printStackTrace();
			discCache = new UnlimitedDiscCache(cacheDir);
		}
		// 通过ImageLoaderConfig.Builder()创建后进行初始化
		ImageLoaderConfiguration config = new ImageLoaderConfiguration//
				.Builder(mContext)//
				.memoryCacheExtraOptions(480, 800) // max width, max height，即保存的每个缓存文件的最大长宽
				.threadPoolSize(3) // 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2) // 设置当前线程的优先级
				.tasksProcessingOrder(QueueProcessingType.FIFO) // 设置图片下载和显示的工作队列排序
				.denyCacheImageMultipleSizesInMemory() // 只缓存同一个URL的一个尺寸的图片
				.memoryCache(new LruMemoryCache(memorySize)) // 使用的内存缓存
				.memoryCacheSize(memorySize) // 设置缓存的内存
				.memoryCacheSizePercentage(13).discCache(discCache) // 磁盘缓存路径
				.discCacheSize(diskSize)
				.build();

		// 初始化ImageLoader
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 获取uil
	 * 
	 * @return
	 */
	public ImageLoader getUilImageLoader() {
		// Returns the library singleton, which can load images only after initialize has called
		// init.
		return ImageLoader.getInstance();
	}

	/**
	 * Builds the same options as getUilDisplayImageOptions, field for field: RGB_565 decoding,
	 * mImageID for empty URIs and failures, and the two cache flags.
	 */
	public DisplayImageOptions getUilDisplayImageOptionsCircle(int mImageID, boolean isMemory, boolean isDisk) {
		// DisplayImageOptions是一个配置类
		DisplayImageOptions options = new DisplayImageOptions.Builder()//
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置位图的颜色模式
				.showImageForEmptyUri(mImageID)// 设置url为空或格式错误时显示的图片
				.showImageOnFail(mImageID) // 设置加载失败时显示的图片
				.cacheInMemory(isMemory)// 开启内存缓存
				.cacheOnDisc(isDisk)// 开启SDCard缓存
				.build();
		return options;
	}

	/**
	 * 设置imageView属性渐入
	 * 
	 * @param mImageID
	 * @param isMemory
	 * @param isDisk
	 * @return
	 */
	public DisplayImageOptions getUilDisplayImageOptionsFade(int mImageID, boolean isMemory, boolean isDisk) {
		// DisplayImageOptions是一个配置类
		DisplayImageOptions options = new DisplayImageOptions.Builder()//
				.showImageOnLoading(mImageID) // 设置是在加载时显示的图片
				.showImageForEmptyUri(mImageID)// 设置url为空或格式错误时显示的图片
				.showImageOnFail(mImageID) // 设置加载失败时显示的图片
				.cacheInMemory(isMemory)// 开启内存缓存
				.cacheOnDisc(isDisk)// 开启SDCard缓存
				.displayer(new FadeInBitmapDisplayer(100))//
				.build();
		// Unlike the other getters, mImageID is also shown while loading and bitmaps fade in over
		// 100 ms; no bitmapConfig is set, so the library default applies.
		return options;
	}

	/**
	 * 获取ImageView属性
	 * 
	 * @param mImageID
	 *            加载显示的图片
	 * @param isMemory
	 *            是否开启内存缓存
	 * @param isDisk
	 *            是否开启disk缓存
	 * @return
	 */
	public DisplayImageOptions getUilDisplayImageOptions(int mImageID, boolean isMemory, boolean isDisk) {
		// DisplayImageOptions是一个配置类
		DisplayImageOptions options = new DisplayImageOptions.Builder()//
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置位图的颜色模式
				.showImageForEmptyUri(mImageID)// 设置url为空或格式错误时显示的图片
				.showImageOnFail(mImageID) // 设置加载失败时显示的图片
				.cacheInMemory(isMemory)// 开启内存缓存
				.cacheOnDisc(isDisk)// 开启SDCard缓存
				.build();
		return options;
	}

	/**
	 * 获取自定义模糊效果的 属性
	 * 
	 * @param mImageID
	 *            加载显示的图片
	 * @param isMemory
	 *            是否开启内存缓存
	 * @param isDisk
	 *            是否开启disk缓存
	 * @param mOnConversionBitmap
	 *            自定义模糊显示效果
	 * @return
	 */
	public DisplayImageOptions getUilDisplayImageOptionsBlur(int mImageID, boolean isMemory, boolean isDisk,
			BlurBitmapDisplayer.OnConversionBitmap mOnConversionBitmap) {
		// A new displayer is made per call, so each options object keeps its own callback; with a
		// null callback the displayer simply sets the bitmap on the ImageView.
		BlurBitmapDisplayer mBlurBitmapDisplayer = new BlurBitmapDisplayer();
		mBlurBitmapDisplayer.setmOnConversionBitmap(mOnConversionBitmap);
		// DisplayImageOptions是一个配置类
		DisplayImageOptions options = new DisplayImageOptions.Builder()//
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置位图的颜色模式
				.showImageForEmptyUri(mImageID)// 设置url为空或格式错误时显示的图片
				.showImageOnFail(mImageID) // 设置加载失败时显示的图片
				.cacheInMemory(isMemory)// 开启内存缓存
				.cacheOnDisc(isDisk)// 开启SDCard缓存
				.displayer(mBlurBitmapDisplayer) // 设置自定义的属性
				.build();
		return options;
	}

	/**
	 * 获取机考文件缓存的大小
	 * 
	 * @return
	 */
	public static long getCacheSizeOfExam() {
		long size = 0;
		try {
			// Measures CacheManager's exam folder. Any exception, including one from an
			// uninitialized CacheManager, is logged and reported as size 0.
			File cacheExamDir = new File(CacheManager.getInstance().getExamFilePath());
			L.e(TAG, " ++++++++++++++++++++++++++++++++++  cacheExamDir = " + cacheExamDir);
			size = FileUtils.getFileSize(cacheExamDir);
		} catch (Exception e) {
			e.printStackTrace();
			size = 0;
		}
		return size;
	}

	/**
	 * 删除机考文件的缓存
	 * 
	 * @return
	 */
	public static boolean deleteExamCache() {
		// Starts true and stays true on exceptions, so true does not prove deletion; otherwise it
		// holds deleteDir's result. The folder is recreated afterwards, so it exists again once
		// the call returns.
		boolean isDeletedCache = true;
		try {
			// 首先清除缓存
			File cacheExamDir = new File(CacheManager.getInstance().getExamFilePath());
			isDeletedCache = FileUtils.deleteDir(cacheExamDir);
			if (!cacheExamDir.exists()) {
				cacheExamDir.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
			isDeletedCache = true;
		}
		return isDeletedCache;
	}

	/**
	 * 删除图片缓存文件
	 * 
	 * @return
	 */
	public static boolean deleteImageCache() {
		// Same pattern for the image loader's uil folder: the files under ImageLoader's disk cache
		// are deleted directly rather than through clearCache.
		boolean isDeletedCache = true;
		try {
			// 首先清除缓存
			File cacheDir = new File(CacheManager.getInstance().getImageCachePath(), DEFAULT_CACHE_DIR);
			isDeletedCache = FileUtils.deleteDir(cacheDir);
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
			isDeletedCache = true;
		}
		return isDeletedCache;
	}

	/**
	 * 获取图片缓存文件大小
	 * 
	 * @param context
	 * @return
	 */
	public static long getCacheSizeOfImage(Context context) {
		// context is not read; the size measured is that of the same uil folder that initialize
		// hands to the disk cache.
		long size = 0;
		try {
			File cacheDir = new File(CacheManager.getInstance().getImageCachePath(), DEFAULT_CACHE_DIR);
			size = FileUtils.getFileSize(cacheDir);
		} catch (Exception e) {
			e.printStackTrace();
			size = 0;
		}
		return size;
	}

	/**
	 * 获取应用缓存目录下uil文件夹的大小
	 * 
	 * @param context
	 * @return
	 */
	public static long getCacheSize(Context context) {
		// Unlike getCacheSizeOfImage, this measures a uil folder under Context.getCacheDir(), not
		// the folder that initialize configures.
		long size = 0;
		try {
			File cacheDir = context.getCacheDir();// 系统的缓存目录
			cacheDir = new File(cacheDir, DEFAULT_CACHE_DIR); // 自定义缓存文件夹
			size = FileUtils.getFileSize(cacheDir);
		} catch (Exception e) {
			e.printStackTrace();
			size = 0;
		}
		return size;
	}

	/**
	 * 清除缓存
	 */
	public static void clearCache() {
		// 清除内存和磁盘缓存
		ImageLoader.getInstance().clearMemoryCache();
		// Acts on the memory cache and the disk cache set up in initialize, so init must already
		// have run.
		ImageLoader.getInstance().clearDiscCache();
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

}
