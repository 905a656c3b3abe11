/*
 * Contract for debug features: debug logging, bundle locking, debug server host lookup, debug UI,
 * KNB API checks and page-load timing logs. MRNDebugManagerFactory.create hands out either a
 * reflectively loaded implementation or a fallback. In the fallback every void method does
 * nothing, every boolean returns false and every object result is null, so callers must allow for
 * those values.
 */
package com.meituan.android.mrn.debug.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.meituan.android.mrn.container.MRNSceneCompatDelegate;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.monitor.pageLoadStep.StepUnion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import rx.Observable;

/**
 * The implementation loaded by MRNDebugManagerFactory needs a public constructor taking a Context,
 * because create() looks it up with getConstructor(Context.class).
 */
public interface IDebugManager {

    /**
     * The factory calls this once, right after constructing the reflective implementation and
     * before returning it.
     */
    void init();

    /**
     * 日志接口 debug 日志的统一入口
     *
     * @param functionName    启动的方法名
     * @param message 日志的内容
     * @param extras  附带的参数，json 或者可以toString的对象
     */
    void printDebugLog(String functionName, String message, Object... extras);

    /**
     * 上报页面时，上报当前js包的信息，是否被lock等;
     */
    void reportPageBundleInfoQA(ReactInstanceManager reactInstanceManager);

    /**
     * 显示 MRNBox
     */
    void showMRNBoxDebugInfo(Context context, String bundleName);

    /**
     * 显示 MRNBox
     */
    void showMRNBoxDebugInfo(ReactContext reactContext, Throwable ex);

    /**
     * 打开MRNDebugKit
     */
    void openDebugKit(MRNSceneCompatDelegate sceneCompatDelegate);

    /**
     * 关闭MRNDebugKit
     */
    void closeDebugKit(MRNSceneCompatDelegate sceneCompatDelegate);

    /**
     * The fallback implementation shows nothing.
     */
    void showToast(String message);


    /**
     * 判断一个Url对应的Bundle是否被 lock 到本地
     */
    boolean isDebugLocked(String url,String assetsUrl);

    /**
     * debug 预置包 是否需要解析mrn_entry 中的debugHost
     * @param bundleName 包名
     * @return  true:需要解析  false:不需要解析
     */
    boolean isEnableGlobalBundleDebugHost(String bundleName);

    /**
     * The fallback returns false.
     */
    boolean disableEngineReuse();

    /**
     * 进入Debug页面
     */
    void startDebugPage(Context context);

    /**
     * 加载组件或页面的 debugIntent
     */
    void addDebug(Context context, Intent intent);

    /**
     * UnstandardApi debug 验证逻辑
     */
    void unStandardApiCheckForKNB(MRNInstance mrnInstance, String jsChannelName, String method);

    /**
     * Declares the checked JSONException and IOException, so callers must handle both. The
     * fallback neither navigates nor throws.
     */
    void jumpByUrl(Context activity, Class<? extends Activity> targetActivity, String uri,
                   Map<String, Object> params) throws JSONException, IOException;

    /**
     * Gives no lock result. lockSpecifiedBundleR returns an Observable carrying the locked
     * MRNBundle instead, though the fallback returns null there.
     */
    @Deprecated
    void lockSpecifiedBundle(String bundleName, String version, String bundleType);

    /**
     * 锁定某个bundle包
     * Rx方法，可知锁定结果
     */
    Observable<MRNBundle> lockSpecifiedBundleR(String bundleName, String version, String bundleType);

    /**
     * 根据 url 判断指定的 bundleName 是否被 lock
     */
    boolean isBundleLocked(String url, String bundleName);

    /**
     * 获取远程服务器地址
     */
    String getDebugServerHost(String bundleName);

    /**
     * 获取默认"远程服务器"配置地址
     */
    String getDefaultDebugHost();

    /**
     * 获取"远程服务器"配置属性列表
     */
    List<String> getDebugServerProperties(List<String> debugRemoteProtocolPropertyList);

    /**
     * 获取"远程服务器"配置单个属性
     */
    String getDebugServerProperties(String property);

    /**
     * 获取盯屏任务需要的组件key
     */
    String getServerComponentName();

    /**
     * Takes the instance, config, run and finish timestamps together with the recorded StepUnion
     * page-load events.
     */
    void printFSPNanoLog(long beforeInstanceTime, long afterInstanceTime, long configFinishTime, long startRunTime, long finishTime, ArrayList<StepUnion> pageLoadEvents);

    /**
     * @param startRunTime
     * @param finishTime
     * @param url          调用createBundle url
     * @param bundle       调用createBundle bundle
     */
    void printCustomStepEvent(long startRunTime, long finishTime, String url, String bundle);

    /**
     * 清空是否添加过native指标埋点记录
     */
    void clearIndicatorRecord();

    /**
     * 存储打点指标到日志
     */
    void storeKVIndicators(String tag, float value, Map<String, String> dimension);
}
