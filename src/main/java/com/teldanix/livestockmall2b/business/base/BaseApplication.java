/*
 * Application class that, only in the app's main process, does the app-wide setup: it starts the
 * request queue service, configures the global image loader, opens a private preferences store,
 * creates the shared Qiniu upload manager, installs the crash handler and begins X5 web core
 * initialization. The constructor publishes the instance statically, so getInstance works for any
 * code that runs after the framework creates the app. Static helpers upload files to Qiniu under
 * generated keys and display images into ImageViews whose tag equals the uri. uploadFile2QINIU and
 * the preference methods need onCreate to have completed in the main process; before that, or in
 * other processes, their backing fields are null.
 */
package com.teldanix.livestockmall2b.business.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.widget.ImageView;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.data.network.DownloadManager;
import com.teldanix.livestockmall2b.business.services.RequestQueueService;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class BaseApplication extends MultiDexApplication {

	/**
	 * Set in the constructor, which the framework runs once per process before attachBaseContext
	 * and onCreate.
	 */
	private static BaseApplication lsMallApp;

	public BaseApplication() {
		lsMallApp = this;
	}

	public static BaseApplication getInstance() {
		return lsMallApp;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		int pid = android.os.Process.myPid();
		String processAppName = getAppName(pid);
		// Other processes of this app report a process name different from the package name, for
		// example one with a ":suffix". They return here and skip all setup below. When the lookup
		// yields null, setup still runs.
		if (processAppName != null && !processAppName.equalsIgnoreCase(getPackageName())) {
			Log.d("BaseApplication", "enter the service process!");
			return;
		}
		MultiDex.install(this);
		// 启动请求队列服务
		Intent mIntent = new Intent(this, RequestQueueService.class);
		startService(mIntent);

		// 初始化ImageLoader
		initImageLoader(getApplicationContext());
		// 启动全局配置
		mGlobalConfig = this.getSharedPreferences("_livestockmall2b_GLOBAL_CONFIG", Context.MODE_PRIVATE);

		// 启动下载服务
		DownloadManager.getInstance();
		
		// 初始化七牛云
		Configuration config = new Configuration.Builder()
				.zone(Zone.zone2)
				.build();
		// Stored in the static field read by uploadFile2QINIU; the config targets Zone.zone2.
		uploadManager = new UploadManager(config);

		// 全局异常捕获处理
		CrashHandler crashHandler = CrashHandler.getInstance();
		// Handed the application instance, which already exists because the constructor has run.
		crashHandler.init(getInstance());

		// Only logs whether view initialization finished; core-finished is ignored.
		QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

			@Override
			public void onViewInitFinished(boolean arg0) {
				Log.d("app", " onViewInitFinished is " + arg0);
			}

			@Override
			public void onCoreInitFinished() {

			}
		};
		// Progress is reported only through cb, which just logs it.
		QbSdk.initX5Environment(getInstance(), cb);

	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// attachBaseContext runs before onCreate, so secondary dex files are loaded before any
		// setup code needs their classes.
		MultiDex.install(this);
	}

	/**
	 * Scans the running app processes for pID and returns its name. Returns null when none matches
	 * or when any exception occurs, including a null process list.
	 */
	private String getAppName(int pID) {
		String processName = null;
		try {
			ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
			List l = am.getRunningAppProcesses();
			Iterator i = l.iterator();
			while (i.hasNext()) {
				ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
				if (info.pid == pID) {
					processName = info.processName;
					return processName;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return processName;
	}

	private static final int NOTIFICATION_FLAG = 1;
	public static final String NOTIFICATION_BROADCAST = "notification_broadcast";

    /**
     * Package-private and static so the static upload helper can reach it; null until onCreate
     * runs in the main process.
     */
    static UploadManager uploadManager;

    /**
     * 文件上传到七牛云
     * @param uptoken   授权令牌
     * @param uploadFile    上传的文件
     * @param fileType  文件类型
     */
    public static String uploadFile2QINIU(String uptoken, File uploadFile, String fileType, UpCompletionHandler handler){
        // The key is millisecond time, then a random UUID, then fileType verbatim. For example,
        // time 1000, UUID u and fileType ".jpg" give "1000u.jpg", so callers must include any dot
        // in fileType themselves.
        StringBuilder filename = new StringBuilder();
        filename.append(Calendar.getInstance().getTimeInMillis()).append(UUID.randomUUID()).append(fileType);
        // The upload result is delivered to handler, and the same key is returned so callers can
        // match it with that result.
        uploadManager.put(uploadFile, filename.toString(), uptoken, handler, null);
        return filename.toString();
    }

	/**
	 * 获取app当前版本号
	 * 
	 * @return
	 */
	public int GetVersionCode() {
		// Looks up the hardcoded package name rather than getPackageName(); any lookup failure
		// leaves 0.
		int versionCode = 0;
		String pName = "com.teldanix.livestockmall2b";
		try {
			PackageInfo pinfo = this.getPackageManager().getPackageInfo(pName,
					PackageManager.GET_CONFIGURATIONS);
			versionCode = pinfo.versionCode;

		} catch (Exception e) {
		}
		return versionCode;
	}

	/**
	 * 版本名称
	 * 
	 * @return
	 */
	public String GetVersionName() {
		// Same lookup as GetVersionCode; failure yields an empty string.
		String versionName = "";
		String pName = "com.teldanix.livestockmall2b";
		try {
			PackageInfo pinfo = this.getPackageManager().getPackageInfo(pName,
					PackageManager.GET_CONFIGURATIONS);
			versionName = pinfo.versionName;

		} catch (Exception e) {
		}
		return versionName;
	}

	/**
	 * 获取app当前版本号
	 * 
	 * @return
	 */
	public String GetVersion() {
		// Same lookup as GetVersionName, except that failure yields null instead of an empty
		// string.
		String version = null;
		String pName = "com.teldanix.livestockmall2b";
		try {
			PackageInfo pinfo = this.getPackageManager().getPackageInfo(pName,
					PackageManager.GET_CONFIGURATIONS);
			version = pinfo.versionName;

		} catch (Exception e) {
		}
		return version;
	}


	// 首选项全局配置
	private SharedPreferences mGlobalConfig;
	/**
	 * Same name as the literal passed to getSharedPreferences in onCreate.
	 */
	private static final String GLOBAL_CONFIG_NAME = "_livestockmall2b_GLOBAL_CONFIG";
	// 远程地址的键值前缀
	public static final String GLOBAL_KEY_URL = "_livestockmall2b_GLOBAL_CONFIG_url_prefix";

	/**
	 *
	 * @Title: setGlobalStr
	 * @Description: 值设置
	 * @param key
	 * @param value
	 */
	public void setGlobalStr(String key, String value) {
		// commit writes synchronously and its boolean result is discarded; mGlobalConfig is null
		// until onCreate has run in the main process.
		mGlobalConfig.edit().putString(key, value).commit();
	}

	/**
	 * 值获取
	 */
	public String getGlobalStr(String key, String defValue) {
		// Returns defValue when the key has never been set.
		String str = mGlobalConfig.getString(key, defValue);
		return str;
	}

	/**
	 * @Title: initImageLoader
	 * @Description: 初始化ImageLoader
	 * @param @param context
	 * @return void
	 * @throws
	 */
	public static void initImageLoader(Context context) {
		// Image files are cached under this subpath of the directory StorageUtils chooses.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"livestockmall2b/ImageCache");
		// Disk cache in cacheDir capped at 50 Mb; if it cannot be opened, the loader's default
		// size-limited cache is used instead.
		DiskCache diskCache = null;
		try {
			diskCache = new LruDiscCache(cacheDir, new Md5FileNameGenerator(), 50 * 1024 * 1024);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Downloads use a 5000 ms connect timeout and a 30000 ms read timeout on 3 threads at
		// priority NORM_PRIORITY - 2 = 3. LIFO order loads the most recently requested image
		// first. getInstance() supplies the downloader's context, so this must run after the
		// application object exists.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(1024, 800)
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(8 * 1024 * 1024)
				.memoryCacheSizePercentage(13)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(getInstance(), 5 * 1000,
								30 * 1000)).threadPriority(Thread.NORM_PRIORITY - 2)
				.threadPoolSize(3).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCache(diskCache)
				.build();
		// Installs the configuration on the process-wide loader singleton that the display helpers
		// below use.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * @param uri
	 *            图片地址
	 * @param imageView
	 * @return void
	 * @throws
	 * @Title: displayImageByImageLoader
	 * @Description: 默认图片
	 */
	public static void displayImageByImageLoader(String uri, ImageView imageView) {
		// With a non-null drawing cache no loading placeholder is set, so the view keeps its
		// current picture until the new one arrives; otherwise photo_default shows while loading.
		// Both option sets cache in memory and on disk, wait 100 ms, decode with integer
		// subsampling and use RGB_565 at 2 bytes per pixel instead of 4. The new Handler binds to
		// the calling thread's Looper, so the caller must be on a Looper thread such as the main
		// thread.
		DisplayImageOptions options = null;
		if (imageView.getDrawingCache() != null) {
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.photo_default) // 空时间的图片
					.showImageOnFail(R.drawable.photo_default) // 网络失败的图片
					.resetViewBeforeLoading(false).delayBeforeLoading(100) // 下载前的延迟时间
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(false)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片的解码类型
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new SimpleBitmapDisplayer()).handler(new Handler()) // 是否在UI线程
					.build();
		} else {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.photo_default) // 在等待加载的时候显示的图片
					.showImageForEmptyUri(R.drawable.photo_default) // 空时间的图片
					.showImageOnFail(R.drawable.photo_default) // 网络失败的图片
					.resetViewBeforeLoading(false).delayBeforeLoading(100) // 下载前的延迟时间
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(false)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片的解码类型
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new SimpleBitmapDisplayer()).handler(new Handler()) // 是否在UI线程
					.build();
		}
		// Loads only when the view's tag string equals uri, so callers set the tag to uri first; a
		// null or different tag leaves the view untouched.
		Object tag = imageView.getTag();
		if(tag == null || !uri.equals(tag.toString()))
			return;
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}

	/**
	 * @param res
	 *            图片Resource
	 * @param uri
	 *            图片地址
	 * @param imageView
	 * @return void
	 * @throws
	 * @Title: displayHeaderImageByImageLoader
	 * @Description: 默认图片头像
	 */
	public static void displayHeaderImageByImageLoader(int res,String uri, ImageView imageView) {
		// Same as the two-argument displayImageByImageLoader, but res replaces photo_default as
		// the loading, empty-uri and failure image.
		DisplayImageOptions options = null;
		if (imageView.getDrawingCache() != null) {
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(res) // 空时间的图片
					.showImageOnFail(res) // 网络失败的图片
					.resetViewBeforeLoading(false).delayBeforeLoading(100) // 下载前的延迟时间
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(false)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片的解码类型
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new SimpleBitmapDisplayer()).handler(new Handler()) // 是否在UI线程
					.build();
		} else {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(res) // 在等待加载的时候显示的图片
					.showImageForEmptyUri(res) // 空时间的图片
					.showImageOnFail(res) // 网络失败的图片
					.resetViewBeforeLoading(false).delayBeforeLoading(100) // 下载前的延迟时间
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(false)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片的解码类型
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new SimpleBitmapDisplayer()).handler(new Handler()) // 是否在UI线程
					.build();
		}
		Object tag = imageView.getTag();
		if(tag == null || !uri.equals(tag.toString()))
			return;
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}

	/**
	 * @param uri
	 * @param imageView
	 * @param listener
	 * @return void
	 * @throws
	 * @Title: displayImageByImageLoader
	 * @Description: 显示图片
	 */
	public static void displayImageByImageLoader(String uri,
			ImageView imageView, SimpleImageLoadingListener listener) {
		// Same options and tag guard as the two-argument overload; listener then receives the
		// loader's start, completion, failure and cancel events for this request.
		DisplayImageOptions options = null;
		if (imageView.getDrawingCache() != null) {
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.photo_default) // 空时间的图片
					.showImageOnFail(R.drawable.photo_default) // 网络失败的图片
					.resetViewBeforeLoading(false).delayBeforeLoading(100) // 下载前的延迟时间
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(false)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片的解码类型
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new SimpleBitmapDisplayer()).handler(new Handler()) // 是否在UI线程
					.build();
		} else {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.photo_default) // 在等待加载的时候显示的图片
					.showImageForEmptyUri(R.drawable.photo_default) // 空时间的图片
					.showImageOnFail(R.drawable.photo_default) // 网络失败的图片
					.resetViewBeforeLoading(false).delayBeforeLoading(100) // 下载前的延迟时间
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(false)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片的解码类型
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new SimpleBitmapDisplayer()).handler(new Handler()) // 是否在UI线程
					.build();
		}
		Object tag = imageView.getTag();
		if(tag == null || !uri.equals(tag.toString()))
			return;
		ImageLoader.getInstance().displayImage(uri, imageView, options,
				listener);
	}

}
