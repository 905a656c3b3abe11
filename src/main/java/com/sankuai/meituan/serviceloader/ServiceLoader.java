/*
 * Resolves a service interface's class name to a table of key-to-implementation-class-name
 * entries, and turns those names into instances. Every public lookup first runs loadMeta once. It
 * then asks serviceMap, whose get builds the table with buildImplMap on the first request for a
 * name, caches it and hands back a copy. findImpls narrows that table to one key or keeps all of
 * it. newLoader wraps the result in a ServiceInstanceLoader, while loadServicesWithArgs
 * instantiates each class through InstanceFactory. The shared static state (the loaded flag,
 * voidImpls, the error handler and the application context) is set by init or by the first lookup,
 * whichever comes first.
 */
package com.sankuai.meituan.serviceloader;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Looks up service implementations registered per interface name and key,
 * and creates instances of them on demand.
 * <p>
 * ServiceLoader saves the registrations in {@link #serviceMap}.
 */
public final class ServiceLoader {

  /**
   *  mappingInterfaceClass -> Map<loadMapKey, implClassName>
   */
  private static final Map<String, Map<String, String>> serviceMap = new MetaMap();

  private static volatile Map<String, Map<String, String>> metaInfo;

  /**
   * Maps implementation class names to Void.class. initVoidImpls fills it during loadMeta, and
   * loadMeta falls back to an empty map if that left it null. It has package access and is
   * volatile, so other code in the package sees whatever map loadMeta last assigned.
   */
  static volatile Map<String, Object> voidImpls;

  /**
   * Set only at the end of loadMeta, whether or not initVoidImpls threw, so it means loading was
   * attempted, not that it worked. Being volatile lets isLoaded read it without taking the class
   * lock that loadMeta holds.
   */
  private static volatile boolean loaded = false;

  /**
   * Receives every error passed to reportError. Until init is given a non-null handler it stays
   * null and reported errors are dropped. init never sets it back to null.
   */
  private static ErrorHandler errorHandler;

  /**
   * Application context saved by saveAppContext. While it is null, class loading falls back to the
   * loader that defined ServiceLoader. It is read at each lookup, so a lookup made before init
   * uses that fallback loader.
   */
  private static Context appContext;

  /**
   * Static and synchronized, so the class lock makes concurrent first callers wait until one of
   * them has filled the shared state. After a completed run every later call returns at the flag
   * check.
   */
  private static synchronized void loadMeta() {
    // The check sits inside the lock, so two threads racing through a first lookup cannot both run
    // initVoidImpls.
    if (loaded) {
      return;
    }

    // Any Throwable from filling voidImpls is caught and reported, not thrown, so a lookup call
    // does not fail because of it. voidImpls then keeps whatever entries were put before the
    // failure.
    try {
      initVoidImpls();
    } catch (Throwable e) {
      // The error reaches a handler only if one was set before this first run. init sets the
      // handler before it calls loadMeta, so failures in that run reach it. If the handler itself
      // throws, the exception leaves loadMeta before loaded is set, and the next lookup runs the
      // whole load again.
      reportError(new RuntimeException("ServiceLoader fail to load meta info.", e));
    }

    // These defaults make metaInfo and voidImpls non-null once loaded is true, so readers need no
    // null check after loading.
    if (metaInfo == null) {
      metaInfo = Collections.emptyMap();
    }
    // voidImpls can be null here only when initVoidImpls threw before it assigned the field.
    if (voidImpls == null) {
      voidImpls = Collections.emptyMap();
    }
    // Assigned last, after both maps. Because the field is volatile, a thread that reads true
    // through isLoaded also sees those assignments.
    loaded = true;
  }

  /**
   * Create an instance loader for the registered implementations.
   *
   * @param mappingInterfaceClass which target
   * @param uniqueKey             which strategy
   * @return ServiceInstanceLoader object, or null if nothing is registered
   * @see ServiceInstanceLoader
   */
  public static <T> ServiceInstanceLoader<T> newLoader(final Class<T> mappingInterfaceClass, String uniqueKey) {
    // Unlike loadServicesWithArgs there is no null check here, so a null interface class throws
    // NullPointerException from getName. A null or empty uniqueKey selects every registered
    // implementation; any other key selects at most the one stored under it.
    Map<String, String> map = findImpls(mappingInterfaceClass.getName(), uniqueKey);
    // The map is empty when the interface has no registrations or the key is not among them. Both
    // cases lead to the null return below, so callers must check the result for null.
    if (!map.isEmpty()) {
      // The map passed on is either a fresh HashMap copy or an immutable single-entry map from
      // findImpls, never the cached table itself. The class loader is chosen now from appContext,
      // so a loader created before init gets ServiceLoader's own class loader.
      return new ServiceInstanceLoader<T>(map, uniqueKey,
        appContext == null ? ServiceLoader.class.getClassLoader() : appContext.getClassLoader());
    }

    // Example: IPreDownload with key "x" gives an empty map in findImpls and ends here with null.
    return null;
  }

  /**
   * Narrows an interface's table by key. A null or empty key gives all entries, a registered key
   * gives exactly one, and an unregistered key gives none. The result is never null.
   */
  private static Map<String, String> findImpls(String mappingInterfaceClassName, String uniqueKey) {
    // Triggers the once-only load, so a lookup made before init still finds voidImpls filled.
    loadMeta();
    // MetaMap.get never returns null. For an unknown name it builds an empty table, caches it and
    // returns a new HashMap copy, so this method can hand the map back without copying again.
    Map<String, String> metaDataMap = serviceMap.get(mappingInterfaceClassName);
    // Unknown interface names stop here. For example, "java.lang.Runnable" reaches buildImplMap's
    // default branch and gives an empty map.
    if (metaDataMap.isEmpty()) {
      return Collections.emptyMap();
    }
    // TextUtils.isEmpty is true for both null and "", so either value returns the whole table. For
    // IPreDownload that is four entries, keyed mach, msc, titansx and mrn.
    if (TextUtils.isEmpty(uniqueKey)) {
      return metaDataMap;
    }
    // Keys match exactly and case-sensitively. Under IMsiApi, for example, VideoPreLoadApi and
    // VideoPreloadApi are two distinct keys that name different classes.
    String implClassName = metaDataMap.get(uniqueKey);
    // Covers a key that is not in the table. HashMap.get returns null for it, and isEmpty treats
    // null as empty.
    if (TextUtils.isEmpty(implClassName)) {
      return Collections.emptyMap();
    }
    // An immutable one-entry map. Traced for IPreDownload with key "msc", it holds msc mapped to
    // com.meituan.android.mercury.msc.adaptor.core.MSCAdaptorPreload.
    return Collections.singletonMap(uniqueKey, implClassName);
  }

  /**
   * Init ServiceLoader.
   *
   * @param mctx         The context in Application is recommend. Maybe is null.
   * @param errorHandler Receives errors reported by the loader; ignored if null.
   */
  public static void init(Context mctx, ErrorHandler errorHandler) {
    // A null handler keeps the current one rather than clearing it. So init(ctx, h) followed by
    // init(ctx, null) still reports to h.
    if (errorHandler != null) {
      ServiceLoader.errorHandler = errorHandler;
    }
    // The context is saved before loadMeta runs. saveAppContext ignores null, so a null mctx keeps
    // any context saved earlier.
    saveAppContext(mctx);
    // Does nothing if a lookup already triggered loading before init. Any failure from that
    // earlier run went only to the handler that existed at the time.
    loadMeta();
  }

  /**
   * Load all service by interface and strategy(clientId), creating an instance of each registered implementation.
   *
   * @param mappingInterfaceClass Your service interface class
   * @param uniqueKey             which strategy
   * @param args                  passed on when creating the instances
   * @deprecated use {@link #newLoader(Class, String)} instead
   */
  @Deprecated
  public static <T> List<T> loadServicesWithArgs(Class<T> mappingInterfaceClass, String uniqueKey, Object... args) {
    // A null interface class yields an empty list instead of an exception.
    if (mappingInterfaceClass == null) {
      return Collections.emptyList();
    }
    // Narrows by key in the same way as newLoader: a null or empty key means every registered
    // implementation.
    Map<String, String> nameMap = findImpls(mappingInterfaceClass.getName(), uniqueKey);
    // Returning here skips choosing a class loader and allocating the result list.
    if (nameMap.isEmpty()) {
      return Collections.emptyList();
    }
    // Sized to the number of names. The list ends up shorter when some instances cannot be
    // created.
    List<T> impls = new ArrayList<>(nameMap.size());
    // Chosen once for all entries. appContext is read now, so the loader depends on whether init
    // or saveAppContext ran earlier.
    ClassLoader classLoader = appContext == null ? ServiceLoader.class.getClassLoader() : appContext.getClassLoader();
    // nameMap is a HashMap copy or a singleton map. The order of instances in the result therefore
    // follows HashMap iteration, not the order of the put calls in buildImplMap.
    for (Map.Entry<String, String> entry : nameMap.entrySet()) {
      String className = entry.getValue();
      // An entry without a class name is skipped without being reported. A failed creation below
      // is handled differently.
      if (TextUtils.isEmpty(className)) {
        continue;
      }
      // The cast is unchecked, and nothing here compares the created object's type with
      // mappingInterfaceClass. args is passed as given, and it is null when the call comes through
      // loadServices.
      T impl = (T) InstanceFactory.newInstance(classLoader, className, args);
      // A null result counts as a failed creation. It is reported together with its key and class
      // name, and the loop continues with the remaining entries.
      if (impl == null) {
        Exception ex = new Exception("serviceloader fail to create instance for key=" + entry.getKey() + " className=" + className);
        // Reported rather than thrown, so one failing implementation does not stop the others. The
        // caller only sees a shorter list.
        reportError(ex);
      } else {
        impls.add(impl);
      }
    }
    // May be empty but is never null. For example, if two of the eight ITagProcessor classes come
    // back null, the list holds six instances and two errors are reported.
    return impls;
  }

  /**
   * Report throwable error to the component {@link ErrorHandler}
   *
   * @param e the throwable caused by
   */
  static void reportError(Throwable e) {
    // Reads the static field once into a local, so the null check and the call use the same
    // handler even if init replaces it in between.
    ErrorHandler handler = errorHandler;
    if (handler != null) {
      // Called synchronously on the reporting thread. Inside loadMeta this happens while the class
      // lock is held, and anything the handler throws propagates to the code that called
      // reportError.
      handler.onError(e);
    }
  }

  /**
   * Returns the MetaMap itself after loading. Its get returns copies, and its put, putAll, remove
   * and clear change nothing. keySet, size and entrySet cover only the interfaces that have been
   * looked up so far, not every name buildImplMap knows.
   */
  public static Map<String, Map<String, String>> getMetaMap() {
    loadMeta();
    return serviceMap;
  }

  /**
   * Stores the application context of mctx, not mctx itself. A null mctx or a null application
   * context leaves the earlier value in place. This method does not trigger loading.
   */
  public static void saveAppContext(Context mctx) {
    if (mctx != null && mctx.getApplicationContext() != null) {
      appContext = mctx.getApplicationContext();
    }
  }

  /**
   * Builds the implementation map of an interface on first access and caches it.
   * Mutating methods are ignored.
   */
  private static final class MetaMap implements Map<String, Map<String, String>> {

    /**
     * Maps an interface name to its built table. Only get adds entries. Unknown names are cached
     * as empty maps too, so once any name has been looked up, containsKey reports true for it.
     */
    private final ConcurrentHashMap<String, Map<String, String>>
        cache = new ConcurrentHashMap<>();

    /**
     * Returns a copy of the implementation map of the given interface name.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final Map<String, String> get(Object name) {
      // With a null name, ConcurrentHashMap.get throws NullPointerException before any table is
      // built.
      Map<String, String> map = cache.get(name);
      // The cached table is never returned directly. Each caller gets its own HashMap, so changes
      // a caller makes to the result stay local to that caller.
      if (map != null) {
        return new HashMap<>(map);
      }
      // A key that is not a String throws ClassCastException here. The cache lookup above only
      // returns null for such a key.
      String mappingInterfaceClassName = ((String) name);
      // Two threads that miss the cache at the same time may both build. buildImplMap gives equal
      // content for the same name, so whichever put lands last leaves the same table.
      map = buildImplMap(mappingInterfaceClassName);
      cache.put(mappingInterfaceClassName, map);

      // Copied here as well, so the first caller also gets a private map and cannot change the
      // cached table.
      return new HashMap<>(map);
    }

    //virtual put and clear method
    @Override
    public final void clear() {
    }

    /**
     * Answers from the cache only. It is false for a registered interface that nobody has looked
     * up yet, and true for an unknown name once it has been looked up.
     */
    @Override
    public final boolean containsKey(Object name) {
      return cache.containsKey(name);
    }

    /**
     * Compares against the cached tables with Map.equals. For example, a map holding net mapped to
     * com.meituan.metrics.traffic.report.NetReportProviderImpl matches once AbsNetReportProvider
     * has been looked up.
     */
    @Override
    public final boolean containsValue(Object value) {
      return cache.containsValue(value);
    }

    /**
     * Ignores both arguments and returns an empty map, not a previous value. The cache is
     * unchanged and registrations come only from buildImplMap.
     */
    @Override
    public final Map<String, String> put(String name, Map<String, String> map) {
      return Collections.emptyMap();
    }

    /**
     * Returns the cache's own entry view, not a copy, and it covers only the names looked up so
     * far.
     */
    @Override
    public final Set<Map.Entry<String, Map<String, String>>> entrySet() {
      return cache.entrySet();
    }

    /**
     * True until the first get, even though buildImplMap knows many interface names.
     */
    @Override
    public final boolean isEmpty() {
      return cache.isEmpty();
    }

    /**
     * Names of the interfaces looked up so far, including unknown ones that mapped to empty
     * tables.
     */
    @Override
    public final Set<String> keySet() {
      return cache.keySet();
    }

    /**
     * Does nothing with the given entries.
     */
    @Override
    public final void putAll(Map<? extends String, ? extends Map<String, String>> map) {
    }

    /**
     * Leaves the cache untouched and returns an empty map instead of a removed value.
     */
    @Override
    public final Map<String, String> remove(Object name) {
      return Collections.emptyMap();
    }

    /**
     * Counts cached names, not the interfaces buildImplMap knows. It is 0 before any lookup and 1
     * after findImpls for IPreDownload alone.
     */
    @Override
    public final int size() {
      return cache.size();
    }

    /**
     * The cached tables themselves, not copies of them.
     */
    @Override
    public final Collection<Map<String, String>> values() {
      return cache.values();
    }
  }

  /**
   * Returns a new mutable HashMap on every call, holding one interface's
   * key-to-implementation-class entries. A name it does not know gives an empty map. Interface
   * names are matched in the form Class.getName produces.
   */
  private static Map<String, String> buildImplMap(String interfaceClassName) {
    Map<String, String> map = new HashMap<>();
    // A null name throws NullPointerException here, so no table is ever built or cached for null.
    Objects.requireNonNull(interfaceClassName);
    // A String switch matches by hashCode and then equals, so matching is exact and
    // case-sensitive. Each break stops the case from falling through and adding the next
    // interface's entries to this map.
    switch (interfaceClassName) {
      case "com.sankuai.eh.component.service.spi.IViewBuilder":
        map.put("eh_component_web_viewbuilder", "com.sankuai.eh.component.web.widget.ComponentViewBuilder");
        break;
      case "com.meituan.android.mrn.interfaces.split.IMRNInstancePoolManager":
        map.put("mrn_instance_pool_impl", "com.meituan.android.mrn.engine.MRNInstancePoolUtilsImpl");
        break;
      // Keys live only inside one interface's table. "net" here and "net" under FFPProvider name
      // different classes without any clash.
      case "com.meituan.metrics.AbsNetReportProvider":
        map.put("net", "com.meituan.metrics.traffic.report.NetReportProviderImpl");
        break;
      // Two entries, so an empty key yields both providers, while the key MRNJSRuntimeInfoProvider
      // or MSCJSRuntimeInfoProvider selects one of them.
      case "com.meituan.metrics.JSRuntimeInfoProvider":
        map.put("MRNJSRuntimeInfoProvider", "com.meituan.android.mrn.module.jshandler.MRNJSRuntimeInfoProvider");
        map.put("MSCJSRuntimeInfoProvider", "com.meituan.msc.modules.service.MSCJSRuntimeInfoProvider");
        break;
      case "com.meituan.metrics.FFPProvider":
        map.put("net", "com.meituan.metrics.traffic.report.FFPProviderNetImpl");
        break;
      case "com.meituan.metrics.IMetricsFragmentLifecycleDispatcher":
        map.put("metrics_fragment_lifecycle_dispatcher", "com.meituan.metrics.lifecycle.MetricsFragmentLifecycleDispatcherImpl");
        break;
      case "com.meituan.metrics.CIPCacheProtocol":
        map.put("metrics_horn_cache_protocol", "com.meituan.CIPCacheProtocolImpl");
        break;
      case "com.meituan.metrics.MetricsFFPProvider":
        map.put("ffp", "com.meituan.android.common.weaver.impl.rfc.MetricsFFPImpl");
        break;
      case "com.meituan.metrics.MetricsChangeRelease":
        map.put("metrics_change_release", "com.meituan.MetricsChangeReleaseImpl");
        break;
      case "com.meituan.metrics.IMetricsMSCPageRouteProvider":
        map.put("metrics_msc_page_route_provider", "com.meituan.metrics.lifecycle.MSCPageRouteManager");
        break;
      case "com.meituan.metrics.ResourceWatermark":
        map.put("resource_watermark", "com.meituan.metrics.common.ResourceWatermarkImpl");
        break;
      case "com.meituan.msc.common.lib.preload.IMSCPreloadBiz":
        map.put("mscPreloadBiz", "com.meituan.msc.modules.preload.MSCPreloadBizImpl");
        break;
      case "com.meituan.android.common.weaver.interfaces.ffp.IFFPTopPage":
        map.put("ffp", "com.meituan.android.common.weaver.impl.utils.FFPTopPageImpl");
        break;
      // The keys msc and mrn also appear under IPreDownload. Each lookup resolves within its own
      // interface's table, so the two sets never mix.
      case "com.meituan.msi.api.preload.IContainerPreloadBizProvider":
        map.put("msc", "com.meituan.msc.modules.api.msi.preload.MscPreloadProvider");
        map.put("mrn", "com.meituan.android.mrn.interfaces.msi.MRNPreloadBizProvider");
        break;
      case "com.meituan.android.mtc.api.use.MTCCustomizeBridgeAbility":
        map.put("infinite.config", "com.sankuai.waimai.irmo.canvas.bridge.InfiniteConfigBridge");
        map.put("infinite.option", "com.sankuai.waimai.irmo.canvas.bridge.InfiniteOptionBridge");
        map.put("infinite.report", "com.sankuai.waimai.irmo.canvas.bridge.InfiniteReportBridge");
        break;
      // Eight tag processors. loadServices with a null key tries to create all eight, one instance
      // for each entry.
      case "com.sankuai.waimai.mach.ITagProcessor":
        map.put("swiper", "com.sankuai.waimai.mach.component.swiper.SwiperTagProcessor");
        map.put("indicator", "com.sankuai.waimai.mach.component.indicator.IndicatorTagProcessor");
        map.put("scroller", "com.sankuai.waimai.mach.component.scroller.ScrollerTagProcessor");
        map.put("countdown", "com.sankuai.waimai.mach.component.countdown.CountDownTagProcessor");
        map.put("wm-effect", "com.sankuai.waimai.irmo.mach.effect.WmEffectTagProcessor");
        map.put("irmo-effect", "com.sankuai.waimai.irmo.render.IrmoEffectTagProcessor");
        map.put("infinite-canvas", "com.sankuai.waimai.irmo.canvas.mach.MachCanvasProcessor");
        map.put("wm-vap", "com.sankuai.waimai.irmo.mach.vap.VapTagProcessor");
        break;
      // Keys containing dots are matched as whole strings, and case matters. So "MRN.openPage" and
      // "mrn.setStorage" share no prefix handling; each is an independent key.
      case "com.dianping.titans.js.jshandler.BaseJsHandler":
        map.put("MRN.switchPage", "com.meituan.android.mrn.module.jshandler.pageRouter.SwitchPageJsHandler");
        map.put("MRN.openPage", "com.meituan.android.mrn.module.jshandler.pageRouter.OpenUrlWithResultCustomHandler");
        map.put("MRN.closePage", "com.meituan.android.mrn.module.jshandler.pageRouter.PageCloseJsHandler");
        map.put("MRN.listContainers", "com.meituan.android.mrn.module.jshandler.pageRouter.ListContainersHandler");
        map.put("MRN.getBundleInfo", "com.meituan.android.mrn.module.jshandler.MRNInfoJsHandler");
        map.put("MRN.callNativeModules", "com.meituan.android.mrn.knb.CallNativeModuleJsHandler");
        map.put("MRN.preLoadByPageURL", "com.meituan.android.mrn.module.jshandler.MRNDeepPreLoadJsHandler");
        map.put("MRN.request", "com.meituan.android.mrn.module.jshandler.RequestJSHandler");
        map.put("MRN.mapi", "com.meituan.android.mrn.module.jshandler.MapiRequestJsHandler");
        map.put("MRN.getABStrategy", "com.meituan.android.mrn.module.jshandler.ABTestStrategyJsHandler");
        map.put("MRN.lxTrack", "com.meituan.android.mrn.module.jshandler.StatisticsJsHandler");
        map.put("MRN.currentSNTPTimeInterval", "com.meituan.android.mrn.module.jshandler.SNTPTimeJsHandler");
        map.put("MRN.registerHorn", "com.meituan.android.mrn.module.jshandler.RegisterHornJsHandler");
        map.put("share.base64FileConvert", "com.sankuai.android.share.jshandler.ShareSdkToLocalImageHandler");
        map.put("getAccessibilityStatus", "com.dianping.titans.js.jshandler.GetAccessibilityStatusJsHandler");
        map.put("meituan.getUIConfig", "com.meituan.passport.jsbridge.UIConfigJSHandler");
        map.put("meituan.getLoginAuthTicket", "com.meituan.passport.jsbridge.GetAuthTicketJSHandler");
        map.put("meituan.otherLoginType", "com.meituan.passport.otherlogintype.OtherTypeLoginJsHandler");
        map.put("meituan.loginByWechat", "com.meituan.passport.oauthlogin.jsbridge.WechatLoginJSHandler");
        map.put("meituan.bindWechat", "com.meituan.passport.oauthlogin.jsbridge.WechatBindJSHandler");
        map.put("meituan.bindQQ", "com.meituan.passport.oauthlogin.jsbridge.QQBindJSHandler");
        map.put("meituan.showChinaOperatorLoginDialog", "com.meituan.passport.onekeylogin.jsbridge.ShowOperatorLoginDialog");
        map.put("meituan.changeUserWithGetList", "com.meituan.passport.changeuser.GetUserListJSHandler");
        map.put("meituan.changeUserWithDeleUser", "com.meituan.passport.changeuser.DeleteUserJSHandler");
        map.put("meituan.changeUserWithLogin", "com.meituan.passport.changeuser.UserLoginJSHandler");
        map.put("meituan.uploadPortrait", "com.meituan.passport.jsbridge.uploadportrait.UploadPortraitJSHandler");
        map.put("meituan.updateUserInfo", "com.meituan.passport.jsbridge.UpdateUserInfo");
        map.put("location.getLocationFingerprint", "com.meituan.android.common.locate.util.LocationFingerprintJsHandler");
        map.put("location.getLocationFingerprintWithGzip", "com.meituan.android.common.locate.util.LocationFingerprintWithGzipJsHandler");
        map.put("speechAsr.startRecognize", "com.meituan.ai.speech.sdk.knb.JsStartRecogHandler");
        map.put("speechAsr.endRecognize", "com.meituan.ai.speech.sdk.knb.JsStopRecogHandler");
        map.put("speechAsr.init", "com.meituan.ai.speech.sdk.knb.JsInitSpeechRecognizerHandler");
        map.put("speechAsr.getSpeechSDKInfo", "com.meituan.ai.speech.sdk.knb.JsSDKInfoHandler");
        map.put("privacy.getHistories", "com.meituan.android.privacy.histories.PrivacyHistoriesJsHandler");
        map.put("map.preloadMap", "com.meituan.msi.lib.map.api.knb.MapPreloadJSHandler");
        map.put("uuid.getoaid", "com.meituan.android.common.unionid.oneid.OaidJsHandler");
        map.put("getOfflineBundle", "com.dianping.titans.offline.bridge.GetOfflineBundleJsHandler");
        map.put("unregisterServiceWorker", "com.dianping.titans.offline.bridge.UnregisterServiceWorkerJsHandler");
        map.put("yoda.yodaInfo", "com.meituan.android.yoda.bridge.knb.YodaInfoJsHandler");
        map.put("yoda.getSensorData", "com.meituan.android.yoda.bridge.knb.GetSensorDataJsHandler");
        map.put("yoda.startPickSensorData", "com.meituan.android.yoda.bridge.knb.StartPickSensorDataJsHandler");
        map.put("yoda.stopPickSensorData", "com.meituan.android.yoda.bridge.knb.StopPickSensorDataJsHandler");
        map.put("yoda.resizeDialogVerifySize", "com.meituan.android.yoda.bridge.knb.PopWindowResizeJsHandler");
        map.put("yoda.useMobileNetRequest", "com.meituan.android.yoda.bridge.knb.UseMobileNetRequestJsHandler");
        map.put("mrn.setStorage", "com.meituan.android.mrn.module.jshandler.storage.MRNSetStorageJsHandler");
        map.put("mrn.getStorage", "com.meituan.android.mrn.module.jshandler.storage.MRNGetStorageJsHandler");
        map.put("mrn.clearStorage", "com.meituan.android.mrn.module.jshandler.storage.MRNClearStorageJsHandler");
        map.put("mlive.liveNetFlowInfoReport", "com.sankuai.meituan.mtlive.core.jsbrige.LiveNetFlowInfoJsHandler");
        map.put("arcamera.startCardScanner", "com.meituan.android.edfu.cardscanner.JsHandler.CardScanJsHandler");
        break;
      case "com.meituan.passport.api.OperatorLoginDialogProvider":
        map.put("passport.operatorlogin.dialog", "com.meituan.passport.onekeylogin.moduleinterface.OperatorLoginDialogProviderImpl");
        break;
      case "com.meituan.passport.api.ReportExChangeLoginProvider":
        map.put("passport.exchange.report", "com.meituan.passport.moduleinterface.ReportExChangeLoginImpl");
        break;
      case "com.meituan.passport.api.IPassportProvider":
        map.put("passport.status.debug", "com.meituan.passport.moduleinterface.PassportProviderImpl");
        break;
      case "com.meituan.passport.api.CheckLogoutServiceProvider":
        map.put("passport.check.logout.service", "com.meituan.passport.moduleinterface.CheckLogoutServiceProviderImpl");
        break;
      case "com.meituan.passport.interfaces.OAuthProvider":
        map.put("passport.oauthlogin", "com.meituan.passport.oauthlogin.moduleinterface.OAuthModuleInterface");
        break;
      case "com.meituan.passport.interfaces.OperatorProvider":
        map.put("passport.operatorlogin", "com.meituan.passport.onekeylogin.moduleinterface.OperatorModuleInterface");
        break;
      case "com.meituan.passport.standard.IMTInterceptorProvider":
        map.put("passport.mt.interceptor", "com.meituan.passport.standard.InterceptorProviderImpl");
        break;
      case "com.meituan.passport.standard.interfaces.IPassportOperationProvider":
        map.put("passport.operation.provider", "com.meituan.passport.interceptor.standard.PassportOperationProviderImpl");
        break;
      // All five class names in this case also appear in voidImpls.
      case "com.meituan.mark.baseline.MarkResource":
        map.put("mark.ffp2.resource.shell-common", "com.meituan.mark.ability.ffp2_shell_common.FFP2ShellCommon");
        map.put("mark.horn.resource.monitor", "com.meituan.mark.ability.horn_monitor.HornMonitorResource");
        map.put("mark.horn.resource.sharkpush", "com.meituan.mark.ability.horn_sharkpush.HornSharkPushResource");
        map.put("mark.horn.resource.uuid", "com.meituan.mark.ability.horn_uuid.HornUUIDResource");
        map.put("mark.push.resource.push-logan", "com.meituan.mark.ability.push_logan.PushLoganResource");
        break;
      case "com.meituan.android.paybase.moduleinterface.payment.PayActionListener":
        map.put("ThirdPayResultUtils", "com.meituan.android.paymentchannel.utils.ThirdPayResultUtils");
        break;
      case "com.meituan.android.neohybrid.protocol.view.LoadingDialog":
        map.put("loading_default", "com.meituan.android.neohybrid.app.base.view.DefaultLoadingImpl");
        map.put("modal", "com.meituan.android.neohybrid.feature.view.LoadingModalDialog");
        break;
      // "hybrid_cashier" and "hybridcashier" are separate keys naming different classes, so a
      // lookup must use the exact spelling.
      case "com.meituan.android.paycommon.lib.IInitSDK":
        map.put("Payment_service_init", "com.meituan.android.cashier.preorder.PaymentServiceInit");
        map.put("hybrid_cashier", "com.meituan.android.hybridcashier.HybridCashierAPI");
        map.put("standardCashier", "com.meituan.android.cashier.StandardCashierInit");
        map.put("meituan_pay", "com.meituan.android.pay.init.MeituanPayInit");
        map.put("cashier", "com.meituan.android.cashier.common.CashierInit");
        map.put("one_click", "com.meituan.android.cashier.oneclick.hybrid.OneClickInit");
        map.put("hybridcashier", "com.meituan.android.cashier.hybridwrapper.HybridCashierInit");
        map.put("hybridPrePosedMTCashier", "com.meituan.android.cashier.mtpay.HybridPrePosedMTCashierInit");
        break;
      case "com.meituan.android.mrn.component.pageview.IMRNPageViewProvider":
        map.put("mrn_page_view_knb_provider", "com.meituan.android.mrn.knb.KNBPageViewProvider");
        map.put("mrn_page_view_mrn_provider", "com.meituan.android.mrn.component.MRNPageViewProvider");
        break;
      case "com.meituan.android.paybase.moduleinterface.payment.Payer":
        map.put("upsepay", "com.meituan.android.finthirdpayadapter.payer.UPSEPayer");
        map.put("unionflashpay", "com.meituan.android.finthirdpayadapter.payer.UPFlashPayer");
        break;
      // The keys knb, nsf, loading, ui, exception, recce and doc_prefetch recur under NeoPlugin,
      // and some under NeoBridge, each naming a different class per interface.
      case "com.meituan.android.neohybrid.protocol.config.BasePluginConfig":
        map.put("knb", "com.meituan.android.neohybrid.kernel.webview.config.KNBConfig");
        map.put("nsf", "com.meituan.android.neohybrid.protocol.config.NSFConfig");
        map.put("loading", "com.meituan.android.neohybrid.protocol.config.LoadingConfig");
        map.put("ui", "com.meituan.android.neohybrid.protocol.config.UIConfig");
        map.put("exception", "com.meituan.android.neohybrid.protocol.config.ExceptionConfig");
        map.put("recce", "com.meituan.android.neohybrid.protocol.config.RecceConfig");
        map.put("doc_prefetch", "com.meituan.android.neohybrid.app.base.config.DocPrefetchConfig");
        break;
      case "com.meituan.android.paybase.moduleinterface.payment.UPPayAPI":
        map.put("UPPayHandle", "com.meituan.android.finthirdpayadapter.payer.UPPayHandle");
        break;
      case "com.sankuai.meituan.ipredownload.IPreDownloadDDD":
        map.put("ddd", "com.meituan.met.mercury.load.preload.DDLoaderPreload");
        break;
      case "com.meituan.android.mercury.msc.adaptor.core.IMSCPreDownloadResultListener":
        map.put("MSCPreDownloadResultListener", "com.meituan.msc.modules.update.MSCPreDownloadResultListener");
        break;
      case "com.meituan.android.pay.base.config.Config":
        map.put("pay_hybrid_business_invocation_config", "com.meituan.android.paycommon.lib.hybrid.remote.HybridBusinessInvocationRemoteConfigImpl");
        map.put("pay_container_config", "com.meituan.android.pay.common.component.container.remote.PayContainerRemoteConfigImpl");
        break;
      case "com.sankuai.meituan.address.PTAddressProvider":
        map.put("met_address_provider", "com.sankuai.meituan.address.StoredAddressProvider");
        break;
      case "com.meituan.msi.api.location.MsiLocationLoaderCreator":
        map.put("msi_location_loader_creator", "com.meituan.msi.location.MSILocationLoader");
        break;
      case "com.sankuai.waimai.machpro.component.MPComponent":
        map.put("infinite-effect", "com.sankuai.waimai.irmo.render.machpro.InfEffectMPComponent");
        break;
      case "com.meituan.android.neohybrid.protocol.bridge.NeoBridge":
        map.put("decrypt", "com.meituan.android.neohybrid.app.base.bridge.command.DecryptBridgeCommand");
        map.put("doc_prefetch", "com.meituan.android.neohybrid.app.base.bridge.DocPrefetchBridge");
        map.put("encrypt", "com.meituan.android.neohybrid.app.base.bridge.command.EncryptBridgeCommand");
        map.put("loading", "com.meituan.android.neohybrid.app.base.bridge.command.LoadingBridgeCommand");
        map.put("lx", "com.meituan.android.neohybrid.app.base.bridge.command.LxBridgeCommand");
        map.put("network", "com.meituan.android.neohybrid.app.base.bridge.command.NetworkBridgeCommand");
        map.put("nsf", "com.meituan.android.neohybrid.app.base.bridge.command.NSFBridgeCommand");
        map.put("openHiddenWebView", "com.meituan.android.neohybrid.app.base.bridge.command.OpenHiddenWebViewBridgeCommand");
        map.put("openPage", "com.meituan.android.neohybrid.app.base.bridge.command.OpenPageBridgeCommand");
        map.put("raptor", "com.meituan.android.neohybrid.app.base.bridge.command.RaptorBridgeCommand");
        map.put("toast", "com.meituan.android.neohybrid.app.base.bridge.command.ToastBridgeCommand");
        map.put("ui", "com.meituan.android.neohybrid.app.base.bridge.command.UIBridgeCommand");
        break;
      case "com.meituan.android.mrn.IMRNPackageBuilder":
        map.put("payment", "com.meituan.android.cashier.preorder.mrn.PaymentPackageBuilder");
        map.put("effect-view", "com.sankuai.waimai.irmo.render.mrn.MrnEffectViewPackageBuilder");
        map.put("ratex_package_builder", "com.meituan.acatx.mrn.RaTeXPackageBuilder");
        map.put("sakbus", "com.meituan.android.sakbus.mrn.BusPackageBuilder");
        break;
      case "com.meituan.android.recce.ReccePlugin":
        map.put("PayPlugin", "com.meituan.android.recce.pay.ReccePayPlugin");
        map.put("RecceStatisticsPlugin", "com.meituan.android.recce.statistics.RecceStatisticsPlugin");
        map.put("StatisticsPlugin", "com.meituan.android.recce.reporter.StatisticsPlugin");
        map.put("RecceBridgePlugin", "com.meituan.android.recce.common.bridge.RecceBridgePlugin");
        map.put("RecceOfflinePlugin", "com.meituan.android.recce.offline.RecceOfflinePlugin");
        map.put("RecceSoPlugin", "com.meituan.android.recce.so.RecceSoPlugin");
        break;
      case "com.sankuai.meituan.skyeye.library.core.ISkyeyeMonitor":
        map.put("skyeye", "com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorImpl");
        break;
      case "com.meituan.msi.component.IMsiComponent":
        map.put("MSINestedPageView", "com.meituan.msi.container.nested.component.MSINestedPageView");
        map.put("NativeRenderEffectVideo", "com.meituan.msi.effectvideo.NativeRenderEffectVideo");
        map.put("MSIInput", "com.meituan.msi.api.component.input.Input");
        map.put("MSITextArea", "com.meituan.msi.api.component.textaera.TextArea");
        map.put("MSIVideo_New", "com.meituan.android.msi_video.MsiNativeVideo");
        map.put("MSICanvas", "com.meituan.msi.api.component.canvas.MsiNativeCanvas");
        map.put("msi_web_view_video", "com.meituan.android.msi_video.VideoPlayerApi");
        map.put("MSIMap", "com.meituan.msi.lib.map.api.MscNativeMapDelegate");
        map.put("MSINativeRenderRecommendView", "com.meituan.android.pt.mtsuggestion.msi.relatedsuggestion.NativeRenderRecommendView");
        break;
      case "com.sankuai.meituan.kernel.net.IBrotliService":
        map.put("cronet_brotli_service", "com.meituan.cronet.nativec.BrotliServiceImpl");
        break;
      case "com.sankuai.meituan.location.core.collect.ICollectUtil":
        map.put("locate.collectUtil", "com.meituan.android.common.locate.CollectUtil");
        break;
      // "logan" here and "logan" under IMsiApi resolve to different classes, because each lookup
      // is scoped to one interface name.
      case "com.meituan.android.cipstorage.CIPSBusinessCleaner":
        map.put("container", "com.meituan.android.mrn.monitor.MRNCIPSBusinessCleaner");
        map.put("logan", "com.dianping.networklog.LoganCIPSBusinessCleaner");
        break;
      case "com.sankuai.meituan.kernel.net.INetFactory":
        map.put("kernel", "com.sankuai.meituan.kernel.net.impl.INetFactoryImpl");
        break;
      case "com.sankuai.meituan.common.net.request.IRequestListener":
        map.put("mt_common_net_request_listener_service", "com.sankuai.meituan.kernel.net.controller.impl.RequestListenerImpl");
        break;
      case "com.meituan.android.cashier.common.ICashier":
        map.put("preorder_cashier", "com.meituan.android.cashier.preorder.CommonHalfPageCashierAdapter");
        map.put("hybrid_standard_cashier", "com.meituan.android.cashier.hybridwrapper.HybridStandardCashierAdapter");
        map.put("hybrid_pre_guide_cashier", "com.meituan.android.cashier.preguide.PreGuideCashier");
        map.put("meituanpay_component", "com.meituan.android.cashier.mtpay.MeituanPayComponentCashierAdapter");
        map.put("hybrid_preposed_mtcashier", "com.meituan.android.cashier.mtpay.HybridPrePosedMTCashierAdapter");
        map.put("native_standard_cashier", "com.meituan.android.cashier.NativeStandardCashierAdapter");
        map.put("oneclickpay", "com.meituan.android.cashier.oneclick.OneClickCashier");
        map.put("pay_defer_sign", "com.meituan.android.cashier.preguide.PayDeferSignCashier");
        map.put("weekpay", "com.meituan.android.cashier.mtpay.WeekPayCashierAdapter");
        map.put("web_cashier", "com.meituan.android.cashier.web.WebCashierAdapter");
        break;
      case "com.meituan.android.neohybrid.framework.compat.MTAppAdapter":
        map.put("mt_app_adapter", "com.meituan.android.neohybrid.app.base.app.MTAppAdapterImpl");
        break;
      case "com.meituan.android.neohybrid.protocol.kernel.WebCompat":
        map.put("webview", "com.meituan.android.neohybrid.kernel.webview.KNBWebCompatImpl");
        map.put("recce", "com.meituan.android.neohybrid.kernel.recce.RecceWebCompatImpl");
        break;
      case "com.sankuai.meituan.common.net.request.NetControllerCenterService":
        map.put("mt_net_controller_center_service_key", "com.sankuai.meituan.kernel.net.controller.impl.NetControllerCenterImpl");
        break;
      // The biggest table, with more than two hundred put calls. A null or empty key returns every
      // entry, and loadServices would then try to create each one. A lookup with a key returns at
      // most one entry.
      case "com.meituan.msi.api.IMsiApi":
        map.put("msi_IChooseLocation", "com.meituan.msi.addapter.location.IChooseLocation");
        map.put("msi_IGetCityById", "com.meituan.msi.addapter.city.IGetCityById");
        map.put("msi_IGetCityByIdSync", "com.meituan.msi.addapter.city.IGetCityByIdSync");
        map.put("msi_cropImage", "com.meituan.msi.api.cropimage.ICropImage");
        map.put("msi_impl_default_swimlane_get_swimlane", "com.meituan.msi.api.impl.swimlane.GetSwimlaneApi");
        map.put("msi_interface_swimlane_get_swimlane", "com.meituan.msi.api.swimlane.IGetSwimlaneApi");
        map.put("msi_publish_sub_event", "com.meituan.msi.api.event.PublishSubApi");
        map.put("msi_process", "com.meituan.msi.api.process.ProcessApi");
        map.put("msi_step", "com.meituan.android.msi.step.StepApi");
        map.put("msi_IPickCity", "com.meituan.msi.addapter.pickcity.IPickCity");
        map.put("msi_getCityById_mt", "com.meituan.msi.cityinfo.GetCityByIdApi");
        map.put("msi_pickCity_mt", "com.meituan.msi.pickcity.PickCityApi");
        map.put("pay_wechat_pay_score", "com.meituan.android.paymentchannel.bridge.MSIOpenWechatPayScore");
        map.put("mapiMsiApi", "com.meituan.msi.mapi.MapiMsiApi");
        map.put("sound", "com.meituan.msi.api.audio.SoundApi");
        map.put("catdesk_updatehost", "com.meituan.acatx.msi.UpdateHostApiImpl");
        map.put("catdesk_login", "com.meituan.acatx.msi.CatDeskLoginApi");
        map.put("catdesk_push", "com.meituan.acatx.push.CatDeskPushApi");
        map.put("catx_check_host", "com.meituan.acatx.msi.CheckHostApiImpl");
        map.put("user", "com.meituan.msi.adapter.mtlogin.IMtLogin");
        map.put("abTest", "com.meituan.msi.api.abtest.IABTest");
        map.put("IMsiABTestInterface", "com.meituan.msi.api.abtest.IMsiABTest");
        map.put("image", "com.meituan.msi.api.image.ImageApi");
        map.put("CreateBarcodeApi", "com.meituan.msi.api.image.createbarcode.CreateBarcodeApi");
        map.put("mt_scanCode", "com.meituan.msi.api.scancode.IScanCode");
        map.put("mt_scanImage", "com.meituan.msi.api.scanimage.ScanImage");
        map.put("IMsiScanCode", "com.meituan.msi.api.scancode.IMsiScanCode");
        map.put("IMsiScanImage", "com.meituan.msi.api.scanimage.IMsiScanImage");
        map.put("chooseContact", "com.meituan.msi.api.contact.ChooseContactApi");
        map.put("addPhoneContact", "com.meituan.msi.api.contact.AddPhoneContactApi");
        map.put("IFileApiInterface", "com.meituan.msi.api.file.IFileApi");
        map.put("FileSystemManager", "com.meituan.msi.api.file.FileApi");
        map.put("FileHashMsiDefault", "com.meituan.msi.api.file.FileHash");
        map.put("OpenDocumentApi", "com.meituan.msi.api.file.OpenDocumentApi");
        map.put("storage", "com.meituan.msi.api.storage.StorageApi");
        map.put("network", "com.meituan.msi.api.network.NetworkTypeApi");
        map.put("location", "com.meituan.msi.api.location.LocationApi");
        map.put("chooseLocation_default_impl", "com.meituan.msi.api.location.ChooseLocationApi");
        map.put("openLocation_default_impl", "com.meituan.msi.api.location.OpenLocationApi");
        map.put("cityinfo", "com.meituan.msi.cityinfo.GetSelectedCityInfo");
        map.put("address", "com.meituan.msi.api.address.ChooseAddress");
        map.put("phoneCall", "com.meituan.msi.api.phonecall.MakePhoneCallApi");
        map.put("msiSendSMS", "com.meituan.msi.api.sendmessage.SendSMSApi");
        map.put("systemInfo", "com.meituan.msi.api.systeminfo.SystemInfoApi");
        map.put("statusBar", "com.meituan.msi.api.systemui.statusbar.StatusBarApi");
        map.put("reportMsi", "com.meituan.msi.api.report.ReportMSIMetricsApi");
        map.put("report", "com.meituan.msi.api.report.ReportApi");
        map.put("jumptolink", "com.meituan.msi.api.router.RouterApi");
        map.put("upload_new", "com.sankuai.meituan.kernel.net.msi.UploadApi");
        map.put("download_new", "com.sankuai.meituan.kernel.net.msi.DownloadApi");
        map.put("request_new", "com.sankuai.meituan.kernel.net.msi.RequestApi");
        map.put("video", "com.meituan.msi.api.video.VideoApi");
        map.put("component_video", "com.meituan.android.msi_video.VideoPlayerApi");
        map.put("invoicetitle", "com.meituan.msi.addapter.invoicetitle.IchooseInvoiceTitle");
        map.put("AppAuthorizeSettingMsi", "com.meituan.msi.api.systeminfo.AppAuthorizeSetting");
        map.put("sniffer", "com.meituan.msi.api.sniffer.SnifferApi");
        map.put("logan", "com.meituan.msi.api.Logan.LoganAPI");
        map.put("alita", "com.meituan.msi.api.Alita.AlitaApi");
        map.put("getUTMInfo", "com.meituan.msi.api.utm.GetUTMInfoApi");
        map.put("lx", "com.meituan.lx.MsiLx");
        map.put("schema", "com.meituan.msi.api.schema.OpenLinkApi");
        map.put("IMsiOpenLinkApi", "com.meituan.msi.api.schema.IOpenLinkApi");
        map.put("IMSIModal", "com.meituan.msi.api.dialog.IModalApi");
        map.put("actionsheet", "com.meituan.msi.api.dialog.ActionSheetApi");
        map.put("modal", "com.meituan.msi.api.dialog.ModalApi");
        map.put("PageResult", "com.meituan.msi.api.result.PageResultApi");
        map.put("paymentcommissioncontract", "com.meituan.msi.addapter.payment.IopenPaymentCommissionContract");
        map.put("msirequestpayment", "com.meituan.msi.addapter.payment.IMtRequestPayment");
        map.put("IMsiUpdateHostInterface", "com.meituan.msi.addapter.update.IMsiUpdateHost");
        map.put("IMsiCheckHostInterface", "com.meituan.msi.addapter.update.IMsiCheckHost");
        map.put("wxauthinfo", "com.meituan.msi.adapter.wxauthinfo.IGetWXAuthInfo");
        map.put("IMsiGetWXAuthInfoInterface", "com.meituan.msi.adapter.wxauthinfo.IMsiGetWXAuthInfo");
        map.put("openwxminiprogram", "com.meituan.msi.api.router.OpenWxMiniProgram");
        map.put("vibrate", "com.meituan.msi.api.vibrate.VibrateApi");
        map.put("IMsiJumptolinkInterface", "com.meituan.msi.api.router.IJumpToLink");
        map.put("screen_orientation", "com.meituan.msi.api.screenorientation.ScreenOrientationApi");
        map.put("IGetDiskInfo", "com.meituan.msi.api.diskinfo.IGetDiskInfo");
        map.put("DiskInfoApi", "com.meituan.msi.api.system.DiskInfoApi");
        map.put("clipboard", "com.meituan.msi.api.clipboard.ClipboardApi");
        map.put("aggPike_msi", "com.meituan.msi.pike.aggPike.AggPikeApi");
        map.put("globalPike_msi", "com.meituan.msi.pike.globalPike.GlobalPikeApi");
        map.put("pike_msi", "com.meituan.msi.pike.pike.PikeApi");
        map.put("hornApi", "com.meituan.msi.api.horn.HornApi");
        map.put("MsiPrivateApi", "com.meituan.msi.api.msiprivate.MsiFeConfigApi");
        map.put("MsiPreloadBizApi", "com.meituan.msi.api.preload.PreloadBizApi");
        map.put("livePhoto", "com.meituan.msi.api.common.LivePhotoApi");
        map.put("authorize", "com.meituan.msi.api.authorize.AuthorizeApi");
        map.put("component_canvas", "com.meituan.msi.api.component.canvas.MsiCanvasViewApi");
        map.put("isAppsInstalled", "com.meituan.msi.api.appsinstalled.IsAppsInstalledApi");
        map.put("addPinShortcutApi", "com.meituan.msi.api.shortcut.ShortcutApi");
        map.put("accessibility", "com.meituan.msi.api.accessibility.AccessibilityApi");
        map.put("component_recommend_bridge", "com.meituan.android.pt.mtsuggestion.msi.relatedsuggestion.RecommendViewApi");
        map.put("MSIWebRenderRecommendView", "com.meituan.android.pt.mtsuggestion.msi.relatedsuggestion.WebRenderRecommendView");
        map.put("addressInfo", "com.meituan.msi.addapter.cityinfo.GetAddressInfo");
        map.put("msi-keyboard", "com.meituan.msi.api.keyboard.KeyboardApi");
        map.put("customSampling", "com.meituan.msi.api.report.CustomSamplingApi");
        map.put("IAppStorageManager", "com.meituan.msi.addapter.storage.IAppStorageStrategyApi");
        map.put("IClearAppAllStorage", "com.meituan.msi.addapter.storage.IClearAppAllStorage");
        map.put("media", "com.meituan.msi.api.video.MediaAPI");
        map.put("wifi", "com.meituan.msi.api.wifi.WifiApi");
        map.put("PathConvertApi", "com.meituan.msi.api.convert.PathConvertApi");
        map.put("calendar", "com.meituan.msi.api.calendar.CalendarApi");
        map.put("CipherApi", "com.meituan.msi.api.cipher.CipherApi");
        map.put("share_default_impl", "com.meituan.msi.addapter.share.IMTShare");
        map.put("msi_AppStatusApi", "com.meituan.msi.api.appstatus.AppStatusApi");
        map.put("msi_interface_common_toast_api", "com.meituan.msi.api.toast.IToastApi");
        map.put("msi_interface_account_get_current_account_type", "com.meituan.msi.api.account.IGetCurrentAccountTypeApi");
        map.put("batteryinfo", "com.meituan.msi.api.batteryinfo.BatteryInfoApi");
        map.put("msc_component_cover_view", "com.meituan.msc.modules.api.msi.components.CoverTextViewApi");
        map.put("msc_component_cover_image_view", "com.meituan.msc.modules.api.msi.components.CoverImageApi");
        map.put("msc_component_cover_scroll_view", "com.meituan.msc.modules.api.msi.components.CoverScrollViewApi");
        map.put("msc_component_web_view", "com.meituan.msc.modules.api.msi.webview.WebViewComponentApi");
        map.put("msc_pullDownRefresh", "com.meituan.msc.modules.api.msi.api.PullDownRefreshApi");
        map.put("msc_initialCache", "com.meituan.msc.modules.api.msi.api.InitialCacheApi");
        map.put("msc_sharemenu", "com.meituan.msc.modules.api.msi.api.ShareMenuApi");
        map.put("msc_preload", "com.meituan.msc.modules.api.msi.preload.PreloadApi");
        map.put("msc_requestPrefetch", "com.meituan.msc.modules.api.network.RequestPrefetchApi");
        map.put("msc_navigation", "com.meituan.msc.modules.api.msi.navigation.NavigationApi");
        map.put("msc_miniprogram", "com.meituan.msc.modules.api.msi.navigation.MiniProgramApi");
        map.put("msc_updateManagerApi", "com.meituan.msc.modules.api.msi.api.UpdateManagerApi");
        map.put("msc_pageScrollTo", "com.meituan.msc.modules.api.msi.api.ui.PageScrollApi");
        map.put("msc_transition", "com.meituan.msc.modules.api.msi.api.TransitionApi");
        map.put("msc_navigation_bar", "com.meituan.msc.modules.api.msi.api.NavigationBarApi");
        map.put("msc_background", "com.meituan.msc.modules.api.msi.api.BackgroundApi");
        map.put("mscAppPackageApi", "com.meituan.msc.modules.api.msi.api.AppPackageApi");
        map.put("msc_loadingViewApi", "com.meituan.msc.modules.api.msi.api.ui.LoadingViewApi");
        map.put("msc_keyboardApi", "com.meituan.msc.modules.api.msi.api.KeyboardApi");
        map.put("msc_FileProtocolApi", "com.meituan.msc.modules.api.msi.api.FileApi");
        map.put("VideoPreLoadApi", "com.meituan.android.msi_video.msiapi.VideoPreLoadApi");
        map.put("VideoPreloadApi", "com.meituan.android.msi_video.VideoPreloadApi");
        map.put("VideoCacheInfoApi", "com.meituan.android.msi_video.msiapi.VideoCacheInfoApi");
        map.put("VideoH265Api", "com.meituan.android.msi_video.msiapi.VideoH265Api");
        map.put("component_video_new_bridge", "com.meituan.android.msi_video.MsiVideoBridge");
        map.put("VideoPlayExtInfoApi", "com.meituan.android.msi_video.extinfo.VideoPlayExtInfoApi");
        map.put("Record", "com.meituan.msi.api.record.RecordApi");
        map.put("screen", "com.meituan.msi.api.screen.ScreenApi");
        map.put("captureScreen", "com.meituan.msi.api.capturescreen.CaptureScreenApi");
        map.put("audio", "com.meituan.msi.api.audio.AudioApi");
        map.put("audioDevice", "com.meituan.msi.api.audio.AudioDeviceChangeApi");
        map.put("headSet", "com.meituan.msi.api.audio.HeadsetApi");
        map.put("canIUse", "com.meituan.msi.api.caniuse.CanIUseApi");
        map.put("sharedStorage", "com.meituan.msi.api.sharedstorage.SharedStorageApi");
        map.put("sse_new", "com.sankuai.meituan.kernel.net.msi.SseApi");
        map.put("webSocket_new", "com.sankuai.meituan.kernel.net.msi.WebSocketApi");
        map.put("accelerometer", "com.meituan.msi.api.accelerometer.AccelerometerApi");
        map.put("compass", "com.meituan.msi.api.compass.CompassApi");
        map.put("gyroscope", "com.meituan.msi.api.gyroscope.GyroscopeApi");
        map.put("devicemotion", "com.meituan.msi.api.devicemotion.DeviceMotionApi");
        map.put("setting", "com.meituan.msi.api.setting.SettingApi");
        map.put("mapComponent", "com.meituan.msi.lib.map.api.BaseMapApi");
        map.put("loadFontFace", "com.meituan.msi.api.font.FontApi");
        map.put("thermal_state", "com.meituan.msi.api.thermal.ThermalStateApi");
        map.put("msc_menu_button", "com.meituan.msc.modules.api.MenuButton.MenuButtonApi");
        map.put("msc_reportBizTagsApi", "com.meituan.msc.modules.api.msi.api.ReportBizTagsApi");
        map.put("msc_tabbar", "com.meituan.msc.modules.api.msi.tabbar.TabBarApi");
        map.put("mrn_msi_pageRouter", "com.meituan.android.mrn.msi.api.router.PageRouterApi");
        map.put("mrn_msi_nested_scroll", "com.meituan.android.mrn.msi.api.nestedscroll.NestedScrollApi");
        map.put("mrn_msi_preDownload", "com.meituan.android.mrn.module.msi.api.predownload.MSIPreDownloadApi");
        map.put("mrn_msi_preload", "com.meituan.android.mrn.msi.api.preload.PreloadApi");
        map.put("mrn_msi_networkReport", "com.meituan.android.mrn.msi.api.network.NetworkReportApi");
        map.put("mrn_msi_prefetch", "com.meituan.android.mrn.msi.api.prefetch.PrefetchApi");
        map.put("mrn_msi_text_width", "com.meituan.android.mrn.msi.api.textwidth.TextWidthApi");
        map.put("mrn_msi_text_size", "com.meituan.android.mrn.msi.api.textsize.TextSizeApi");
        map.put("mrn_msi_MRNInfo", "com.meituan.android.mrn.msi.api.env.MRNInfoApi");
        map.put("mrn_msi_MRNView", "com.meituan.android.mrn.msi.api.view.MRNViewApi");
        map.put("yoda", "com.meituan.msi.yoda.YodaAPI");
        map.put("mapi_base_biz_adaptor", "com.dianping.mapi.msi.MsiMapiSendRequest");
        map.put("mss-msi-api", "com.meituan.android.mss.msi.MssUploadMsiApi");
        map.put("rcfMeterMsi", "com.sankuai.meituan.msi.RcfMeterMsi");
        map.put("speedMeterMsi", "com.sankuai.meituan.msi.SpeedMeterMsi");
        map.put("CaptureScreenListenerApi", "com.meituan.msi.api.capturescreen.CaptureScreenListenerApi");
        map.put("msc_appInfo", "com.meituan.msc.modules.api.msi.api.AppInfoApi");
        map.put("time", "com.meituan.msi.api.time.TimeApi");
        map.put("pipApi", "com.meituan.msi.api.pip.PipApi");
        map.put("wxAccount", "com.meituan.msi.api.wxauthinfo.IUnbindWxAccount");
        map.put("ContainerIntermediary", "com.meituan.msi.container.nested.api.NestedContainerApi");
        map.put("IJumpToLauncher", "com.meituan.msi.api.jumptolauncher.IJumpToLauncher");
        map.put("IMSIFingerprintInterface", "com.meituan.msi.addapter.fingerprint.IMSIFingerprint");
        map.put("IMsiAddressInfoInterface", "com.meituan.msi.addapter.cityinfo.IMsiAddressInfo");
        map.put("IMsiChooseAddressInterface", "com.meituan.msi.api.address.IMsiChooseAddress");
        map.put("IMsiChooseInvoiceTitleInterface", "com.meituan.msi.addapter.invoicetitle.IMsiChooseInvoiceTitle");
        map.put("IMsiGetCityInfoInterface", "com.meituan.msi.addapter.cityinfo.IMsiGetCityInfo");
        map.put("IMsiGetCityInfoSyncInterface", "com.meituan.msi.addapter.cityinfo.IMsiGetCityInfoSync");
        map.put("IMsiGetSelectedCityInfoInterface", "com.meituan.msi.addapter.cityinfo.IMsiGetSelectedCityInfo");
        map.put("IMsiLocationApiInterface", "com.meituan.msi.api.location.IMsiLocationApi");
        map.put("IMsiMtLoginInterface", "com.meituan.msi.adapter.mtlogin.IMsiMtLogin");
        map.put("IMsiOpenLocationInterface", "com.meituan.msi.addapter.location.IMsiOpenLocation");
        map.put("IMsiOpenPOILocationInterface", "com.meituan.msi.addapter.poilocation.IMsiOpenPOILocation");
        map.put("IMsiPaymentCommissionInterface", "com.meituan.msi.addapter.payment.IMsiPaymentCommissionInterface");
        map.put("IMsiRequestPaymentInterface", "com.meituan.msi.addapter.payment.IMsiRequestPaymentInterface");
        map.put("IMsiStartLocationUpdateInterface", "com.meituan.msi.api.location.IMsiStartLocationUpdate");
        map.put("IRecordApi", "com.meituan.msi.api.record.IRecordApi");
        map.put("IShare", "com.meituan.msi.addapter.share.IShare");
        map.put("IUpdateShareInfo", "com.meituan.msi.addapter.share.IUpdateShareInfo");
        map.put("SendCatLogApi", "com.meituan.msi.api.report.SendCatLogApi");
        map.put("StorageOverrideApi", "com.meituan.msi.api.storage.StorageOverrideApi");
        map.put("component_effect_video_bridge", "com.meituan.msi.effectvideo.EffectVideoApi");
        map.put("cropImage", "com.meituan.msi.api.image.CropImage");
        map.put("fingerprintData", "com.meituan.msi.api.fingerprint.DeviceFingerprintDataApi");
        map.put("machpro_api_common", "com.sankuai.waimai.machpro.msi.MachProCommonMsiBridge");
        map.put("mscEmbed", "com.meituan.msc.modules.api.msi.embed.MSCMsiEmbedApi");
        map.put("mscRouteMapping", "com.meituan.msc.modules.api.RouteMappingModule");
        map.put("msc_pageApi", "com.meituan.msc.modules.api.msi.api.BeforeUnloadApi");
        map.put("msi_component_effectVideo", "com.meituan.msi.effectvideo.WebRenderEffectVideo");
        map.put("msi_component_input", "com.meituan.msi.api.component.input.InputApi");
        map.put("msi_component_nested_page_view_api", "com.meituan.msi.container.nested.component.api.MSIPageViewComponentApi");
        map.put("msi_component_pageview_shell", "com.meituan.msi.container.nested.component.MSIPageViewApi");
        map.put("msi_component_textArea", "com.meituan.msi.api.component.textaera.TextAreaApi");
        map.put("msi_picker", "com.meituan.msi.api.component.picker.PickerApi");
        map.put("mtGetLocationFingerprint", "com.meituan.msi.location.api.LocationFingerprintApi");
        map.put("mtfingerprint", "com.meituan.msi.addapter.fingerprint.IGetRiskControlFingerprint");
        map.put("network.ip", "com.meituan.msi.api.network.GetIPAddressAPI");
        map.put("network.status", "com.meituan.msi.api.network.GetNetworkStatusAPI");
        map.put("poilocation", "com.meituan.msi.poilocation.OpenPOILocation");
        map.put("speech_asr", "com.meituan.ai.speech.asr.msi.ASRMsiExtendApi");
        map.put("toast", "com.meituan.msi.api.toast.ToastApi");
        break;
      // Sixteen entries. The eleven classes registered under mrn_automator keys are also in
      // voidImpls; the five automator_base ones are not.
      case "com.meituan.android.testability.automator.services.base.IAutomatorService":
        map.put("automator_base_system_ping", "com.meituan.android.testability.automator.services.SystemPingService");
        map.put("automator_base_system_close", "com.meituan.android.testability.automator.services.SystemCloseService");
        map.put("automator_base_screen_info", "com.meituan.android.testability.automator.services.ScreenInfoService");
        map.put("automator_base_mock_horn", "com.meituan.android.testability.automator.services.MockHornService");
        map.put("automator_base_restore_mock_horn", "com.meituan.android.testability.automator.services.RestoreMockHornService");
        map.put("mrn_automator_get_bundle_handle", "com.meituan.android.mrn.debug.automar.services.MRNGetBundleInfoService");
        map.put("mrn_automator_download_bundle_handle", "com.meituan.android.mrn.debug.automar.services.MRNDownloadBundleService");
        map.put("mrn_automator_delete_bundle_handle", "com.meituan.android.mrn.debug.automar.services.MRNDeleteBundleService");
        map.put("mrn_automator_get_engine_handle", "com.meituan.android.mrn.debug.automar.services.MRNGetEnginesService");
        map.put("mrn_automator_destroy_engine_handle", "com.meituan.android.mrn.debug.automar.services.MRNDestroyEngineService");
        map.put("mrn_automator_subscribe_log_handle", "com.meituan.android.mrn.debug.automar.services.MRNSubscribeLogService");
        map.put("mrn_automator_unsubscribe_log_handle", "com.meituan.android.mrn.debug.automar.services.MRNUnsubscribeLogService");
        map.put("mrn_automator_default_handle", "com.meituan.android.mrn.debug.automar.services.DefaultHandleService");
        map.put("mrn_automator_mock_horn_handle", "com.meituan.android.mrn.debug.automar.services.MRNMockHornService");
        map.put("mrn_automator_restore_horn_handle", "com.meituan.android.mrn.debug.automar.services.MRNRestoreHornService");
        map.put("mrn_automator_pike_remove_bundle_handle", "com.meituan.android.mrn.debug.automar.services.MRNPikeRemoveBundleService");
        break;
      case "com.sankuai.eh.component.service.spi.IEHContainerPrepare":
        map.put("ehc_container_prepare", "com.sankuai.eh.component.web.prepare.EHContainerPrepareImpl");
        break;
      case "com.meituan.msi.metadata.IMsiApiMetadata":
        map.put("metadata_msi", "com.meituan.msi.generated.MsiApiMetadata_msi");
        map.put("metadata_msi_api", "com.meituan.msi.generated.MsiApiMetadata_msi_api");
        break;
      case "com.meituan.android.neohybrid.neo.bridge.handler.NeoBridgeCustomizeInterface":
        map.put("pay_getBiometricsInfo", "com.meituan.android.pay.bridge.GetBiometricParamsBridge");
        map.put("pay_verifyBiometricInfo", "com.meituan.android.pay.bridge.VerifyBiometricInfoBridge");
        map.put("pay_syncCashierSessionInfo", "com.meituan.android.hybridcashier.bridge.SyncCashierSessionInfoHandler");
        map.put("pay_notifyHybridProcessResult", "com.meituan.android.hybridcashier.bridge.result.NotifyHybridProcessResultHandler");
        map.put("pay_hybridMtpCashierTransferProcess", "com.meituan.android.pay.bridge.HybridMeituanPayBridge");
        map.put("signPay_signPayResult", "com.meituan.android.pay.bridge.SignPayResultBridge");
        map.put("signPay_closePage", "com.meituan.android.pay.bridge.SignPayClosePageBridge");
        map.put("signPay_modal", "com.meituan.android.pay.bridge.SignPayModalBridge");
        break;
      case "com.meituan.android.mrn.interfaces.preload.IMRNPreloader":
        map.put("mrn_preload", "com.meituan.android.mrn.preload.MRNPreloaderImpl");
        break;
      case "com.sankuai.waimai.machpro.module.MPModule":
        map.put("InfiniteModule", "com.sankuai.waimai.irmo.mach.MPInfiniteModule");
        break;
      case "com.sankuai.meituan.ipredownload.IPreDownload":
        map.put("mach", "com.sankuai.waimai.machpro.predownload.MachPreDownload");
        map.put("msc", "com.meituan.android.mercury.msc.adaptor.core.MSCAdaptorPreload");
        map.put("titansx", "com.dianping.titans.offline.predownload.OfflinePreDownload");
        map.put("mrn", "com.meituan.android.mrn.update.MRNPreDownload");
        break;
      case "com.meituan.android.payrouter.remake.modules.decision.DecisionTemplate":
        map.put("finance_cashier", "com.meituan.android.cashier.newrouter.remake.CashierDecision");
        break;
      case "com.meituan.android.neohybrid.protocol.plugin.NeoPlugin":
        map.put("knb", "com.meituan.android.neohybrid.kernel.webview.plugin.KNBPlugin");
        map.put("nsf", "com.meituan.android.neohybrid.app.base.plugin.command.NSFPlugin");
        map.put("ui", "com.meituan.android.neohybrid.app.base.plugin.command.UIPlugin");
        map.put("statistic", "com.meituan.android.neohybrid.app.base.plugin.command.StatisticPlugin");
        map.put("loading", "com.meituan.android.neohybrid.app.base.plugin.command.LoadingPlugin");
        map.put("exception", "com.meituan.android.neohybrid.app.base.plugin.ExceptionPlugin");
        map.put("recce", "com.meituan.android.neohybrid.kernel.recce.ReccePlugin");
        map.put("doc_prefetch", "com.meituan.android.neohybrid.app.base.plugin.DocPrefetchPlugin");
        break;
      case "com.meituan.android.neohybrid.protocol.helper.DocPrefetchHelper":
        map.put("doc_prefetch", "com.meituan.android.neohybrid.app.base.helper.DocPrefetchHelperImpl");
        break;
      case "com.meituan.android.paybase.moduleinterface.payment.OnGotUPPayResult":
        map.put("uppayMgeUtils", "com.meituan.android.finthirdpayadapter.utils.UPPayResultMgeUtils");
        break;
      case "com.meituan.android.paybase.moduleinterface.FinanceJsHandler":
        map.put("pay.hybridObtainInitParams", "com.meituan.android.pay.common.bridge.HybridObtainInitParamsJSHandler");
        map.put("pay.hybridRenderSuccess", "com.meituan.android.pay.common.bridge.HybridRenderSuccessJSHandler");
        map.put("pay.hybridBusinessInvocation", "com.meituan.android.pay.common.bridge.HybridBusinessInvocationJSHandler");
        map.put("pay.notifyBusinessLoadResult", "com.meituan.android.pay.common.bridge.NotifyBusinessLoadResultJSHandler");
        map.put("pay.hybridResultCallback", "com.meituan.android.pay.common.bridge.HybridResultCallbackJSHandler");
        map.put("pay.verifyBiometricInfo", "com.meituan.android.pay.jshandler.BiologicalValidationJSHandler");
        map.put("pay.getPayCommonParam", "com.meituan.android.pay.jshandler.GetPayCommonParamJSHandler");
        map.put("pay.setMeituanPayResult", "com.meituan.android.pay.jshandler.SetMeituanPayResultJSHandler");
        map.put("pay.callMeituanPay", "com.meituan.android.pay.jshandler.OpenPayActivityJsHandler");
        map.put("pay.getMeituanPayParams", "com.meituan.android.pay.jshandler.GetMeituanPayParamsJSHandler");
        map.put("pay.enterCertificateProcess", "com.meituan.android.pay.jshandler.CFCAJSHandler");
        map.put("pay.showCouponDialog", "com.meituan.android.pay.jshandler.CouponDialogJsHandler");
        map.put("pay.hybridMtpCashierTransferProcess", "com.meituan.android.pay.jshandler.HybridMeituanPayJSHandler");
        map.put("pay.hybridMeituanPay", "com.meituan.android.pay.jshandler.HybridSignPayJSHandler");
        map.put("pay.cashierAvailable", "com.meituan.android.cashier.common.CashierAvailableJsHandler");
        map.put("pay.getUpsePayType", "com.meituan.android.cashier.bridge.GetUpsePayTypeJsHandler");
        map.put("pay.identifyIdCard", "com.meituan.android.identifycardrecognizer.jshandler.IdCardOcrJSHandler");
        map.put("pay.identifyIdCardProcess", "com.meituan.android.identifycardrecognizer.jshandler.IdCardOcrProcessJSHandler");
        map.put("pay.selectBank", "com.meituan.android.cashier.bridge.icashier.ICashierJSHandler");
        map.put("pay.callThirdPay", "com.meituan.android.cashier.bridge.CallThirdPayJsHandler");
        map.put("pay.syncCashierSessionInfo", "com.meituan.android.hybridcashier.bridge.SyncCashierSessionInfoJSHandler");
        map.put("pay.bannerShow", "com.meituan.android.hybridcashier.bridge.CreditBannerShowJSHandler");
        map.put("pay.openWeixinNoPassword", "com.meituan.android.paymentchannel.bridge.OpenWechatNoPswJsHandler");
        map.put("pay.openWeixinScorePay", "com.meituan.android.paymentchannel.bridge.OpenWeixinScorePay");
        map.put("pay.openAlipayNoPassword", "com.meituan.android.paymentchannel.bridge.OpenAlipayNoPassword");
        map.put("pay.openScanBankCardCamera", "com.meituan.android.ocr.OpenCameraJsHandler");
        map.put("pay.cashierSnapShot", "com.meituan.android.paycommon.lib.webview.jshandler.CashierScreenSnapShotJsHandler");
        map.put("pay.cashierRepeatCount", "com.meituan.android.cashier.bridge.CashierRepeatCountJSHandler");
        map.put("pay.openHalfPage", "com.meituan.android.paycommon.lib.webview.jshandler.OpenHalfPageJsHandler");
        map.put("pay.transferPopUpParams", "com.meituan.android.paycommon.lib.webview.jshandler.HybridCouponDialogJsHandler");
        map.put("pay.screenshotControl", "com.meituan.android.paycommon.lib.webview.jshandler.ScreenshotControlJsHandler");
        map.put("pay.startCertificate", "com.meituan.android.identifycardrecognizer.jshandler.StartCertificateJSHandler");
        map.put("pay.nfcIdentify", "com.meituan.android.identifycardrecognizer.jshandler.NFCIdentifyJSHandler");
        map.put("pay.openOneClickPay", "com.meituan.android.cashier.oneclick.jshandler.OpenOneClickPayJsHandler");
        break;
      case "com.meituan.android.mrn.config.IMRNConfigProvider":
        map.put("mrn", "com.meituan.android.mrn.debug.DebugConfigProvider");
        map.put("rnstastics", "com.meituan.android.common.mrn.analytics.library.RNStasticsConfigProvider");
        break;
      // The '$' form is the binary name Class.getName returns for a nested type. A lookup made
      // with the class object for ColorInterval.ColorIntervalManager therefore matches this case,
      // while the dotted source spelling would not.
      case "com.sankuai.meituan.retrofit2.ext.ColorInterval$ColorIntervalManager":
        map.put("kernel", "com.sankuai.meituan.kernel.net.impl.ColorIntervalManagerImpl");
        break;
      case "com.meituan.android.paybase.password.verifypassword.OnPasswordInsertListener":
        map.put("onPasswordInsert", "com.meituan.android.pay.activity.ConfirmPasswordCallbackImpl");
        break;
      // "default" is an ordinary key. findImpls never falls back to it when a different key is not
      // found.
      case "com.sankuai.meituan.retrofit2.ext.ColorInterval$ColorIntervalListener":
        map.put("default", "com.meituan.metrics.traffic.report.ColorIntervalListenerImpl");
        break;
      case "com.meituan.android.mrn.network.IMRNRequestModuleInterceptors":
        map.put("mrn_automator_debug_request", "com.meituan.android.mrn.debug.automar.interceptors.DebugRequestInterceptors");
        break;
      case "com.sankuai.titans.protocol.jsbridge.IKnbWebBridgeDelegate":
        map.put("knb-web-bridge-delegate", "com.dianping.titans.js.jshandler.DelegateHandlerFactory");
        break;
      case "com.meituan.android.payrouter.adapter.PayRouterAdapterInterface":
        map.put("router_adapter_type_hybrid_sign_pay_knb", "com.meituan.android.pay.signpay.KNBSignPayRouterAdapter");
        map.put("router_adapter_type_hybrid_sign_pay_neo", "com.meituan.android.pay.signpay.NeoSignPayRouterAdapter");
        map.put("router_adapter_type_native_sign_pay", "com.meituan.android.pay.signpay.NativeSignPayRouterAdapter");
        map.put("router_adapter_type_pay_result", "com.meituan.android.paycommon.lib.resultpage.PayResultRouterAdapter");
        break;
      case "com.meituan.android.mrn.shell.MRNReactPackageInterface":
        map.put("favorite", "com.meituan.android.pt.mtsuggestion.mrn.FavoriteReactPackage");
        map.put("mrn-debug", "com.meituan.android.mrn.debug.MRNDebugPanelPackage");
        break;
      case "com.meituan.android.payrouter.decision.RouterDecisionInterface":
        map.put("router_common_decision_type", "com.meituan.android.payrouter.decision.common.CommonDecisionModule");
        map.put("router_default_decision_type", "com.meituan.android.payrouter.decision.DefaultDecisionModule");
        map.put("router_result_decision_type", "com.meituan.android.paycommon.lib.resultpage.ResultDecisionModule");
        break;
      // The key is the text "1008", so a lookup must pass that exact string, for example
      // String.valueOf(1008).
      case "com.sankuai.waimai.irmo.render.engine.factory.EngineFactory":
        map.put("1008", "com.sankuai.waimai.irmo.render.engine.factory.IrmoScratchCardRenderEngineFactory");
        break;
      case "com.meituan.android.payrouter.decision.common.CommonDecideDataInterface":
        map.put("router_decision_data_sign_pay", "com.meituan.android.pay.signpay.SignPayRouterDecisionDataModule");
        break;
      case "com.meituan.msi.module.ApiModule":
        map.put("OnAppStatusChangeEvent", "com.meituan.msi.module.OnAppStatusChangeEvent");
        map.put("OnBatteryInfoChangeEvent", "com.meituan.msi.api.batteryinfo.module.OnBatteryInfoChangeEvent");
        map.put("OnMsiNewNetworkChangedEvent", "com.meituan.msi.module.OnNetworkChangedEvent");
        map.put("onAudioVolumeStatusChangeEvent", "com.meituan.msi.module.OnAudioVolumeStatusChangeEvent");
        map.put("onScreenCapture", "com.meituan.msi.module.OnScreenCaptureEvent");
        map.put("onUserLoginStatusChange", "com.meituan.msi.user.OnUserLoginStatusChangeEvent");
        map.put("onWindowChanged", "com.meituan.msi.module.OnWindowInfoChangedEvent");
        break;
      case "com.meituan.android.mrn.base.service.IMrnService":
        map.put("mrn.babel.report", "com.meituan.android.mrn.services.MrnBabelReportService");
        break;
      case "com.meituan.android.neohybrid.protocol.helper.NeoHelper":
        map.put("loading", "com.meituan.android.neohybrid.feature.helper.LoadingHelperImpl");
        break;
      case "com.dianping.mapi.msi.IMapiServiceProvider":
        map.put("common_mapi_service_provider", "com.sankuai.network.MTMapiServiceProviderImpl");
        break;
      case "com.meituan.android.paybase.moduleinterface.KNBWebViewFragment":
        map.put("cashier.webview.fragment", "com.meituan.android.paymentchannel.webpay.CashierWebViewWithTitansFragment");
        break;
      case "com.meituan.msi.init.MsiModuleInit":
        map.put("msi_module_init", "com.meituan.msi.init.MSIAsyncInitModule");
        break;
      case "com.meituan.android.sakbus.service.BusService":
        map.put("PaymentService", "com.meituan.android.cashier.preorder.PaymentService");
        map.put("SampleService", "com.meituan.android.sakbus.sample.SampleService");
        break;
      // Several keys here (hybrid_standard_cashier, oneclickpay, web_cashier, pay_defer_sign,
      // meituanpay_component, native_standard_cashier, hybrid_preposed_mtcashier) also appear
      // under ICashier, with different classes in each table.
      case "com.meituan.android.payrouter.remake.router.adapter.AbstractRouterAdapter":
        map.put("common_hybrid_cashier", "com.meituan.android.cashier.newrouter.CommonHybridRouterAdapter");
        map.put("hybrid_preposed_mtcashier", "com.meituan.android.cashier.mtpay.HybridPrePosedMTCashierRouterAdapter");
        map.put("hybrid_standard_cashier", "com.meituan.android.cashier.hybridwrapper.HybridStandardCashierRouterAdapter");
        map.put("meituanpay_component", "com.meituan.android.cashier.mtpay.MTPayComponentRouterAdapter");
        map.put("native_standard_cashier", "com.meituan.android.cashier.newrouter.NativeStandardCashierRouterAdapter");
        map.put("oneclickpay", "com.meituan.android.cashier.oneclick.OneClickCashierRouterAdapter");
        map.put("pay_container_cashier", "com.meituan.android.cashier.newrouter.PayContainerCashierRouterAdapter");
        map.put("pay_defer_sign", "com.meituan.android.cashier.newrouter.PayDeferSignHybridRouterCashier");
        map.put("web_cashier", "com.meituan.android.cashier.web.WebCashierRouterAdapter");
        break;
      case "com.sankuai.waimai.mach.disk_manager.IMTMachDiskManager":
        map.put("MTMachDiskManage", "com.sankuai.waimai.mach.disk_manager.MTMachDiskManager");
        break;
      // Unknown names fall through to here and give an empty map, which MetaMap caches like any
      // other table.
      default:
        break;
    }
    // The map is not shared elsewhere. MetaMap keeps it as the cached table and copies it for each
    // reader.
    return map;
  }

  /**
   * Replaces voidImpls with a new map of 27 implementation class names, each mapped to Void.class.
   * Only loadMeta calls it, and it does so while holding the class lock.
   */
  private static void initVoidImpls() {
    // HashMap rounds the initial capacity of 37 up to a 64-slot table with a resize threshold of
    // 48, so the 27 entries below never cause a resize.
    voidImpls = new HashMap<>(37);

    // Each class name put here is also registered as an implementation in buildImplMap; this one
    // appears under IMRNRequestModuleInterceptors.
    voidImpls.put("com.meituan.android.mrn.debug.automar.interceptors.DebugRequestInterceptors", Void.class);
    voidImpls.put("com.meituan.mark.ability.ffp2_shell_common.FFP2ShellCommon", Void.class);
    voidImpls.put("com.meituan.mark.ability.horn_monitor.HornMonitorResource", Void.class);
    voidImpls.put("com.meituan.mark.ability.horn_sharkpush.HornSharkPushResource", Void.class);
    voidImpls.put("com.meituan.mark.ability.horn_uuid.HornUUIDResource", Void.class);
    voidImpls.put("com.meituan.mark.ability.push_logan.PushLoganResource", Void.class);
    voidImpls.put("com.sankuai.eh.component.web.prepare.EHContainerPrepareImpl", Void.class);
    voidImpls.put("com.meituan.metrics.traffic.report.NetReportProviderImpl", Void.class);
    voidImpls.put("com.meituan.metrics.lifecycle.MetricsFragmentLifecycleDispatcherImpl", Void.class);
    voidImpls.put("com.meituan.metrics.traffic.report.ColorIntervalListenerImpl", Void.class);
    voidImpls.put("com.sankuai.meituan.kernel.net.impl.ColorIntervalManagerImpl", Void.class);
    voidImpls.put("com.sankuai.meituan.kernel.net.impl.INetFactoryImpl", Void.class);
    voidImpls.put("com.meituan.android.mrn.debug.automar.services.MRNDeleteBundleService", Void.class);
    voidImpls.put("com.meituan.android.mrn.debug.automar.services.MRNGetEnginesService", Void.class);
    voidImpls.put("com.meituan.android.mrn.debug.automar.services.MRNDestroyEngineService", Void.class);
    voidImpls.put("com.meituan.android.mrn.debug.automar.services.MRNGetBundleInfoService", Void.class);
    voidImpls.put("com.meituan.android.mrn.debug.automar.services.DefaultHandleService", Void.class);
    voidImpls.put("com.meituan.android.mrn.debug.automar.services.MRNDownloadBundleService", Void.class);
    voidImpls.put("com.meituan.android.mrn.debug.automar.services.MRNMockHornService", Void.class);
    voidImpls.put("com.meituan.android.mrn.debug.automar.services.MRNRestoreHornService", Void.class);
    voidImpls.put("com.meituan.android.mrn.debug.automar.services.MRNUnsubscribeLogService", Void.class);
    voidImpls.put("com.meituan.android.mrn.debug.automar.services.MRNPikeRemoveBundleService", Void.class);
    voidImpls.put("com.meituan.android.mrn.debug.automar.services.MRNSubscribeLogService", Void.class);
    voidImpls.put("com.meituan.android.neohybrid.app.base.app.MTAppAdapterImpl", Void.class);
    voidImpls.put("com.meituan.metrics.traffic.report.FFPProviderNetImpl", Void.class);
    voidImpls.put("com.meituan.msc.modules.service.MSCJSRuntimeInfoProvider", Void.class);
    voidImpls.put("com.sankuai.waimai.mach.disk_manager.MTMachDiskManager", Void.class);
  }

  /**
   * Check the ServiceLoader has init yet, not means success.
   *
   * @return true if finished init meta data. Even failed.
   * @see ServiceLoader#init(Context, ErrorHandler)
   */
  public static boolean isLoaded() {
    // A plain volatile read without the lock. It returns true once loadMeta has finished, even
    // when initVoidImpls failed, and false while a first loadMeta is still running.
    return loaded;
  }

  /**
   * Load all service by interface and strategy(clientId), creating an instance of each registered implementation.
   *
   * @param mappingInterfaceClass Your service interface class
   * @param uniqueKey             which strategy
   */
  public static <T> List<T> loadServices(Class<T> mappingInterfaceClass, String uniqueKey) {
    // A lone null for the Object... parameter is passed as a null array, not as an array holding
    // one null element, so InstanceFactory receives args equal to null.
    return loadServicesWithArgs(mappingInterfaceClass, uniqueKey, null);
  }

  /**
   * Callback for loader errors, installed through init. reportError calls it on the thread that
   * hit the error, including inside loadMeta while the class lock is held.
   */
  public interface ErrorHandler {
    /**
     * Receives an error reported by the loader.
     */
    void onError(Throwable e);
  }
}
