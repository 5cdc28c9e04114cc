/*
 * Collects counted and timed events in memory, writes them to a SQLite store, and posts them in
 * batches to a report endpoint as an encrypted, signed form. Events enter through the static
 * onEvent methods and, after init, either merge into an existing StatisticsBean or add a new one
 * to cacheMap and pendingBeans. A single-thread scheduler runs ReportUploadTask with a fixed
 * delay. Each run writes the cache to the DB, picks one batch, tags it with a shared upid and
 * posts it, and deletes the rows only on a "0" reply. Events recorded before init are dropped.
 */
package com.common.common.statistic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.common.common.AppType;
import com.common.common.BaseActivityHelper;
import com.common.common.FeatureSwitch;
import com.common.common.UserAppHelper;
import com.common.common.net.NetworkChecker;
import com.common.common.net.ServerConfig;
import com.common.common.utils.AppInfoHelper;
import com.common.common.utils.AppLogger;
import com.common.common.utils.ConfigParser;
import com.common.common.utils.CryptoHelper;
import com.common.common.utils.NamedThreadFactory;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sdk.common.utils.AFInfoUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class StatisticAgent {

	// 双检锁/DCL单例模式
	private static volatile StatisticAgent sInstance;

	/**
	 * Set true only by init; the event entry points and onAppForeground return without effect
	 * while it is false.
	 */
	private static boolean initialized;// 是否已初始化

	private static boolean debugMode;

	private StatisticAgent() {
	}

	// 上报协议版本
	private static final String UM_VER = "3.2";

	/**
	 * In accumulated mode the key is eventId+label+date, so later events with the same key add to
	 * the live bean stored here.
	 */
	private ConcurrentHashMap<String, StatisticsBean> cacheMap;
	/**
	 * Holds each bean created by cacheBean in insertion order; in non-accumulated mode this list,
	 * not cacheMap, is what gets saved.
	 */
	private CopyOnWriteArrayList<StatisticsBean> pendingBeans;
	/**
	 * Filled by loadPendingBeans by grouping failed DB rows; each call removes and returns one
	 * batch and leaves the rest for later runs.
	 */
	private HashMap<String, ArrayList<StatisticsBean>> failedBatches; // 上传不成功的批次数据，key=upid

	// Gson对象
	private Gson gson;
	//剔除tstamp的Gson
	private Gson exclusionGson;

	/**
	 * Counts events recorded while uploading is true; flushCache and flushOnClickLimit both reset
	 * it to zero.
	 */
	private int clickCount;

	private StatisticsDbHelper dbHelper;

	/**
	 * Each reschedule method cancels this task without interrupting a run in progress, then
	 * schedules a new one.
	 */
	private ScheduledFuture<?> scheduledTask;// 当前轮询任务

	// 内部处理全部异步执行
	private ExecutorService executor;//线程池,异步执行处理DB和缓存数据

	private Context appContext;

	private RequestQueue requestQueue;

	private ScheduledExecutorService scheduler;// 用于每隔一段时间上传数据

	/**
	 * Set true by the first ReportUploadTask run, after which recordEvent also counts events
	 * toward a DB flush; isDatabaseReady clears it when there is no helper.
	 */
	private boolean uploading = false;

	private CacheFlushTask cacheFlushTask;

	/**
	 * Called only after a successful post, so on any failure the rows stay in the DB for a later
	 * retry.
	 */
	private void deleteUploaded(List<StatisticsBean> beans) {
		dbHelper.deleteBeans(beans);
	}

	/**
	 * Only a body that is exactly "0" after trimming counts as success, e.g. " 0\n" gives "0" and
	 * "ok" gives "-1"; a null body throws inside the try and also yields "-1".
	 */
	private String checkResponse(String response) {
		String res = "-1";
		try {
			// 返回内容为"0"视为成功
			res = !"0".equals(response.trim()) ? "-1" : "0";
		} catch (Exception e) {
			log("同步程序异常，返回数据解析异常:" + e);
		}
		return res;
	}

	/**
	 * Runs synchronously on the scheduler thread: the RequestFuture is both listener and error
	 * listener, so get returns the body, throws ExecutionException on a Volley error, or throws
	 * TimeoutException after 10 s.
	 */
	private String postReport(RqStatisBean params) throws Exception {
		log("开始上传到服务器");
		RequestFuture<String> future = RequestFuture.newFuture();
		Request request = new EncryptedReportRequest(this, Request.Method.POST, buildUrl("/EventStatServ/report.do"), buildParams(params), future, future);
		request.setTag("StatisticsThread");
		getRequestQueue().add(request);

		//future.get()默认是一直等待，会堵塞线程 会导致线程最后无法调度到
		//必须使用带超时的 future.get
		String response = future.get(10000L, TimeUnit.MILLISECONDS);// 任务完成才返回内容
		log("服务器返回：" + response);
		return response;
	}

	/**
	 * Builds yyyyMMdd arithmetically in GMT+8; year*10000 + month*100 + day has eight digits for
	 * any four-digit year, and any other length is reported before the padded fallback is
	 * returned.
	 */
	private String currentDate() {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		String num = (year * 10000 + month * 100 + day) + "";
		if (num.length() == 8) {
			return num;
		}
		try {
			// buly异常提交
			CrashReporter.postException(new Throwable("事件统计的日期格式转换有误超过了8位：" + num));
			log("上报日期格式异常给BUGLY");
		} catch (Exception e) {
		}
		return String.format(Locale.CHINA, "%d%02d%02d", year, month, day);
	}

	/**
	 * Gathers app, channel and device identifiers each time polling is scheduled; an exception
	 * returns null if it happens before rq is created, or a partly filled bean if it happens
	 * after.
	 */
	private RqStatisBean buildRequestBean() {
		RqStatisBean rq = null;
		try {
			String distChn = "";
			//盒子模式下把AfChannel作为channel(安装源)
			if (FeatureSwitch.getBoolean("isJJLDMode", false)) {
				AppLogger.d("COM-StatisticsAgent","示例盒子模式上报");
				distChn = AFInfoUtils.getInstance().getAfChannel();
			} else {
				distChn = UserAppHelper.getAppChannelStatic();
			}

			rq = new RqStatisBean();
			rq.setAdId(BaseActivityHelper.getAdzConfigAppId());
			rq.setOriChnl(UserAppHelper.getUmengChannel());
			if (AppType.SDK.equals(UserAppHelper.getAppType())) {
				// SDK版，应用方的appId
				rq.setAppId(AppInfoHelper.getAppId(UserAppHelper.curApp()));
			} else {
				// 非SDK版，Umeng的appKey
				rq.setAppId(UserAppHelper.getUmengAppKey());
			}
			rq.setPkg(UserAppHelper.curApp().getPackageName());
			rq.setChnl(distChn);
			rq.setDevType("1");
			rq.setOsVer(Build.VERSION.SDK_INT + "");
			rq.setDeviceId(UserAppHelper.getDeviceId(false));
			rq.setAdrid(UserAppHelper.getAndroidId());
			rq.setImei(UserAppHelper.getIMEI());
			rq.setImsi(UserAppHelper.getIMSI());
			rq.setDevsn(UserAppHelper.getCpuId());
			rq.setMac(UserAppHelper.getLocalMacAddress(null));//获取真实Mac

			rq.setAfid(AppInfoHelper.getAfid(UserAppHelper.curApp()));
			rq.setCamp(AppInfoHelper.getCamp(UserAppHelper.curApp()));
			rq.setSite_id(AppInfoHelper.getSiteId(UserAppHelper.curApp()));
			rq.setMedia(AppInfoHelper.getMedia(UserAppHelper.curApp()));
			rq.setFstTime(BaseActivityHelper.getFirstPlayTime(appContext));
			rq.setInstallVer(BaseActivityHelper.getInstallVersion(appContext));
		} catch (Exception e) {
			log("构建requestBean出错，" + e.getMessage());
		}
		return rq;
	}

	/**
	 * Uses the queue passed to init; if that was null, each call builds a new Volley queue that is
	 * not stored.
	 */
	private RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			return Volley.newRequestQueue(appContext);
		} else {
			return requestQueue;
		}
	}

	private static boolean isInitialized() {
		return initialized;
	}

	/**
	 * Creates the one-thread scheduler on first use and then reuses it; delay and interval are in
	 * milliseconds. No task is scheduled when the request bean is null or has an empty appId, so
	 * polling stays stopped until the next schedule call.
	 */
	private void scheduleReport(long delay, long interval) {
		// 避免重复启动线程
		if (scheduler == null) {
			scheduler = Executors.newScheduledThreadPool(1, new NamedThreadFactory("StatisticsThreadPool"));
		}

		RqStatisBean rq = buildRequestBean();
		if (rq == null) {
			return;
		}

		if (!TextUtils.isEmpty(rq.getAppId())) {
			// Each task carries its own request bean and its own finished and retry state.
			ReportUploadTask reportUploadTask = new ReportUploadTask(rq);
			scheduledTask = scheduler.scheduleWithFixedDelay(reportUploadTask, delay, interval, TimeUnit.MILLISECONDS);
		}
	}

	private static boolean isNetworkAvailable() {
		return NetworkChecker.isConnected(UserAppHelper.curApp());
	}

	/**
	 * Skips every field named tstamp on any class, so in accumulated mode the serialized request
	 * omits that field at every nesting level, including inside the data beans.
	 */
	private Gson getExclusionGson() {
		if (exclusionGson == null) {
			ExclusionStrategy exclusionStrategy = new ExclusionStrategy() {
				@Override
				public boolean shouldSkipField(FieldAttributes f) {
					return f.getName().equals("tstamp");
				}
				@Override
				public boolean shouldSkipClass(Class<?> clazz) {
					return false;
				}
			};
			exclusionGson = new GsonBuilder().setExclusionStrategies(exclusionStrategy).create();
		}
		return exclusionGson;
	}

	private Gson getGson() {
		if (gson == null) {
			gson = new Gson();
		}
		return gson;
	}

	/**
	 * On when either the feature switch (default 1) or the parsed online parameter (default 0) is
	 * nonzero, so it is off only when the switch is 0 and the online value resolves to 0.
	 */
	public static boolean isAccumulatedMode() {
		return FeatureSwitch.getInt("isAccumulatedDuration", 1) != 0 || ConfigParser.parseInt(BaseActivityHelper.getOnlineConfigParams("isAccumulatedDuration"), 0) != 0;
	}

	/**
	 * Appends the API path to the base URL configured under the "oldevent" key.
	 */
	private String buildUrl(String apiPath){
		if(debugMode){
			String debugUrl = "http://192.168.10.9:8080";
			log("地址：" + debugUrl);
			return ServerConfig.getInstance().getUrl("oldevent") + apiPath;
		} else {
			return ServerConfig.getInstance().getUrl("oldevent") + apiPath;
		}
	}

	//事件ID，label：事件名称；n：数量
	public static void onEvent(String eventId, String label) {
		// Counts one occurrence with zero duration.
		onEventWithCount(eventId, label, 1);
	}

	public static void onEventWithCount(String eventId, String label, int n) {
		if (!isInitialized()) {
			return;
		}
		getInstance().log("触发事件统计onEvent  event_id(事件ID)/label(事件名称)/n(事件次数)：" + eventId + "/" + label + "/" + n);
		recordEvent(eventId, label, n, 0);
	}

	/**
	 * 事件统计事件时长
	 * @param durationTime : 毫秒
	 */
	public static void onEventDuration(String eventId, long durationTime) {

		onEventDurationWithLabel(eventId, null, durationTime);
	}

	public static void onEventDurationWithLabel(String eventId, String label, long durationTime) {
		// Counts one occurrence and adds durationTime milliseconds to the bean's total.
		recordDuration(eventId, label, 1, durationTime);
	}

	public static void onEventCount(String eventId,int counts) {

		onEventWithCount(eventId, null, counts);
	}

	public static void onSimpleEvent(String eventId) {
		onEvent(eventId, null);
	}

	/**
	 * 记录事件次数和时长
	 * @param eventId 事件ID
	 * @param label 事件名称
	 * @param eventCount 事件次数
	 * @param durationTime 事件时长 毫秒
	 */
	public static void recordDuration(String eventId, String label, int eventCount, long durationTime) {
		if (!isInitialized()) {
			return;
		}
		getInstance().log("触发时长统计onEventDuration  event_id(事件ID)/label(事件名称)/times(次数)/ms(时长)：" + eventId + "/" + label + "/" + eventCount + "/" + durationTime);
		// 记录事件
		recordEvent(eventId, label, eventCount, durationTime);
	}

	private static void recordEvent(String eventId, String label, int n, long ms) {
		// 累计模式下，根据事件ID、事件名称和年月日计算key
		// 否则使用新的UUID
		String date = getInstance().currentDate();
		// In accumulated mode, events with the same id, label and day share one bean; the key is
		// plain concatenation, so a null label becomes the text "null", e.g. "open" + null + date
		// gives "opennull" followed by the date.
		String key = isAccumulatedMode() ? (eventId + label + date) : UserAppHelper.getUUID();
		StatisticsBean bean = getInstance().getCachedBean(key);
		if (bean != null) {
			// 已有缓存，累加次数和时长
			bean.setTimes(bean.getTimes() != null ? (n + bean.getTimes()) : n);
			bean.setDu(bean.getDu() != null ? (ms + bean.getDu()) : ms);
		} else {
			// 新建一条记录放入缓存
			bean = getInstance().newStatisticsBean(eventId, label, date);
			bean.setTimes(n);
			bean.setDu(ms);
			getInstance().cacheBean(key, bean);
		}
		// Before the first upload run, events stay in memory only; after it, each event counts
		// toward the ten-event flush, and the DB helper is recreated if it is null.
		if (getInstance().uploading) {
			getInstance().ensureDatabase(UserAppHelper.curApp());
			getInstance().flushOnClickLimit();
		}
	}

	/**
	 * The same bean object goes into both collections, so increments made through cacheMap are
	 * also seen through pendingBeans.
	 */
	private void cacheBean(String key, StatisticsBean bean) {
		if (cacheMap == null) {
			cacheMap = new ConcurrentHashMap<>();
		}
		if (pendingBeans == null) {
			pendingBeans = new CopyOnWriteArrayList<>();
		}
		cacheMap.put(key, bean);
		pendingBeans.add(bean);
	}

	private StatisticsBean getCachedBean(String uuid) {
		if (cacheMap == null) {
			// 初始化一次
			cacheMap = new ConcurrentHashMap<>();
			return null;
		}
		return cacheMap.get(uuid);
	}

	/**
	 * Each bean gets its own dash-free UUID, a creation time in seconds, the day string, status 1
	 * and the current app version.
	 */
	private StatisticsBean newStatisticsBean(String eventId, String label, String date) {
		StatisticsBean bean = new StatisticsBean();
		bean.setUuid(randomUuid());
		bean.setEvent(eventId);
		bean.setLabel(label);
		bean.setTstamp(System.currentTimeMillis() / 1000);
		bean.setDate(date);
		bean.setStatus(1);
		bean.setVer(getAppVersion(UserAppHelper.curApp()));
		return bean;
	}



	/**
	 * Once init has run, restarts polling with no delay through reportNow.
	 */
	public void onAppForeground() {

		if (!isInitialized()) {
			return;
		}

		reportNow();
	}

	/**
	 * Clears the uploaded flag and starts polling with no initial delay and 2 s between runs;
	 * unlike the other schedule paths, it does not cancel an existing scheduledTask first.
	 */
	public void onAppStart(Context context) {
		PrefsHelper.resetFlag(PrefsHelper.UPLOADED_FLAG);
		log("开始启动上报");
		scheduleReport(0, 2000);
	}

	/**
	 * Opens the DB before setting initialized, so events recorded after this call find dbHelper
	 * set. The executor must be non-null before the eleventh event after uploading starts, because
	 * flushOnClickLimit hands work to it.
	 */
	public static StatisticAgent init(Context context, RequestQueue rq, ExecutorService thread) {
		sInstance = StatisticAgent.getInstance();
		sInstance.appContext = context;
		sInstance.requestQueue = rq;
		sInstance.executor = thread;
		// 初始化数据库
		sInstance.initDatabase(context);
		sInstance.log("初始化完成");
		initialized = true;
		return sInstance;
	}

	public String getAppVersion(Context context) {

		return UserAppHelper.getVersionName(context);
	}

	private void ensureDatabase(Context context) {
		if (!isDatabaseReady()) {
			initDatabase(context);
		}
	}

	/**
	 * dbHelper is assigned before the database is opened, so even when opening or table creation
	 * fails, isDatabaseReady reports true and later DB calls go to this helper.
	 */
	private void initDatabase(Context context) {
		dbHelper = new StatisticsDbHelper(context, null);
		try {
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			dbHelper.createTables(database, new StatisticsDao());
		} catch (Exception e) {
			// 数据库不可用，避免崩溃
		}
	}

	/**
	 * Has a side effect: with no helper it clears uploading, which stops recordEvent from
	 * triggering flushes.
	 */
	private boolean isDatabaseReady() {
		if (dbHelper == null) {
			uploading = false;
			return false;
		}
		return true;
	}

	/**
	 * Produces 32 hex characters: the 36-character UUID string without its four dashes.
	 */
	private String randomUuid() {
		return UUID.randomUUID().toString().replaceAll("-", "");
	}

	/**
	 * The online value is in seconds: "30" gives 30000 ms, and an empty or non-numeric value falls
	 * back to 60000 ms; "0" gives 0.
	 */
	private long getUploadIntervalMs() {
		// eventfreq上报时间，单位s
		String eventFreq = OnlineParamStore.getString("eventfreq_s");
		if (TextUtils.isEmpty(eventFreq)) {
			// 默认1分钟轮询一次
			return 1 * 60 * 1000L;
		}
		log("获取在线参数的轮询时间(秒)：" + eventFreq);
		int freq = 0;
		// 防止参数异常强转出错
		try {
			freq = Integer.valueOf(eventFreq);
		} catch (Exception e) {
			log("在线参数转换失败：" + eventFreq);
			return 1 * 60 * 1000L;
		}
		return freq * 1000L;
	}
	/**
	 * Called after a successful sync: the finished task is cancelled and a new one starts after
	 * the online interval, then repeats every 2 s until it succeeds again.
	 */
	void scheduleNextReport() {
		long delay = getUploadIntervalMs();
		log("成功后延迟：" + delay + "再次轮询");
		if (scheduledTask != null) {
			scheduledTask.cancel(false);
		}
		scheduleReport(delay, 2000);

	}

	/**
	 * Called after 15 failed runs (at least about 30 s at 2 s spacing): waits one minute, then
	 * starts a new task whose retry count is zero.
	 */
	void scheduleRetry() {
		log("失败了15次后，延迟：" + 1 * 60 * 1000 + "再次轮询");
		if (scheduledTask != null) {
			scheduledTask.cancel(false);
		}

		scheduleReport(1 * 60 * 1000, 2000);
	}

	/**
	 * Cancels the current polling and restarts it at once with a freshly built request bean.
	 */
	void reportNow() {
		log("应用切到后台立即上报一次");
		if (scheduledTask != null) {
			scheduledTask.cancel(false);
		}

		scheduleReport(0, 2000);
	}

	private void log(String msg) {
		UserAppHelper.LogD("COM-StatisticsAgent", msg);
	}

	/**
	 * Returns one batch per call, chosen in this order: a batch left in failedBatches; otherwise
	 * rows from queryFailedBeans(1), grouped by upid, returning the first row's group; otherwise
	 * up to 100 rows from queryBeansByVersion for the current version, keeping only the first
	 * row's version; otherwise up to 100 rows from queryUnuploadedBeans. Only batches from the
	 * last two sources get a fresh upid, so a retried batch keeps its upid.
	 */
	private ArrayList<StatisticsBean> loadPendingBeans() {
		// 有批次失败缓存
		if (failedBatches != null && !failedBatches.isEmpty()) {
			// 选择第一批重试
			if (failedBatches.size() > 0) {
				// HashMap iteration order is unspecified, so which stored batch is retried first
				// is arbitrary.
				Object key = failedBatches.keySet().toArray()[0];
				log("发现有上传不成功的缓存数据key：" + key);
				ArrayList<StatisticsBean> failed = failedBatches.get(key);
				// Removed before the upload, so if the upload fails, this batch is found again
				// only through the DB queries on a later run.
				failedBatches.remove(key);
				log("发现有上传不成功的缓存数据条数：" + failed.size());
				return failed;
			}
		}

		List<StatisticsBean> result = new ArrayList<>();

		// 查询未上传的失败条目
		List<StatisticsBean> failedBeans = dbHelper.queryFailedBeans(1);
		if (failedBeans != null && !failedBeans.isEmpty()) {
			log("查询本地DB上传不成功的数据条数：" + failedBeans.size());
			// 新的批次
			if (failedBatches == null) {
				failedBatches = new HashMap<>();
			}
			String firstUpid = "";
			// 按批次上传
			for (StatisticsBean bean : failedBeans) {
				// firstUpid comes from the first row in query order; a row with a null or empty
				// upid leaves the choice to the next row.
				if (TextUtils.isEmpty(firstUpid)) {
					firstUpid = bean.getUpid();
				}
				if (failedBatches.containsKey(bean.getUpid())) {
					failedBatches.get(bean.getUpid()).add(bean);
				} else {
					ArrayList<StatisticsBean> failed = new ArrayList<>();
					failed.add(bean);
					failedBatches.put(bean.getUpid(), failed);
				}
			}
			// 取出第一批返回，其他留在缓存，下次再重试
			result = failedBatches.remove(firstUpid);
		} else {
			// 尝试获取其他版本未上传的数据
			List<StatisticsBean> unuploadedBeans = dbHelper.queryBeansByVersion(1, 100, getAppVersion(UserAppHelper.curApp()));
			if (unuploadedBeans != null && !unuploadedBeans.isEmpty()) {
				log("发现上一版本有没有上传的数据(最大条数100)条数:" + unuploadedBeans.size());
				// 找到上一个版本,只上传第一个版本
				String lastVersion = "";
				for (StatisticsBean bean : unuploadedBeans) {
					if (TextUtils.isEmpty(lastVersion)) {
						lastVersion = bean.getVer();
						log("上一版本的版本号:" + lastVersion);
					}
					// Rows of other versions stay in the DB for later runs, e.g. rows with
					// versions A, A, B send only the two A rows.
					if (bean.getVer().equals(lastVersion)) {
						result.add(bean);
					}
				}

			} else {
				result = dbHelper.queryUnuploadedBeans(1, 100);
				log("查询本地DB未上传的数据条数(最大条数100)：" + result.size());
			}

			//定义一个uuid，准备更新到upid中
			if (!result.isEmpty()) {
				log("最终准备上报的数据条数(最大条数100)：" + result.size());
				// One upid is shared by the whole batch and sent as the request uuid; saving it
				// back lets a failed batch be grouped again by upid.
				String uuid = randomUuid();
				for (StatisticsBean bean : result) {
					bean.setUpid(uuid);

					// A date that is not exactly eight digits is rebuilt in GMT+8 from tstamp
					// (stored in seconds, so multiplied by 1000), or from the current time when
					// tstamp is null.
					if(!TextUtils.isEmpty(bean.getDate()) && !bean.getDate().matches("[0-9]{8}")){
						try {
							// buly异常提交
							Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA);
							long tstamp = (bean.getTstamp() != null) ? bean.getTstamp() * 1000 : System.currentTimeMillis();
							calendar.setTimeInMillis(tstamp);
							int year = calendar.get(Calendar.YEAR);
							int month = calendar.get(Calendar.MONTH) + 1;
							int day = calendar.get(Calendar.DATE);
							final String fixedDate = ((year * 10000 + month * 100 + day) + "");
							CrashReporter.postException(new Throwable("处理-事件统计的日期格式从DB取出有误："+bean.getDate()+",处理后"+ fixedDate));
							log("上报日期格式异常给BUGLY");
							bean.setDate(fixedDate);
						} catch (Exception e){
						}
					}
				}
				dbHelper.saveBeans(result);
			}
		}
		log("准备上传的数据条数：" + result.size());
		// Copies the list only when the chosen one is not already an ArrayList.
		return result instanceof ArrayList ? (ArrayList<StatisticsBean>) result : new ArrayList<>(result);
	}

	/**
	 * The JSON is encrypted and signed, while statVer carries UM_VER in plain text.
	 */
	private HashMap<String, String> buildParams(RqStatisBean rqStatisBean) throws Exception {
		String jsonStr = isAccumulatedMode() ? getExclusionGson().toJson(rqStatisBean, RqStatisBean.class) : getGson().toJson(rqStatisBean, RqStatisBean.class);
		log("入参json：" + jsonStr);
		return buildEncryptedParams(jsonStr, UM_VER, "statVer");
	}

	/**
	 * The payload and the signature are both computed from the same plain JSON; a CryptoHelper
	 * exception propagates up to syncData, which treats it as a failure.
	 */
	private HashMap<String, String> buildEncryptedParams(String jsonStr, String version, String versionField) throws Exception {
		HashMap<String, String> params = new HashMap<>();
		params.put(versionField, version);
		params.put("ENCODE_DATA", CryptoHelper.encrypt(jsonStr));
		params.put("sign", CryptoHelper.sign(jsonStr));
		return params;
	}

	/**
	 * Double-checked locking relies on sInstance being volatile, so other threads see a fully
	 * constructed object.
	 */
	public static StatisticAgent getInstance() {
		if (sInstance == null) {
			// 同步锁
			synchronized (StatisticAgent.class) {
				if (sInstance == null) {
					sInstance = new StatisticAgent();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Offline, the keyed cache is kept, so later events keep merging into the same beans. The
	 * pending list always loses what was copied. Accumulated mode saves one bean per key;
	 * otherwise every pending bean is saved.
	 */
	private void flushCache(boolean precondition) {
		// 需要先将缓存里的更新写到本地DB
		if (cacheMap != null && !cacheMap.isEmpty()) {
			log("将缓存写入到本地DB cache size:" + cacheMap.size());
			Map<String, StatisticsBean> map = new HashMap<>();
			map.putAll(cacheMap);
			// cacheMap becomes non-empty only through cacheBean, which also creates pendingBeans,
			// so this copy never sees a null list.
			ArrayList<StatisticsBean> unique = new ArrayList<>(pendingBeans);
			if (precondition) {
				// Only the copied entries leave, so events cached meanwhile stay for the next flush.
				map.forEach(cacheMap::remove);
				log("网络可连接，清理缓存");
			}
			pendingBeans.removeAll(unique);
			if (isAccumulatedMode()) {
				dbHelper.saveBeans(map.values());
			} else {
				dbHelper.saveBeans(unique);
			}
			// Resetting the counter here means each sync also restarts the ten-event count.
			clickCount = 0;
		}
	}

	/**
	 * Runs only while uploading is true; the eleventh event since the last reset queues the single
	 * reused CacheFlushTask on the executor.
	 */
	private void flushOnClickLimit() {
		// 事件多次,设置阈值超过就写新数据到数据库中
		clickCount++;
		if (clickCount > 10) {
			// 事件超过阈值,暂时先写死
			log("点击次数超过阈值" + 10);
			if (cacheFlushTask == null) {
				cacheFlushTask = new CacheFlushTask();
			}
			executor.execute(cacheFlushTask);
			clickCount = 0;
		}
	}

	/**
	 * Returns 1 when there is nothing to send or the server replies "0", and -1 when offline, on
	 * any other reply, or on any exception; ReportUploadTask counts each -1 toward its limit of
	 * 15. The DB write happens even offline so cached events are kept, but the cache is cleared
	 * only when the network is available.
	 */
	private int syncData(RqStatisBean rq) {

		int EXEC_RESULT_SUCC = 1;
		int EXEC_RESULT_FAIL = -1;

		boolean networkAvailable = isNetworkAvailable();
		// 先将缓存写入本地DB，有网络时同时清理缓存
		flushCache(networkAvailable);

		if (networkAvailable) {
			// 在线，开始上传
			ArrayList<StatisticsBean> pendings = loadPendingBeans();
			if (pendings == null || pendings.isEmpty()) {
				log("没有要同步的数据");
				return EXEC_RESULT_SUCC;
			}
			// The batch upid serves as the request uuid, so each retry of the same batch sends the
			// same uuid.
			rq.setUuid(pendings.get(0).getUpid());

			// The version comes from the first bean, so a batch from an older version is reported
			// under that version; an empty version falls back to the current one.
			if(TextUtils.isEmpty(pendings.get(0).getVer())){
				rq.setAppVer(getAppVersion(UserAppHelper.curApp()));
			} else {
				rq.setAppVer(pendings.get(0).getVer());
			}

			// 传oaid
			String oaid = BaseActivityHelper.getOAID();
			rq.setOaid(oaid == null ? "" : oaid);

			// sdk合作方为1，非sdk合作方为0
			if(AppType.SDK.equals(UserAppHelper.getAppType())){
				rq.setProxy("1");
			} else {
				rq.setProxy("0");
			}

			rq.setData(pendings);
			try {
				String response = postReport(rq);

				if (!"0".equals(checkResponse(response))) {
					log("同步失败");
					return EXEC_RESULT_FAIL;
				}
				log("上传服务器成功");
				// The flag is set and the rows are deleted only after a "0" reply; any failure
				// leaves the rows for a later run.
				PrefsHelper.setFlag(PrefsHelper.UPLOADED_FLAG);// 当上传成功后，再设置已上传标志
				deleteUploaded(pendings);// 删除已经同步
				log("删除已同步的本地数据");
				return EXEC_RESULT_SUCC;
			} catch (InterruptedException e) {
				log("同步失败，InterruptedException:" + e.getMessage());
				// Restores the interrupt status that catching InterruptedException cleared.
				Thread.currentThread().interrupt();
			} catch (ExecutionException e) {
				log("同步失败，ExecutionException:" + e.getMessage());
			} catch (TimeoutException e) {
				log("同步失败 TimeoutException:" + e.getMessage());
			} catch (Exception e) {
				log("同步程序异常，err:" + e);
			}
			return EXEC_RESULT_FAIL;
		}
		log("没有网络");
		return EXEC_RESULT_FAIL;
	}

	/**
	 * Scheduled as a plain Runnable with a fixed delay; once finished is set, each run returns at
	 * once until the reschedule call cancels the task.
	 */
	private class ReportUploadTask extends TimerTask {
		boolean finished = false;
		/**
		 * The retry count belongs to each task, so a new task from scheduleReport starts again at
		 * zero.
		 */
		int retryCount = 0;

		private RqStatisBean rq;

		public ReportUploadTask(RqStatisBean rq) {
			this.rq = rq;
		}

		@Override
		public void run() {
			log("子线程轮询开始");
			if (finished) {
				log("子线程已结束");
				return;
			}

			// Without a DB helper the run returns without counting a retry, so polling keeps
			// trying at each interval.
			if (!isDatabaseReady()) {
				log("没有初始化");
				return;
			}

			// 标记已开始上报，之后的事件会触发缓存写入DB
			uploading = true;

			// Exceptions are caught here because an exception that escapes a scheduled task stops
			// all of its later runs.
			try {
				int result = syncData(rq);
				if (result == 1) {
					log("数据上报成功");
					finished = true;
					getInstance().scheduleNextReport();
				} else {
					// 失败重试次数限制
					retryCount++;
					log("上报失败，重试次数：" + retryCount);
					if (retryCount >= 15) {
						log("上报失败，重试大于了要求次数：" + 15);
						finished = true;
						getInstance().scheduleRetry();
					}
				}

			} catch (Exception e) {
				log("轮询程序异常：" + e.getMessage());
			}
			log("等待下一次轮询");
		}
	}

	/**
	 * A non-static inner class, so a subclass outside StatisticAgent must supply an enclosing
	 * instance, as EncryptedReportRequest does with agent.super.
	 */
	class FormStringRequest extends StringRequest {
		private HashMap<String, String> params;

		public FormStringRequest(int method, String url, HashMap<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
			super(method, url, listener, errorListener);
			this.params = params;
			// Sets a 10 s socket timeout, zero retries and a backoff multiplier of 1, which
			// matches the 10 s future timeout in postReport.
			setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
		}

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			// With null params, Volley's default null is returned and no form body is sent.
			return (params != null) ? params : super.getParams();
		}

		/** True when the form is encrypted with CryptoHelper, which a header then tells the server. */
		protected boolean useFrameworkEncryption() {
			return false;
		}

		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			if (!useFrameworkEncryption()) {
				return super.getHeaders();
			}
			// The parent headers are copied before adding one, because Volley's default header map
			// is an immutable empty map.
			Map<String, String> headers = new HashMap<>(super.getHeaders());
			headers.put("X-Form-Encryption", "CryptoHelper");
			return headers;
		}
	}

	/**
	 * Saves the current cache to the DB without clearing it; only flushCache removes entries,
	 * during a sync.
	 */
	private class CacheFlushTask implements Runnable {
		@Override
		public void run() {
			if (!isDatabaseReady()) {
				return;
			}
			log("将缓存写入本地DB size: " + cacheMap.size());
			if (isAccumulatedMode()) {
				if (cacheMap == null || cacheMap.isEmpty()) {
					return;
				}
				dbHelper.saveBeans(cacheMap.values());
			} else {
				if (pendingBeans == null || pendingBeans.isEmpty()) {
					return;
				}
				// A copy is saved so the save works on a fixed list while new events may still be
				// appended.
				ArrayList<StatisticsBean> beans = new ArrayList<>(pendingBeans);
				dbHelper.saveBeans(beans);
			}
		}
	}
}
