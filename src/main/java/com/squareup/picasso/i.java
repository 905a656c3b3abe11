package com.squareup.picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class i {

  public int A = -1; // cacheType
  public String J; // 缓存策略
  public long v; // 队列排队时长
  public long w; // queuingDurationCache
  public long t; // URL转化时长
  public long s; //总时长
  public long x; //下载时长
  public long H; //下载图片大小
  public long y;   //解码时长
  public long a; // 像素个数
  public int R; // bitmapPixelLevel
  public int O; // 原图宽
  public int P; // 原图高
  public long z; // 处理时长
  public long S = 0; //优化策略
  public String f; //控件尺寸
  public String c; // 原图尺寸
  public String b; // bitmapSize
  public boolean E; //是否经过了处理
  public boolean W; //错误码是否为负
  public String e; // 处理后的链接
  public String d; //原图链接
  public String h; // mimeType
  public String r; //解码格式
  public long j; //开始加载图片的时间
  public long p;  //结束加载的时间
  public long k; //开始从缓存读取的时间
  public long l; //开始排队的时间
  public long o; //开始进行转化的时间
  public long m;  //进行下载的时间
  public long n;  //进行解码的时间
  public boolean i; // isDownloadSuccess
  public boolean g; // isDecodeSuccess
  public int q;  // hitRequestCache
  public String Y;  // 主色调
  public int D; // 请求错误码
  public String F; // 错误消息
  public boolean B; // 是否请求成功
  public boolean C; // isPrefetch
  public boolean X; // 是否为Venus域名
  public boolean V; //是否是动图
  public int U; // 帧数
  public int T = 0; // serverType
  public boolean Q; //是否命中webP缓存
  public long u; // readCacheDuration
  public String b0; // webpQualityReason
  public boolean I; // adaptiveCropStrategy
  public String G; // subErrMsg
  public int c0 = -1; // webpQuality
  public boolean d0 = true; // isAppContext
  public boolean h0 = false; // backgroundThread

  public int e0 = -1; // cacheTaskCount
  public int f0 = -1; // sourceTaskCount
  public int g0 = -1; // coreTaskCount
  
  public Map<String, Object> m() {
    // W is recomputed from D on every call, so it matches the error code at that moment.
    W = D < 0;
    Map<String, Object> map = new HashMap<String, Object>();
    // f skips null values and g skips zero longs, so those keys are left out of the map rather
    // than holding null.
    f(map, "shrinked", false);
    f(map, "originalSize", c);  // 原始宽高
    f(map, "t1_startReqImgT", j);   // 开始请求图片时间
    f(map, "t2_startReqCacheT", k);   // 开始请求缓存前
    f(map, "t3_startQueueingT", l);      // 开始向队列发起请求
    f(map, "t4_startDownloadT", m);   // 开始下载数据
    f(map, "t5_startDecodeT", n);     // 开始解码数据
    f(map, "t6_startTransformT", o); // 开始处理数据
    f(map, "t7_endReqImgT", p);    // 完成请求图片时间
    f(map, "isSuccess", B);
    f(map, "isPrefetch", C);
    f(map, "originalUrl", d);
    f(map, "transformedUrl", e);
    f(map, "bitmapSize", b);
    f(map, "isDecodeSuccess", g);
    f(map, "isDownloadSuccess", i);
    f(map, "hitRequestCache", q);
    // Constant values like this are present in every map.
    f(map, "maxConcurrentCount", 0);
    f(map, "bitmapType", r);
    f(map, "isTransformed", E);
    f(map, "viewSize", f);
    g(map, "currentDownloadCount",0);  //当前正在下载的数量
    f(map, "autoColortagDuration", 0L);
    f(map, "mimeType", h);
    f(map, "subErrMsg", G);
    f(map, "isDegraded", false);

    if (i0) {
      // 仅在非 null 时放入
      f(map, "colorTag", Y);
    }
    // Unlike f, map.put also stores null values, so these keys are present even when null.
    map.put("netErrCode", 0);
    map.put("isVenusDomain", X);
    map.put("isAnimation", V);
    map.put("frameCount", U);
    map.put("serverType", T);
    map.put("isSystemError", W);
    map.put("bitmapPixelLevel", R);
    map.put("view_width", K);
    map.put("view_height", L);
    map.put("bitmap_width", M);
    map.put("bitmap_height", N);
    map.put("original_width", O);
    map.put("original_height", P);
    map.put("cacheType", A);
    map.put("errCode", D);
    map.put("cacheStrategy", J);
    map.put("adaptiveCropStrategy",I);
    // Example: y = 201 sets isDecodeOverTime and s = 5001 sets isTotalOverTime, measured in the
    // same units as s and y.
    map.put("isTotalOverTime", s > 5_000);
    map.put("isDecodeOverTime", y > 200);  // 解码时长阈值 200
    map.put("hitWebpHash", Q);
    map.put("optimizeStrategy", S);
    map.put("webpQualityReason", b0);
    map.put("isAppContext", d0);
    map.put("coreQueueStrategy", false);
    map.put("useCoreQueue", false);
    map.put("coreQueueAB", null);
    map.put("backgroundThread", h0);
    return map;
  }


  public Map<String, Object> l() {
    Map<String, Object > map = m();
    // Rewrites the keys already set by m with the same values, adds errorMsg even when F is null,
    // and forces isSuccess to false.
    map.put("isTotalOverTime", s > 5_000);
    map.put("isDecodeOverTime", y > 200);  // 解码时长阈值 200
    map.put("errorMsg",F);
    f(map, "isSuccess", false);
    return map;
  }

  public Map<String, Object> k(){
    HashMap<String, Object> map = new HashMap<>();
    // Durations go through g, so a zero is left out, while totalDuration is stored even when it is
    // 0.
    g(map, "readCacheDuration", u);
    g(map, "queuingDuration", v);
    g(map, "queuingDurationCache", w);
    g(map, "urlTransformDuration", t);
    map.put("totalDuration", s);
    g(map, "downloadDuration", x);
    g(map, "decodeDuration", y);
    g(map, "bitmapPixel", a);
    g(map, "transformDuration", z);
    g(map, "downloadSize", H);
    f(map, "isDegraded", false);
    map.put("server-ip", null);
    map.put("M-TraceId", null);

    map.put("webpQuality", c0);

    map.put("cacheTaskCount", e0);
    map.put("sourceTaskCount", f0);
    map.put("coreTaskCount", g0);
    return map;
  }

  public int K; // view_width
  public int L; // view_height
  public int M; // bitmap_width
  public int N; // bitmap_height

  private Runnable Z;
  private volatile boolean a0 = false;

  /**
   * Shared by all instances; while false, e and j do nothing and colorTag is left out of m.
   */
  public static boolean i0 = true;

  private volatile static boolean k0 = false;

  /**
   * Guarded by synchronizing on itself; b returns a copy, so listeners can be added during
   * callbacks without ConcurrentModificationException.
   */
  private static final ArrayList j0 = new ArrayList<>();

  /**
   * 监听请求的统计信息
   */
  public static abstract class a_2 {
    public void a(i trace, boolean success) {}

    public void b(i trace, int step, long value) {}
  }

  private static List<a_2> b() {
    // While k0 is false, nothing is registered or notified. Setting it to false does not clear j0.
    if (!k0) {
      return Collections.emptyList();
    }

    synchronized(j0) {
      return new ArrayList<>(j0);
    }
  }

  public static void c(i trace, boolean success) {
    if (!k0) {
      return;
    }

    for(a_2 listener : b()) {
      listener.a(trace, success);
    }
  }

  public static void d(i trace, int step, long value) {
    if (!k0) {
      return;
    }
    
    for(a_2 listener : b()) {
      listener.b(trace, step, value);
    }
  }

  public static void a(boolean listenersActive) {
    k0 = listenersActive;
  }

  public static void h(a_2 listener) {
    if (!k0 || listener == null) {
      return;
    }

    synchronized(j0) {
      // Duplicates are ignored by equals.
      if (!j0.contains(listener)) {
        j0.add(listener);
      }
    }
  }

  /**
   * Marks this trace ready and runs the saved runnable while holding the instance lock. Z is not
   * cleared, so a second call runs it again.
   */
  public final synchronized void e() {
    if (!i0) {
      return;
    }
    
    a0 = true;
    if (Z != null) {
      Z.run();
    }
  }

  /**
   * Both codes are negative, so a later call to m sets W to true.
   */
  public final void i(Exception e) {
    if (e == null) {
      F = "only cache, but resource not found";
      D = -1001;
    } else {
      F = e.getMessage();
      D = -1003;
    }
  }

  /**
  * 已就绪则立即执行，否则保存下来，在 e() 中执行
  * */
  public final synchronized void j(Runnable runnable) {
    if (!i0) {
      return;
    }

    if (a0) {
      runnable.run();
    } else {
      // Only the latest runnable is kept; an earlier one is replaced.
      Z = runnable;
    }
  }

  private void f(Map<String, Object> map, String key, Object obj) {
    if (obj != null) {
      map.put(key, obj);
    }
  }

  /**
   * A measured value of exactly zero cannot be told apart from one that was never set.
   */
  private void g(Map<String, Object> map, String key, long value) {
    if (value != 0) {
      map.put(key, value);
    }
  }
}
