/*
 * Hosts React Native Java native modules for a JsHost without a full React instance. The
 * constructor creates a KNBReactApplicationContext bound to the host and to this adapter, then
 * walks every package and collects its modules into a name-keyed registry, applying a blacklist
 * and override rules. Calls arrive by module and method name through invokeNativeModule. It finds
 * the method's position in the wrapper's descriptor list and adapts the JSON arguments and the
 * success and failure callbacks to the method's type (async, promise or sync). The special route
 * MRN.getAllConstants gathers constants instead. initialize and onDestroy pass the lifecycle calls
 * to each registered module, logging each module's failure and carrying on.
 */
package com.meituan.android.mrn.knb;

import com.dianping.titans.js.JsHost;
import com.facebook.common.logging.FLog;
import com.facebook.react.LazyReactPackage;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageHelper;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.config.ReactFeatureFlags;
import com.meituan.android.mrn.utils.ConversionUtil;
import com.meituan.android.mrn.utils.ReflectUtil;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class NativeModuleAdapter {

    private static final String TAG = "NativeModuleAdapter";


    /**
     * Created once in the constructor. Every package and wrapper receives it, and it turns
     * Callback objects into values that can travel inside JSON argument arrays.
     */
    private KNBReactApplicationContext mReactApplicationContext;


    /**
     * Filled during construction and read by every lookup. ConcurrentHashMap rejects null keys, so
     * looking up a null module name throws NullPointerException instead of returning null.
     */
    private Map<String, JavaModuleWrapper> mModules = new ConcurrentHashMap<>();

    /**
     * Names listed here are skipped at registration. A null blacklist becomes an empty set, so
     * contains never has to handle null.
     */
    private Collection<String> mModuleBlackList;


    /**
     * The context must exist before processPackages runs, because each package receives it while
     * producing its module holders.
     */
    public NativeModuleAdapter(JsHost jsHost, List<ReactPackage> packages, Collection<String> moduleBlackList) throws NativeModuleAdapterException {
        mReactApplicationContext = new KNBReactApplicationContext(jsHost, this);
        mModuleBlackList = moduleBlackList == null ? Collections.<String>emptySet() : moduleBlackList;
        processPackages(packages);
    }

    /**
     * Any Exception is wrapped with the message 加载桥出错, including an override conflict from
     * processPackage and a NullPointerException from a null package list. The constructor then
     * throws, so no adapter is ever returned half-built.
     */
    private void processPackages(List<ReactPackage> packageList) throws NativeModuleAdapterException {
        try {
            for (ReactPackage reactPackage : packageList) {
                processPackage(reactPackage);
            }
        } catch (Exception e) {
            throw new NativeModuleAdapterException("加载桥出错", e);
        }
    }

    /**
     * Module holders are obtained in three ways: through reflection on LazyReactPackage's
     * getNativeModuleIterator, directly from a TurboReactPackage, or through ReactPackageHelper
     * with null as its third argument for any other package.
     */
    @SuppressWarnings("unchecked")
    private void processPackage(ReactPackage reactPackage) throws NativeModuleAdapterException {
        Iterable<ModuleHolder> nativeModules;
        if (reactPackage instanceof LazyReactPackage) {
            try {
                nativeModules = (Iterable<ModuleHolder>) ReflectUtil.invokeMethodWithClass(LazyReactPackage.class, reactPackage, "getNativeModuleIterator", mReactApplicationContext);
            } catch (Exception e) {
                throw new NativeModuleAdapterException("处理 LazyReactPackage 出错了", e);
            }
        } else if (reactPackage instanceof TurboReactPackage) {
            nativeModules = ((TurboReactPackage) reactPackage).getNativeModuleIterator(mReactApplicationContext);
        } else {
            nativeModules = ReactPackageHelper.getNativeModuleIterator(reactPackage, mReactApplicationContext, null);
        }
        // Example: if two packages both yield the name X, the later one replaces the earlier one
        // when it allows overriding or has the same class, and otherwise registration throws. The
        // old entry is removed before the checks below, so a replacement that is then skipped
        // leaves X unregistered.
        for (ModuleHolder moduleHolder : nativeModules) {
            String name = moduleHolder.getName();
            if (mModuleBlackList.contains(name)) {
                continue;
            }
            if (mModules.containsKey(name)) {
                JavaModuleWrapper javaModule = mModules.get(name);
                if (moduleHolder.getCanOverrideExistingModule() || javaModule.getModule().getClass().equals(moduleHolder.getModule().getClass())) {
                    mModules.remove(name);
                } else {
                    throw new NativeModuleAdapterException("Native module " + name + " tried to override " + javaModule.getModule().getClass());
                }
            }
            // Only plain Java modules are wrapped. Turbo modules are skipped when the Turbo flag
            // is on, and C++ modules are always skipped.
            if (!ReactFeatureFlags.useTurboModules || !moduleHolder.isTurboModule()) {
                if (!moduleHolder.isCxxModule()) {
                    mModules.put(name, new JavaModuleWrapper(mReactApplicationContext, moduleHolder));
                }
            }
        }
    }

    /**
     * Catching Throwable means one failing module cannot drop the others' constants. A null
     * wrapper, which comes from an unknown name, fails at getName and is swallowed here as well.
     */
    private void getConstants(WritableMap constantsMap, JavaModuleWrapper wrapper) {
        try {
            constantsMap.putMap(wrapper.getName(), wrapper.getConstants());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A null paramsArray collects constants from every module; otherwise only the named ones.
     * Example: ["A", "Missing"] yields a map holding only A. The error callback is never used, and
     * success is invoked once, even with an empty map.
     */
    public void getAllConstants(JSONArray paramsArray, Callback successCallBack, Callback errorCallBack) {
        WritableMap constantsMap = Arguments.createMap();
        if (paramsArray == null) {
            for (JavaModuleWrapper wrapper : mModules.values()) {
                getConstants(constantsMap, wrapper);
            }
        } else {
            for (int index = 0; index < paramsArray.length(); index++) {
                try {
                    String name = paramsArray.getString(index);
                    getConstants(constantsMap, mModules.get(name));
                } catch (Throwable e) {
                    continue;
                }
            }
        }
        successCallBack.invoke(constantsMap);
    }

    /**
     * Returns null for an unregistered name instead of throwing.
     */
    public NativeModule getNativeModule(String name) {
        JavaModuleWrapper javaModuleWrapper = mModules.get(name);
        NativeModule result = null;
        if (javaModuleWrapper != null) {
            result = javaModuleWrapper.getModule();
        }
        return result;
    }

    /**
     * Returns the map's live key view, not a copy, so it reflects later changes to the registry.
     */
    public Collection<String> getModuleNames() {
        return mModules.keySet();
    }

    public boolean hasNativeModule(String name) {
        return mModules.containsKey(name);
    }

    /**
     * Finds the method by position in getMethods, so that list must be in the same order as
     * getMethodDescriptors. isAssignableFrom also matches a parameter typed as a supertype such as
     * Object. Example: for (String, Callback, Callback) called with ["x"], the result is ["x",
     * failure id, success id]. Extra JS arguments are dropped, and opt supplies null for any that
     * are missing.
     */
    private JSONArray handleCallBack(JavaModuleWrapper wrapper, int i2, JSONArray paramsArray, Callback success, Callback faild) {
        JavaMethodWrapper methodWrapper = wrapper.getMethods().get(i2);
        Class<?>[] declaredClasses = methodWrapper.getMethod().getParameterTypes();
        int len;
        JSONArray newArr;
        if ((len = declaredClasses.length) >= 2) {
            if (declaredClasses[len - 1].isAssignableFrom(Callback.class) && declaredClasses[len - 2].isAssignableFrom(Callback.class)) {
                // 最后两个参数都是 Callback: [失败回调, 成功回调]
                newArr = new JSONArray();
                for (int i = 0; i < len - 2; i++) {
                    newArr.put(paramsArray.opt(i));
                }
                newArr.put(mReactApplicationContext.addCallback(faild));
                newArr.put(mReactApplicationContext.addCallback(success));
                return newArr;
            }
        }
        // Methods with no parameters keep the caller's array unchanged.
        if (len < 1) {
            return paramsArray;
        }
        // 最后一个参数是 Callback 时，换成成功回调
        if (declaredClasses[len - 1].isAssignableFrom(Callback.class)) {
            newArr = new JSONArray();
            for (int i = 0; i < len - 1; i++) {
                newArr.put(paramsArray.opt(i));
            }
            newArr.put(mReactApplicationContext.addCallback(success));
            return newArr;
        }
        // The same array instance is returned when nothing was rewritten, and invokeMethod relies
        // on that identity.
        return paramsArray;
    }

    /**
     * Async calls success right away only when no callback parameter took it. Promise appends
     * success and then failure to the caller's own array, which is the reverse of async's
     * failure-then-success order. Sync passes the return value to success. Any other type does
     * nothing and reports nothing.
     */
    private void invokeMethod(JavaModuleWrapper wrapper, int index, JavaModuleWrapper.MethodDescriptor descriptor, JSONArray paramsArray, Callback success, Callback faild) throws Exception {
        WritableNativeArray params;
        switch (descriptor.type) {
            case "async":
                JSONArray newParamsArray = handleCallBack(wrapper, index, paramsArray, success, faild);
                params = (WritableNativeArray) ConversionUtil.jsonToReact(newParamsArray);
                wrapper.invoke(index, params);
                // 方法没有 Callback 参数时，主动调用 success
                if (newParamsArray == paramsArray && success != null) {
                    success.invoke();
                }
                break;
            case "promise":
                paramsArray.put(mReactApplicationContext.addCallback(success));
                paramsArray.put(mReactApplicationContext.addCallback(faild));
                params = (WritableNativeArray) ConversionUtil.jsonToReact(paramsArray);
                wrapper.invoke(index, params);
                break;
            case "sync":
                params = (WritableNativeArray) ConversionUtil.jsonToReact(paramsArray);
                Object result = null;
                result = wrapper.invoke(index, params);
                if (success != null) {
                    success.invoke(result);
                }
                break;
        }
    }

    /**
     * Scans the descriptors in order and counts positions. The first descriptor whose name matches
     * wins, and its position becomes the method index.
     */
    public void invokeNativeModule(String module, String method, JSONArray paramsArray, Callback success, Callback faild) throws Exception {
        if ("MRN".equals(module) && "getAllConstants".equals(method)) {
            getAllConstants(paramsArray, success, faild);
            return;
        }
        JavaModuleWrapper wrapper = mModules.get(module);
        if (wrapper == null) {
            throw new NativeModuleAdapterException(String.format("%s is not found", module));
        }

        Collection<JavaModuleWrapper.MethodDescriptor> descriptors = wrapper.getMethodDescriptors();
        int index = 0;
        for (JavaModuleWrapper.MethodDescriptor descriptor : descriptors) {
            if (descriptor.name.equals(method)) {
                invokeMethod(wrapper, index, descriptor, paramsArray, success, faild);
                return;
            }
            index++;
        }
        throw new NativeModuleAdapterException(String.format("%s.%s is not found", module, method));
    }

    /**
     * Runs in map iteration order, not registration order. A module that throws is logged with
     * FLog.q and does not stop the remaining modules.
     */
    public void initialize() {
        for (JavaModuleWrapper wrapper : mModules.values()) {
            try {
                wrapper.getModule().initialize();
            } catch (Throwable e) {
                FLog.q(TAG, "initialize", e);
            }
        }
    }

    /**
     * Follows the same failure rule as initialize, so every module gets its destroy callback even
     * if an earlier one throws.
     */
    public void onDestroy() {
        for (JavaModuleWrapper wrapper : mModules.values()) {
            try {
                wrapper.getModule().onCatalystInstanceDestroy();
            } catch (Throwable e) {
                FLog.q(TAG, "onDestroy", e);
            }
        }
    }

    public KNBReactApplicationContext getReactApplicationContext() {
        return mReactApplicationContext;
    }

}
