package com.squareup.picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RequestTrace {

  public int cacheType = -1; // cacheType
  public String cacheStrategy; // 缓存策略
  public long queuingDuration; // 队列排队时长
  public long queuingDurationCache; // queuingDurationCache
  public long urlTransformDuration; // URL转化时长
  public long totalDuration; //总时长
  public long downloadDuration; //下载时长
  public long downloadSize; //下载图片大小
  public long decodeDuration;   //解码时长
  public long bitmapPixel; // 像素个数
  public int bitmapPixelLevel; // bitmapPixelLevel
  public int originalWidth; // 原图宽
  public int originalHeight; // 原图高
  public long transformDuration; // 处理时长
  public long optimizeStrategy = 0; //优化策略
  public String viewSize; //控件尺寸
  public String originalSize; // 原图尺寸
  public String bitmapSize; // bitmapSize
  public boolean isTransformed; //是否经过了处理
  public boolean isSystemError; //错误码是否为负
  public String transformedUrl; // 处理后的链接
  public String originalUrl; //原图链接
  public String mimeType; // mimeType
  public String bitmapType; //解码格式
  public long startRequestTime; //开始加载图片的时间
  public long endRequestTime;  //结束加载的时间
  public long startCacheTime; //开始从缓存读取的时间
  public long startQueueTime; //开始排队的时间
  public long startTransformTime; //开始进行转化的时间
  public long startDownloadTime;  //进行下载的时间
  public long startDecodeTime;  //进行解码的时间
  public boolean isDownloadSuccess; // isDownloadSuccess
  public boolean isDecodeSuccess; // isDecodeSuccess
  public int hitRequestCache;  // hitRequestCache
  public String colorTag;  // 主色调
  public int errCode; // 请求错误码
  public String errorMsg; // 错误消息
  public boolean isSuccess; // 是否请求成功
  public boolean isPrefetch; // isPrefetch
  public boolean isVenusDomain; // 是否为Venus域名
  public boolean isAnimation; //是否是动图
  public int frameCount; // 帧数
  public int serverType = 0; // serverType
  public boolean hitWebpHash; //是否命中webP缓存
  public long readCacheDuration; // readCacheDuration
  public String webpQualityReason; // webpQualityReason
  public boolean adaptiveCropStrategy; // adaptiveCropStrategy
  public String subErrMsg; // subErrMsg
  public int webpQuality = -1; // webpQuality
  public boolean isAppContext = true; // isAppContext
  public boolean backgroundThread = false; // backgroundThread

  public int cacheTaskCount = -1; // cacheTaskCount
  public int sourceTaskCount = -1; // sourceTaskCount
  public int coreTaskCount = -1; // coreTaskCount
  
  public Map<String, Object> getTags() {
    // isSystemError is recomputed from errCode on every call, so it matches the error code at that
    // moment.
    isSystemError = errCode < 0;
    Map<String, Object> map = new HashMap<String, Object>();
    // putIfNotNull skips null values and putIfNotZero skips zero longs, so those keys are left out
    // of the map rather than holding null.
    putIfNotNull(map, "shrinked", false);
    putIfNotNull(map, "originalSize", originalSize);  // 原始宽高
    putIfNotNull(map, "t1_startReqImgT", startRequestTime);   // 开始请求图片时间
    putIfNotNull(map, "t2_startReqCacheT", startCacheTime);   // 开始请求缓存前
    putIfNotNull(map, "t3_startQueueingT", startQueueTime);      // 开始向队列发起请求
    putIfNotNull(map, "t4_startDownloadT", startDownloadTime);   // 开始下载数据
    putIfNotNull(map, "t5_startDecodeT", startDecodeTime);     // 开始解码数据
    putIfNotNull(map, "t6_startTransformT", startTransformTime); // 开始处理数据
    putIfNotNull(map, "t7_endReqImgT", endRequestTime);    // 完成请求图片时间
    putIfNotNull(map, "isSuccess", isSuccess);
    putIfNotNull(map, "isPrefetch", isPrefetch);
    putIfNotNull(map, "originalUrl", originalUrl);
    putIfNotNull(map, "transformedUrl", transformedUrl);
    putIfNotNull(map, "bitmapSize", bitmapSize);
    putIfNotNull(map, "isDecodeSuccess", isDecodeSuccess);
    putIfNotNull(map, "isDownloadSuccess", isDownloadSuccess);
    putIfNotNull(map, "hitRequestCache", hitRequestCache);
    // Constant values like this are present in every map.
    putIfNotNull(map, "maxConcurrentCount", 0);
    putIfNotNull(map, "bitmapType", bitmapType);
    putIfNotNull(map, "isTransformed", isTransformed);
    putIfNotNull(map, "viewSize", viewSize);
    putIfNotZero(map, "currentDownloadCount",0);  //当前正在下载的数量
    putIfNotNull(map, "autoColortagDuration", 0L);
    putIfNotNull(map, "mimeType", mimeType);
    putIfNotNull(map, "subErrMsg", subErrMsg);
    putIfNotNull(map, "isDegraded", false);

    if (enabled) {
      // 仅在非 null 时放入
      putIfNotNull(map, "colorTag", colorTag);
    }
    // Unlike putIfNotNull, map.put also stores null values, so these keys are present even when
    // null.
    map.put("netErrCode", 0);
    map.put("isVenusDomain", isVenusDomain);
    map.put("isAnimation", isAnimation);
    map.put("frameCount", frameCount);
    map.put("serverType", serverType);
    map.put("isSystemError", isSystemError);
    map.put("bitmapPixelLevel", bitmapPixelLevel);
    map.put("view_width", viewWidth);
    map.put("view_height", viewHeight);
    map.put("bitmap_width", bitmapWidth);
    map.put("bitmap_height", bitmapHeight);
    map.put("original_width", originalWidth);
    map.put("original_height", originalHeight);
    map.put("cacheType", cacheType);
    map.put("errCode", errCode);
    map.put("cacheStrategy", cacheStrategy);
    map.put("adaptiveCropStrategy",adaptiveCropStrategy);
    // Example: decodeDuration = 201 sets isDecodeOverTime and totalDuration = 5001 sets
    // isTotalOverTime, measured in the same units as totalDuration and decodeDuration.
    map.put("isTotalOverTime", totalDuration > 5_000);
    map.put("isDecodeOverTime", decodeDuration > 200);  // 解码时长阈值 200
    map.put("hitWebpHash", hitWebpHash);
    map.put("optimizeStrategy", optimizeStrategy);
    map.put("webpQualityReason", webpQualityReason);
    map.put("isAppContext", isAppContext);
    map.put("coreQueueStrategy", false);
    map.put("useCoreQueue", false);
    map.put("coreQueueAB", null);
    map.put("backgroundThread", backgroundThread);
    return map;
  }


  public Map<String, Object> getErrorTags() {
    Map<String, Object > map = getTags();
    // Rewrites the keys already set by getTags with the same values, adds errorMsg even when it is
    // null,
    // and forces isSuccess to false.
    map.put("isTotalOverTime", totalDuration > 5_000);
    map.put("isDecodeOverTime", decodeDuration > 200);  // 解码时长阈值 200
    map.put("errorMsg",errorMsg);
    putIfNotNull(map, "isSuccess", false);
    return map;
  }

  public Map<String, Object> getDetails(){
    HashMap<String, Object> map = new HashMap<>();
    // Durations go through putIfNotZero, so a zero is left out, while totalDuration is stored even
    // when it is 0.
    putIfNotZero(map, "readCacheDuration", readCacheDuration);
    putIfNotZero(map, "queuingDuration", queuingDuration);
    putIfNotZero(map, "queuingDurationCache", queuingDurationCache);
    putIfNotZero(map, "urlTransformDuration", urlTransformDuration);
    map.put("totalDuration", totalDuration);
    putIfNotZero(map, "downloadDuration", downloadDuration);
    putIfNotZero(map, "decodeDuration", decodeDuration);
    putIfNotZero(map, "bitmapPixel", bitmapPixel);
    putIfNotZero(map, "transformDuration", transformDuration);
    putIfNotZero(map, "downloadSize", downloadSize);
    putIfNotNull(map, "isDegraded", false);
    map.put("server-ip", null);
    map.put("M-TraceId", null);

    map.put("webpQuality", webpQuality);

    map.put("cacheTaskCount", cacheTaskCount);
    map.put("sourceTaskCount", sourceTaskCount);
    map.put("coreTaskCount", coreTaskCount);
    return map;
  }

  public int viewWidth; // view_width
  public int viewHeight; // view_height
  public int bitmapWidth; // bitmap_width
  public int bitmapHeight; // bitmap_height

  private Runnable readyRunnable;
  private volatile boolean ready = false;

  /**
   * Shared by all instances; while false, markReady and runWhenReady do nothing and colorTag is
   * left out of getTags.
   */
  public static boolean enabled = true;

  private volatile static boolean listenersActive = false;

  /**
   * Guarded by synchronizing on itself; snapshotListeners returns a copy, so listeners can be
   * added during callbacks without ConcurrentModificationException.
   */
  private static final ArrayList listeners = new ArrayList<>();

  /**
   * 监听请求的统计信息
   */
  public static abstract class Listener {
    public void onFinish(RequestTrace trace, boolean success) {}

    public void onStep(RequestTrace trace, int step, long value) {}
  }

  private static List<Listener> snapshotListeners() {
    // While listenersActive is false, nothing is registered or notified. Setting it to false does
    // not clear listeners.
    if (!listenersActive) {
      return Collections.emptyList();
    }

    synchronized(listeners) {
      return new ArrayList<>(listeners);
    }
  }

  public static void notifyFinished(RequestTrace trace, boolean success) {
    if (!listenersActive) {
      return;
    }

    for(Listener listener : snapshotListeners()) {
      listener.onFinish(trace, success);
    }
  }

  public static void notifyStep(RequestTrace trace, int step, long value) {
    if (!listenersActive) {
      return;
    }
    
    for(Listener listener : snapshotListeners()) {
      listener.onStep(trace, step, value);
    }
  }

  public static void setListenersActive(boolean active) {
    listenersActive = active;
  }

  public static void addListener(Listener listener) {
    if (!listenersActive || listener == null) {
      return;
    }

    synchronized(listeners) {
      // Duplicates are ignored by equals.
      if (!listeners.contains(listener)) {
        listeners.add(listener);
      }
    }
  }

  /**
   * Marks this trace ready and runs the saved runnable while holding the instance lock.
   * readyRunnable is not cleared, so a second call runs it again.
   */
  public final synchronized void markReady() {
    if (!enabled) {
      return;
    }
    
    ready = true;
    if (readyRunnable != null) {
      readyRunnable.run();
    }
  }

  /**
   * Both codes are negative, so a later call to getTags sets isSystemError to true.
   */
  public final void setError(Exception e) {
    if (e == null) {
      errorMsg = "only cache, but resource not found";
      errCode = -1001;
    } else {
      errorMsg = e.getMessage();
      errCode = -1003;
    }
  }

  /**
  * 已就绪则立即执行，否则保存下来，在 markReady() 中执行
  * */
  public final synchronized void runWhenReady(Runnable runnable) {
    if (!enabled) {
      return;
    }

    if (ready) {
      runnable.run();
    } else {
      // Only the latest runnable is kept; an earlier one is replaced.
      readyRunnable = runnable;
    }
  }

  private void putIfNotNull(Map<String, Object> map, String key, Object obj) {
    if (obj != null) {
      map.put(key, obj);
    }
  }

  /**
   * A measured value of exactly zero cannot be told apart from one that was never set.
   */
  private void putIfNotZero(Map<String, Object> map, String key, long value) {
    if (value != 0) {
      map.put(key, value);
    }
  }
}
