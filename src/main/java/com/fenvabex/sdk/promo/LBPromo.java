/*
 * Singleton front end of an interstitial promotion SDK. After initSDK, it gets campaign data
 * through LBPromoDataCenter, picks the next campaign and image by wait time, priority and
 * per-image show counts, and preloads that image so showInterstitial can display it at once. The
 * shared state (promoData, cachedInterstitial, isCaching) changes in the data-center and image
 * callbacks, and a Handler timer re-checks the choice every REFRESH_CACHE_TIME while the host
 * activity is resumed. Show times and image show counts are stored in shared preferences and drive
 * the next selection. Clicks are reported to the server and then run the installed app, open its
 * URL or pass the APK to a bound download service.
 */
package com.fenvabex.sdk.promo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.IBinder;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.cache.DiskCacheStore;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LBPromo {
	private static final String SERVER_URL_BASE = "https://ad.promo-service.example/advertising";

	private static final String SERVER_URL_GETJSON = SERVER_URL_BASE + "/adinfo";

	private static final String SERVER_URL_CLICK = SERVER_URL_BASE + "/adclick";

	private static final String SERVER_URL_SHOW = SERVER_URL_BASE + "/adshow";

	public enum Platform{
		GooglePlay,
		Amazon
	}

	/**
	 * Sent as the version query parameter on every server request built by
	 * buildServerUrlCommonParams.
	 */
	private static final int AD_SDK_VERSION = 1;

	/**
	 * The methods are empty hooks for callers to override. Because this is a non-static inner
	 * class, an instance must be created through an LBPromo object, for example getInstance().new
	 * LBPromoEventListener(){...}.
	 */
	public class LBPromoEventListener {
		public void onInterstitialShown(){

		}
		public void onInterstitialClick(){

		}
		public void onInterstitialClose(){

		}
	}

	// 刷新缓存数据的时间
	private static final long REFRESH_CACHE_TIME =  1000 * 30;	// 30S
	// 缓存图片失败后的重试时间间隔
	private static final long FAIL_RETRY_TIME = 1000 * 10;	// 10S

	// 单例对象
	private static LBPromo instance = null;
	// 初始化标志
	private boolean isInited = false;
	// SDK当前所依附的Activity
	private Activity activity;
	// 调用本SDK的app的appid
	private String appId;
	// 应用所属平台
	private Platform platform;
	// 应用所属渠道
	private String channel;
	// 本地数据
	private LBPromoData promoData;
	// 当前页是否在缓存插页广告中（此时不重复缓存）
	private boolean isCaching;
	// 已缓存好的插页广告
	private LBPromoData.InterstitialCampaignInfo cachedInterstitial;
	// 用于处理定时事件等
	private Handler handler;
	// pause事件发生时间
	private long pausedTime;
	// apk下载服务
	protected LBPromoApkDownloadService.DownloadBinder apkServiceBinder;
	/**
	 * True between onServiceConnected and a disconnect or forced stop, and apkServiceBinder is set
	 * whenever it is true. cacheNextInterstitial asks the binder about download status only while
	 * this is true.
	 */
	private boolean apkDownloadServiceConnected;
	// 开启下载服务成功后的回调函数
	private List<DownloadServiceStartedCallbackInfo> apkDownloadServiceStartedCallbackList = new ArrayList<DownloadServiceStartedCallbackInfo>();

	/**
	 * Optional. Each dialog callback checks it for null before forwarding, so leaving it unset is
	 * allowed.
	 */
	private LBPromoEventListener promoEventListener;

	/**
	 * 单例对象的构造函数
	 *
	 * @return 单例对象实例
	 */
	public static LBPromo getInstance(){
		// Created lazily on the first call. The same object is returned until releaseInstance
		// clears it.
		if(instance == null)
			instance = new LBPromo();
		return instance;
	}

	public static boolean hasInstance(){
		return instance != null;
	}

	public static void releaseInstance(){
		// release cancels the timer, pending requests and the download service before the
		// reference is dropped, so a later getInstance builds a new, uninitialised object.
		if(instance != null){
			instance.release();
			instance = null;
		}
	}

	/**
	 * 初始化SDK
	 *
	 * @param activity 调用者依赖的Activity
	 * @param appId 调用者的appid
	 * @param platform SDK运行的平台
	 * @param channel 渠道包名（如果有）
	 */
	public void initSDK(Activity activity, String appId, Platform platform, String channel){
		// This guard makes repeated calls no-ops. The first call's activity, appId, platform and
		// channel stay in use for the object's lifetime.
		if(!isInited){
			isInited = true;
			// Handler() binds to the looper of the calling thread. Every delayed cache runnable
			// and the refresh timer below are posted to it.
			this.handler = new Handler();
			this.activity = activity;
			this.appId = appId;
			this.platform = platform;
			this.channel = channel;

			Utils.LogDebug("LBPromo init.");

			// Android-NoHttp 网络请求库初始化
			NoHttp.init(activity.getApplication());

			// 保存底层安装的应用列表
			LBPromoApkInstaller.refreshPackageList(activity);
			// 添加缓存数据回调方法
			LBPromoDataCenter.getInstance().addUpdateCallback(onUpdateDataCallback);
			// 打开页面，先从磁盘缓存读取下次要展示的插页，只读出图片缓存存在的插页
			cacheNextInterstitial(true);
			// 停止可能残留的APK下载服务
			stopDownloadServiceForce();
		}
	}

	/**
	 * 设置是否打印调试日志
	 *
	 * @param debug 是否打印调试日志
	 */
	public void setDebugLog(boolean debug){
		Utils.setLogDebugEnabled(debug);
	}

	/**
	 * 设置用户操作回调函数
	 *
	 * @param listener 事件回调函数对象
	 */
	public void setAdEventListener(LBPromoEventListener listener){
		this.promoEventListener = listener;
	}

	/**
	 * 释放资源
	 */
	private void release(){
		Utils.LogDebug("LBPromo release.");

		handler.removeCallbacks(onRefreshCacheTimer);
		// 取消还未完成的网络请求
		LBPromoDataCenter.getInstance().cancelAllRequest();
		// 删除缓存数据回调方法
		LBPromoDataCenter.getInstance().removeUpdateCallback(onUpdateDataCallback);
		// 取消服务的关联
		stopDownloadServiceForce();
	}

	/**
	 * 检查当前是否有插页可显示
	 *
	 * @return 是否有插页可显示
	 */
	public boolean hasInterstitial(){
		// The wait time is re-evaluated on each call, so a campaign cached earlier becomes
		// showable only after its frequency interval since the last show has passed.
		return isInited && cachedInterstitial != null
				&& getShowInterstitialWaitTime(cachedInterstitial) <= 0;
	}

	/**
	 * 显示插页，此函数只显示已缓存好的插页
	 *
	 * @return true-已有插页需要显示，此时如果你想暂停某些特征（比如声音）需要在本函数返回true时调用，否则不调用
	 */
	public boolean showInterstitial(){
		boolean flag = false;
		// A true result only means the image load has started. The dialog is shown later from
		// onInterstitialGetImageCallback, and if that load fails no dialog appears and the cache
		// is cleared.
		if(isInited && hasInterstitial()){
			// The image is recomputed from the stored show counts, so it matches the cached image
			// as long as those counts have not changed.
			final LBPromoData.InterstitialCampaignInfo.ImageInfo imageInfo = getShowInterstitialImageInfo(cachedInterstitial);
			if(imageInfo != null
					&& imageInfo.getImageByOrientation(activity) != null){
				imageInfo.getImageByOrientation(activity).getBitmap(onInterstitialGetImageCallback, cachedInterstitial);
				flag = true;
			}
			else
				Utils.LogError("LBPromo show, can't get interstitial image object.");
		}
		else{
			Utils.LogDebug("LBPromo no interstitial to show.");
		}
		return flag;
	}

	/**
	 * 当应用Activity的OnPause()方法触发时需要调用本方法
	 */
	public void onPause(){
		if(isInited){
			// Stored so onResume can tell a short pause, which reuses loaded data, from a long
			// one, which refetches.
			pausedTime = System.currentTimeMillis();
			stopDownloadServiceIfNoTask();
			// 去除定时刷新事件
			handler.removeCallbacks(onRefreshCacheTimer);
		}
	}

	/**
	 * 当应用Activity的OnResume()方法触发时需要调用本方法
	 */
	public void onResume(){
		if(isInited){
			// pausedTime starts at 0, so the first resume, or any resume with no data yet, goes to
			// the server. Example: paused 12 s calls cacheNextInterstitial; paused 45 s calls
			// updateDataFromServer.
			if(promoData != null &&
					System.currentTimeMillis() - pausedTime < REFRESH_CACHE_TIME)
				cacheNextInterstitial();
			else
				updateDataFromServer();
			// 去除并重新添加定时刷新事件
			handler.removeCallbacks(onRefreshCacheTimer);
			// Removing the timer first keeps repeated resumes from running two copies of the
			// self-reposting timer.
			handler.postDelayed(onRefreshCacheTimer, REFRESH_CACHE_TIME);
		}
	}

	/**
	 * 请求服务器更新本地数据的异步过程
	 */
	private void updateDataFromServer(){
		StringBuilder url = buildServerUrlCommonParams(SERVER_URL_GETJSON);
		// firstrun defaults to 1 and is written as 0 right after updateAdData is called, so only
		// requests made before that write send 1.
		url.append("&firstrun=").append(Utils.readSharedPreferencesInt(activity, "firstrun", 1));
		LBPromoDataCenter.getInstance().updateAdData(url.toString());
		Utils.writeSharedPreferencesInt(activity, "firstrun", 0);
	}

	/**
	 * 根据传参生成服务器的url，包括服务器地址和请求的参数值
	 *
	 * @param url 服务器地址，例如SERVER_URL_GETJSON
	 * @return 服务器的url字符串对象
	 */
	private StringBuilder buildServerUrlCommonParams(String url){
		StringBuilder URL = new StringBuilder(url);
		// Appends '&' if the given URL already has a query; otherwise it starts one with '?'.
		if(URL.indexOf("?") != -1)
			URL.append("&");
		else
			URL.append("?");
		URL.append("platform=").append(platform.toString());
		// Only spaces in the model name are escaped. The other values are appended exactly as
		// returned.
		URL.append("&devicetype=").append(Utils.getDeviceModel().replaceAll(" ", "%20"));
		URL.append("&appid=").append(appId);
		URL.append("&udid=").append(Utils.getUDID(activity));
		URL.append("&lang=").append(Locale.getDefault().getLanguage());
		URL.append("&channel=").append(channel);
		URL.append("&orientation=").append(Utils.isLandscape(activity) ? "landscape" : "portrait");
		Point screen = Utils.getScreenSize(activity);
		URL.append("&resolution=").append(screen.x).append('x').append(screen.y);
		URL.append("&os=").append(Utils.getOSVersion());
		URL.append("&version=").append(AD_SDK_VERSION);
		URL.append("&mnc=").append(Utils.getMNC(activity));
		return URL;
	}

	/**
	 * 异步延时请求缓存需要显示的下一个插页
	 */
	private void delayCacheNextInterstitial(){
		// The 50 ms delay defers caching to a later handler message instead of running it inside
		// the current callback.
		delayCacheNextInterstitial(50);
	}

	/**
	 * 异步延时请求缓存需要显示的下一个插页
	 *
	 * @param delayMillis 延时毫秒数
	 */
	private void delayCacheNextInterstitial(long delayMillis) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				cacheNextInterstitial();
			}
		}, delayMillis);
	}

	/**
	 * 立即的，缓存需要显示的下一个插页
	 */
	private boolean cacheNextInterstitial(){
		return cacheNextInterstitial(false);
	}

	/**
	 * 立即的，缓存需要显示的下一个插页
	 */
	private boolean cacheNextInterstitial(boolean readImageCacheOnly){
		// 数据未加载或正在缓存则不再缓存其他广告
		if(promoData == null || isCaching)
			return false;

		// 加入所有展示时没有安装、没有正在下载广告的列表
		List<LBPromoData.InterstitialCampaignInfo> capList = new ArrayList<LBPromoData.InterstitialCampaignInfo>();
		// Download status is checked only while the service is bound; with no binder, only
		// installed apps are excluded. Each kept campaign stores its remaining wait time for the
		// passes below.
		for(LBPromoData.InterstitialCampaignInfo capInfo : promoData.getInterstitialCampaignList()){
			if(!LBPromoApkInstaller.isAppInstalled(capInfo.getPackageName())
					&& (!apkDownloadServiceConnected || apkServiceBinder == null
						|| apkServiceBinder.getApkStatus(capInfo.getAppId(), capInfo.getAppUrl(), capInfo.getPackageName(), capInfo.getAppIdChannel())
						!= LBPromoApkDownloadService.ApkStatus.Downloading)){
				capInfo.setWaitTime(getShowInterstitialWaitTime(capInfo));
				capList.add(capInfo);
			}
		}

		// 选择不等待的第一个广告
		LBPromoData.InterstitialCampaignInfo cacheCapInfo = null;
		for(LBPromoData.InterstitialCampaignInfo capInfo : capList){
			// The first campaign in list order whose wait has run out (wait <= 0) sets the
			// priority that the else branch compares against.
			if(capInfo.getWaitTime() <= 0){
				cacheCapInfo = capInfo;
				break;
			}
		}
		// 没有不等待的任意广告，则选择等待最短的广告
		if(cacheCapInfo == null){
			// Only a campaign whose wait is below this starting bound can be picked, and ties keep
			// the earlier campaign. Example: waits of 5000 and 2000 ms cache the 2000 ms one ahead
			// of time, and hasInterstitial stays false until its wait reaches 0.
			long wt = 1471228928L;
			for(LBPromoData.InterstitialCampaignInfo capInfo : capList){
				if(capInfo.getWaitTime() < wt){
					cacheCapInfo = capInfo;
					wt = capInfo.getWaitTime();
				}
			}
		}
		// 已有不等待的广告，则在同权重的广告中选择等待最短的
		else{
			long wt = cacheCapInfo.getWaitTime();
			for(LBPromoData.InterstitialCampaignInfo capInfo : capList){
				// Among campaigns with the same priority as the first ready one, the most overdue
				// wins, because negative waits grow more negative the longer ago the interval
				// ended. Example: waits of -3000 and -90000 at equal priority select the -90000
				// one.
				if(capInfo.getCampaignPriority() == cacheCapInfo.getCampaignPriority() && capInfo.getWaitTime() < wt){
					cacheCapInfo = capInfo;
					wt = capInfo.getWaitTime();
				}
			}
		}

		// Null here means capList was empty or every wait was at or above the starting bound.
		if(cacheCapInfo == null){
			Utils.LogDebug("LBPromo no campaign or all apps have installed.");
			return false;
		}
		// 本地已缓存的和将要缓存的是同一个
		else if(cacheCapInfo == this.cachedInterstitial){
			// This is a reference comparison. Selecting the campaign that is already cached skips
			// reloading its image.
			return false;
		}

		LBPromoData.InterstitialCampaignInfo.ImageInfo imgInfo = getShowInterstitialImageInfo(cacheCapInfo);
		if(imgInfo != null && imgInfo.getImageByOrientation(activity) != null) {
			LBPromoData.InterstitialCampaignInfo.ImageInfo.Image img = imgInfo.getImageByOrientation(activity);
			// On the startup path, only campaigns whose image is already in NoHttp's disk cache
			// are loaded, so this path never starts a download for an uncached image.
			if(readImageCacheOnly) {
				if (DiskCacheStore.INSTANCE.get(img.getImageUrl()) == null) {
					Utils.LogDebug("LBPromo no local cache:" + cacheCapInfo.getCampaignId()
							+ ", image:" + imgInfo.getImageId() + ", waittime:" + cacheCapInfo.getWaitTime());
					return false;
				}
				Utils.LogDebug("LBPromo local cached:" + cacheCapInfo.getCampaignId()
						+ ", image:" + imgInfo.getImageId() + ", waittime:" + cacheCapInfo.getWaitTime());
			}
			else{
				Utils.LogDebug("LBPromo start cache:" + cacheCapInfo.getCampaignId()
						+ ", image:" + imgInfo.getImageId() + ", waittime:" + cacheCapInfo.getWaitTime());
			}
			// Set before getBitmap so overlapping calls return early. It is cleared only in
			// onInterstitialCacheImageCallback, so that callback must fire before caching can
			// resume.
			this.isCaching = true;
			img.getBitmap(onInterstitialCacheImageCallback, cacheCapInfo);
			return true;
		}
		else
			Utils.LogError("LBPromo cache, can't get interstitial image object.");
		return false;
	}

	/**
	 * 根据广告活动信息计算再次展示广告的剩余等待时间（毫秒）
	 *
	 * @param capInfo 广告活动信息
	 * @return 剩余等待时间（毫秒）
	 */
	private long getShowInterstitialWaitTime(LBPromoData.InterstitialCampaignInfo capInfo){
		// onInterstitialShow writes the last show time. A campaign never shown reads 0, so the
		// elapsed time is huge and the result strongly negative. Example: frequency 60000 ms,
		// shown 20000 ms ago gives 40000 ms still to wait.
		String key = "cmpstime" + capInfo.getCampaignId();
		long lastShowTime = Utils.readSharedPreferencesLong(activity, key, 0);
		long elapseTime = System.currentTimeMillis() - lastShowTime;
		return capInfo.getCampaignRrequencyMillis() - elapseTime;
	}

	/**
	 * 获取本应用的某个广告将要显示的图片
	 *
	 * @param capInfo 广告信息
	 * @return 符合显示次数比例的图片信息
	 */
	private LBPromoData.InterstitialCampaignInfo.ImageInfo getShowInterstitialImageInfo(LBPromoData.InterstitialCampaignInfo capInfo){
		// 读取所有图片的图片历史展示次数总和
		int allImageShowCount = 0;
		// Writes each image's stored show count onto its ImageInfo, so the campaign's image
		// objects are changed as a side effect.
		for(LBPromoData.InterstitialCampaignInfo.ImageInfo imgInfo : capInfo.getImageList()){
			String key = "imgshowcount" + imgInfo.getImageId();
			int showCount = Utils.readSharedPreferencesInt(activity, key, 0);
			imgInfo.setShowCount(showCount);
			allImageShowCount += showCount;
		}

		// 找出展示次数与比例差距最大的
		float minP = 999;
		LBPromoData.InterstitialCampaignInfo.ImageInfo willShowImg = null;
		for(LBPromoData.InterstitialCampaignInfo.ImageInfo imgInfo : capInfo.getImageList()){
			// Projected share if this image were shown next, minus its target share; the lowest
			// value is furthest below target. Example: counts 3 and 1 with targets 0.5 each give
			// (4/5)-0.5=0.3 and (2/5)-0.5=-0.1, so the second image is chosen. An empty image list
			// returns null.
			float p = (imgInfo.getShowCount() + 1f) / (allImageShowCount + 1f);
			p = p - imgInfo.getImageShowPercentageFloat();
			if(p < minP){
				minP = p;
				willShowImg = imgInfo;
			}
		}
		return willShowImg;
	}

	/**
	 * apk下载服务已准备好的回调函数
	 *
	 */
	private interface DownloadServiceStartedCallback{
		void onStarted(LBPromoApkDownloadService.DownloadBinder binder, Object userObject);
	}

	/**
	 * 保存DownloadServiceStartedCallback及其用户对象的信息类
	 *
	 */
	private static class DownloadServiceStartedCallbackInfo{
		private DownloadServiceStartedCallback callback;
		private Object userObject;
		public DownloadServiceStartedCallbackInfo(DownloadServiceStartedCallback callback, Object userObject) {
			this.callback = callback;
			this.userObject = userObject;
		}
	}

	/**
	 * 如果有必要，则启动app下载服务，服务启动后会回调传入的callback
	 *
	 * @param callback 服务启动后的回调函数（在UI主线程里）
	 * @param userObject 任意对象，回调函数可以取得并操作此对象
	 */
	private void startDownloadService(DownloadServiceStartedCallback callback, Object userObject){
		// While unbound, the request is queued, startService and bindService are issued again, and
		// the callback runs later from onServiceConnected. Once bound, the callback runs at once
		// with the existing binder.
		if(!apkDownloadServiceConnected){
			apkDownloadServiceStartedCallbackList.add(new DownloadServiceStartedCallbackInfo(callback, userObject));
			// 启动服务
			Intent intent = new Intent(activity, LBPromoApkDownloadService.class);
			// Starting the service as well as binding keeps it running apart from this binding
			// until stopService in stopDownloadServiceForce.
			this.activity.startService(intent);
			this.activity.bindService(intent, apkDownloadServiceConnect, Activity.BIND_AUTO_CREATE);
		}
		else{
			callback.onStarted(apkServiceBinder, userObject);
		}
	}

	/**
	 * 如果没有正在下载和apk下载服务为打开状态，则关闭apk下载服务
	 */
	private void stopDownloadServiceIfNoTask(){
		if(apkDownloadServiceConnected
				&& !apkServiceBinder.haveDownloadingTask()){
			stopDownloadServiceForce();
		}
	}

	/**
	 * 强行停止当前所有apk下载任务并关闭下载服务
	 */
	private void stopDownloadServiceForce(){
		if(apkDownloadServiceConnected){
			// Downloads are cancelled while the binder is still valid, before unbinding.
			apkServiceBinder.cancelAllDownload();
			activity.unbindService(apkDownloadServiceConnect);
			apkDownloadServiceConnected = false;
			apkServiceBinder = null;
		}
		// Runs even when not bound, which lets initSDK stop a service left running from an earlier
		// session.
		activity.stopService(new Intent(activity, LBPromoApkDownloadService.class));
	}

	/**
	 * 数据中心更新数据后的回调函数，更新后异步缓存下一个插页
	 */
	private LBPromoDataCenter.UpdateDataCallback onUpdateDataCallback = new LBPromoDataCenter.UpdateDataCallback() {
		@Override
		public void onCompleted(LBPromoData data, boolean isFromCache) {
			// 只处理读取的缓存数据没有读取服务器数据之前的情况，后面读取过服务器数据的都忽略
			if(!isFromCache || promoData == null)
				promoData = data;
			// Caching is scheduled after every update, even when the data was not used.
			delayCacheNextInterstitial();
		}
	};

	/**
	 * 缓存图片成功/失败的回调函数
	 *
	 */
	private LBPromoData.InterstitialCampaignInfo.ImageInfo.Image.Callback onInterstitialCacheImageCallback = new LBPromoData.InterstitialCampaignInfo.ImageInfo.Image.Callback() {

		@Override
		public void onCompleted(LBPromoData.InterstitialCampaignInfo.ImageInfo.Image image, Bitmap bitmap, boolean isFromCache, Object userObject) {
			LBPromoData.InterstitialCampaignInfo cmpInfo = (LBPromoData.InterstitialCampaignInfo)userObject;
			LBPromoData.InterstitialCampaignInfo.ImageInfo imgInfo = getShowInterstitialImageInfo(cmpInfo);
			Utils.LogDebug("LBPromo cache successful:" + cmpInfo.getCampaignId()
					+ ", image:" + (imgInfo != null ? imgInfo.getImageId() : -1)
					+ ", fromcache:" + isFromCache);
			// The campaign becomes showable here. The bitmap is not kept; showInterstitial fetches
			// it again with getBitmap.
			cachedInterstitial = cmpInfo;
			isCaching = false;
		}

		@Override
		public void onFailed(LBPromoData.InterstitialCampaignInfo.ImageInfo.Image image, Object userObject) {
			LBPromoData.InterstitialCampaignInfo cmpInfo = (LBPromoData.InterstitialCampaignInfo)userObject;
			Utils.LogError("LBPromo cache failed:" + cmpInfo.getCampaignId());
			isCaching = false;
			// Retries after 10 s. Failures are not recorded, so the same campaign may be chosen
			// again.
			delayCacheNextInterstitial(FAIL_RETRY_TIME);
		}

	};

	/**
	 * 显示插页成功/失败的回调函数
	 *
	 */
	private LBPromoData.InterstitialCampaignInfo.ImageInfo.Image.Callback onInterstitialGetImageCallback = new LBPromoData.InterstitialCampaignInfo.ImageInfo.Image.Callback() {

		@Override
		public void onCompleted(LBPromoData.InterstitialCampaignInfo.ImageInfo.Image image, Bitmap bitmap, boolean isFromCache, Object userObject) {
			LBPromoData.InterstitialCampaignInfo cmpInfo = (LBPromoData.InterstitialCampaignInfo)userObject;
			// The dialog reports show, click and close back through onInterstitialCallback with
			// the campaign id.
			LBPromoInterstitialDialog.show(activity, bitmap, cmpInfo.getCampaignId(), onInterstitialCallback);
		}

		@Override
		public void onFailed(LBPromoData.InterstitialCampaignInfo.ImageInfo.Image image, Object userObject) {
			LBPromoData.InterstitialCampaignInfo cmpInfo = (LBPromoData.InterstitialCampaignInfo)userObject;
			Utils.LogError("LBPromo show getimage failed:" + cmpInfo.getCampaignId());
			// Clearing the cached campaign lets the next cacheNextInterstitial select and load
			// again, possibly picking this same campaign.
			cachedInterstitial = null;
			delayCacheNextInterstitial();
		}

	};

	/**
	 * 插页对话框的用户操作回调函数
	 *
	 */
	private LBPromoInterstitialDialog.Callback onInterstitialCallback = new LBPromoInterstitialDialog.Callback() {
		@Override
		public void onInterstitialShow(int campaignId) {
			// The campaign is looked up by id in the current promoData. If the data was replaced
			// and no longer has this id, nothing is recorded or reported.
			LBPromoData.InterstitialCampaignInfo cmpInfo = promoData.findInterstitialCampaignById(campaignId);
			if (cmpInfo != null) {
				String key = "cmpstime" + cmpInfo.getCampaignId();
				// Storing the current time restarts this campaign's frequency interval, which
				// gives it a positive wait in the next selection.
				Utils.writeSharedPreferencesLong(activity, key, System.currentTimeMillis());
				LBPromoData.InterstitialCampaignInfo.ImageInfo showingImgInfo = getShowInterstitialImageInfo(cmpInfo);
				if(showingImgInfo != null){
					key = "imgshowcount" + showingImgInfo.getImageId();
					// Increments the count for the image the selection rule picks from the current
					// counts, which feeds the proportional choice next time.
					Utils.addSharedPreferencesInt(activity, key, 1);
				}
				Utils.LogDebug("LBPromo interstitial show:" + cmpInfo.getCampaignId() + ", image:"
						+ (showingImgInfo != null ? showingImgInfo.getImageId() : -1));
				if(promoEventListener != null)
					promoEventListener.onInterstitialShown();

				// 发送插页展示统计到服务器
				StringBuilder url = buildServerUrlCommonParams(SERVER_URL_SHOW);
				url.append("&campaignId=").append(cmpInfo.getCampaignId());
				httpRequestAsync(url.toString());

				// Cleared after each show so the same ad is not shown twice, and a new selection
				// is scheduled.
				cachedInterstitial = null;
				delayCacheNextInterstitial();
			}
		}

		@Override
		public void onInterstitialClick(int campaignId) {
			LBPromoData.InterstitialCampaignInfo cmpInfo = promoData.findInterstitialCampaignById(campaignId);
			if (cmpInfo != null) {
				Utils.LogDebug("LBPromo interstitial click:" + cmpInfo.getCampaignId());
				if(promoEventListener != null)
					promoEventListener.onInterstitialClick();

				// 发送插页点击统计到服务器
				StringBuilder url = buildServerUrlCommonParams(SERVER_URL_CLICK);
				url.append("&campaignId=").append(cmpInfo.getCampaignId());
				httpRequestAsync(url.toString());

				// 运行应用
				if(!cmpInfo.isAppInstalled(activity)){
					if(cmpInfo.isUrlIsApk()){
						Utils.LogDebug("LBPromo download apk:" + cmpInfo.getAppUrl());
						// The download or install happens in onStartDownloadServiceCallback once
						// the service is bound.
						startDownloadService(onStartDownloadServiceCallback, cmpInfo);
					}
					else{
						Utils.LogDebug("LBPromo open url:" + cmpInfo.getAppUrl());
						cmpInfo.openAppUrl(activity);
					}
				}
				else{
					Utils.LogDebug("LBPromo run app:" + cmpInfo.getPackageName());
					cmpInfo.runApp(activity);
				}
			}
		}

		@Override
		public void onInterstitialClose(int campaignId) {
			LBPromoData.InterstitialCampaignInfo cmpInfo = promoData.findInterstitialCampaignById(campaignId);
			if (cmpInfo != null) {
				Utils.LogDebug("LBPromo interstitial close:" + cmpInfo.getCampaignId());
				if(promoEventListener != null)
					promoEventListener.onInterstitialClose();
			}
		}
	};

	/**
	 * 缓存插页定时检测函数，定时检查是否需要缓存新插页，并在无下载任务时关闭下载服务
	 */
	private Runnable onRefreshCacheTimer = new Runnable() {

		@Override
		public void run() {
			// Re-selects only when something is already cached, so a better campaign can replace
			// it. With nothing cached, this tick does not start caching.
			if(cachedInterstitial != null){
				boolean b = cacheNextInterstitial();
				Utils.LogDebug("LBPromo check cached interstitial, changed=" + b);
			}
			stopDownloadServiceIfNoTask();
			// Reposts itself every 30 s until onPause or release removes it.
			handler.postDelayed(onRefreshCacheTimer, REFRESH_CACHE_TIME);
		}
	};

	/**
	 * 启动apk下载服务后的回调函数
	 */
	private DownloadServiceStartedCallback onStartDownloadServiceCallback = new DownloadServiceStartedCallback() {

		@Override
		public void onStarted(LBPromoApkDownloadService.DownloadBinder binder, Object userObject) {
			LBPromoData.InterstitialCampaignInfo cmpInfo = (LBPromoData.InterstitialCampaignInfo)userObject;
			LBPromoApkDownloadService.ApkStatus apkStatus = binder.getApkStatus(cmpInfo.getAppId(), cmpInfo.getAppUrl(), cmpInfo.getPackageName(), cmpInfo.getAppIdChannel());
			// A finished download is installed, an active one is left alone, and any other status
			// starts a new download.
			if(apkStatus == LBPromoApkDownloadService.ApkStatus.DownloadCompleted)		// 下载成功立即安装
				binder.installApk(cmpInfo.getAppId());
			else if(apkStatus != LBPromoApkDownloadService.ApkStatus.Downloading)		// 如果无下载任务开启，则立即开始下载
				binder.startDownloadApk(cmpInfo.getAppId(), cmpInfo.getAppName());
		}
	};

	/**
	 * apk下载服务的连接回调函数
	 */
	private ServiceConnection apkDownloadServiceConnect = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Utils.LogDebug("LBPromo service disconnect.");
			apkDownloadServiceConnected = false;
			LBPromo.this.apkServiceBinder = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Utils.LogDebug("LBPromo service connected.");
			apkDownloadServiceConnected = true;
			LBPromo.this.apkServiceBinder = (LBPromoApkDownloadService.DownloadBinder) service;
			// The binder is initialised with the activity before any queued callback uses it.
			LBPromo.this.apkServiceBinder.init(activity);
			// 回调所有其他调用者
			for(DownloadServiceStartedCallbackInfo info : apkDownloadServiceStartedCallbackList){
				info.callback.onStarted(LBPromo.this.apkServiceBinder, info.userObject);
			}
			// The list is cleared after draining so each queued request runs only once.
			apkDownloadServiceStartedCallbackList.clear();
		}
	};

	/**
	 * 自定义的异步Http请求方法
	 *
	 * @param url 要请求的url地址
	 */
	private void httpRequestAsync(final String url){
		(new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					// getResponseCode sends the request and waits for the status; the body is
					// never read. Each call starts its own thread, which keeps this network call
					// off the UI thread.
					conn = (HttpURLConnection) (new URL(url)).openConnection();
					Utils.LogDebug("LBPromo requestasync response code:" + conn.getResponseCode());
				} catch (Exception e) {
					Utils.LogError("LBPromo requestasync error:" + e.getMessage());
				} finally {
					if (conn != null)
						conn.disconnect();
				}
			}
		})).start();
	}

}
