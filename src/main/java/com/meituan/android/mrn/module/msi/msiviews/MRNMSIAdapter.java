/*
 * Bridges MSI SDK components into MRN. It reads component descriptions from ComponentViewManager,
 * keeps only an allow-listed set, renames them from the "MSI" prefix to the "MRN" prefix, and maps
 * each native prop's Java type name to a React prop type. Results are cached in static concurrent
 * collections: the component names, the native props per MRN name, and the direct event types for
 * the video component. The getters fill these caches lazily when they are empty, so the first
 * getter call runs createMSIComponentConstants. getPageId separately resolves the root view tag
 * from a themed React context.
 */
package com.meituan.android.mrn.module.msi.msiviews;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.common.logging.FLog;
import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.config.MRNCommonConfig;
import com.meituan.msi.api.ComponentViewManager;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public class MRNMSIAdapter {

    public static final String KEY_MSI = "MSI";
    public static final String KEY_MRN = "MRN";
    public static final String NATIVE_PROPS_KEY = "NativeProps";

    /**
     * Allow-list keyed by MSI name; any component the SDK reports that is not in this set is
     * skipped with a log line.
     */
    private static final Set<String> mAdaptedMSIComponentList = new HashSet<>(
            Arrays.asList("MSICamera",
                    "MSIVideo",
                    "MSIEffectVideo",
                    "MSIMap",
                    "MSIRecommend",
                    "MSINestedPageView",
                    "MSIMLiveCard",
                    "MSIAIPhoto",
                    "MSIAISearchBox",
                    "MSIFeedAdCard"
            ));

    // 存放MRN封装的MSI组件的名字
    public static final Set<String> mrnComponents = new CopyOnWriteArraySet<>();
    // 存放MRN封装的MSI组件，对应的属性列表，Key为组件名字，Value为属性列表
    private static final ConcurrentHashMap<String, Map<String, String>> mrnMsiComponentNativeProps = new ConcurrentHashMap<>();
    /**
     * Directly Event Types for MSIVideo
     */
    private static final ConcurrentHashMap<String, Map<String, Object>> mrnMsiComponentDirectEventTypes = new ConcurrentHashMap<>();

    /**
     * 根据constant中的名称映射为MRN组件名
     */
    public static String componentNameToMRN(String name) {
        // Null or empty names are logged and yield null rather than throwing.
        if (TextUtils.isEmpty(name)) {
            FLog.g("[MRNMSIAdapter@componentNameToMRN]", "组件名字不能为空!");
            return null;
        }
        // replaceFirst takes a regex, but "MSI" has no metacharacters and the prefix was just
        // checked, so only the leading prefix changes: "MSIVideo" becomes "MRNVideo". Names
        // without the prefix are returned unchanged.
        if (name.startsWith(KEY_MSI)) {
            return name.replaceFirst(KEY_MSI, KEY_MRN);
        }
        return name;

    }

    /**
     * Inverse of componentNameToMRN, so "MRNMap" becomes "MSIMap" and other names pass through
     * unchanged.
     */
    public static String componentNameToMSI(String name) {
        if (TextUtils.isEmpty(name)) {
            FLog.g("[MRNMSIAdapter@componentNameToMRN]", "组件名字不能为空!");
            return null;
        }
        if (name.startsWith(KEY_MRN)) {
            return name.replaceFirst(KEY_MRN, KEY_MSI);
        }
        return name;
    }

    /**
     * 从MSI SDK中创建MSI组件的常量
     */
    public static Map createMSIComponentConstants() {
        // key对应MSI组件的名字，value对应组件信息（含NativeProps）
        Map<String, Object> result = new HashMap<>();

        // Keyed by MSI component name; each value is read below for a NativeProps object that maps
        // prop names to Java type names.
        JSONObject msiViewManagers = ComponentViewManager.getComponentProperties();

        try {
            Iterator<String> iterator = msiViewManagers.keys();
            while (iterator.hasNext()) {
                String msiComponentName = iterator.next();
                String mrnComponentName = componentNameToMRN(msiComponentName);

                // 只增加已适配的MRN-MSI组件
                if (!mAdaptedMSIComponentList.contains(msiComponentName)) {
                    FLog.n("[MRNMSIAdapter@createMSIComponentConstants]",
                            String.format("this component(%s) hasn't been adapted!", msiComponentName));
                    continue;
                }
                // The MRN name is registered before the props are parsed, so a component without
                // NativeProps still appears in mrnComponents (and gets a view manager) but has no
                // entry in the props cache.
                mrnComponents.add(mrnComponentName);

                JSONObject component = msiViewManagers.getJSONObject(msiComponentName);
                Map<String, Object> componentInfo = new HashMap<>();

                // optJSONObject yields null when the key is absent; componentInfo then stays empty
                // and no props or events are cached for this component.
                JSONObject nativeProps = component.optJSONObject(NATIVE_PROPS_KEY);
                if (nativeProps != null) {
                    Iterator<String> nativePropsKeys = nativeProps.keys();

                    // Native Props
                    Map<String, String> componentNativeProps = new HashMap<>();
                    while (nativePropsKeys.hasNext()) {
                        String key = nativePropsKeys.next();
                        // Example: a key "backgroundColor" with type "int" is stored as "Color",
                        // and "volume" with type "float" is stored as "number".
                        componentNativeProps.put(key, getMSIPropType(key, nativeProps.optString(key)));
                    }
                    componentInfo.put(NATIVE_PROPS_KEY, componentNativeProps);

                    // Directly Event Types
                    if (TextUtils.equals(msiComponentName, "MSIVideo") &&
                            !MRNCommonConfig.getInstance().rollbackMSIVideoInjectEvent()) {
                        // Event types are stored only for the video component, only when it has
                        // NativeProps, and only while the rollback switch is off.
                        mrnMsiComponentDirectEventTypes.put(mrnComponentName, createMSIVideoDirectEventTypes());
                    }

                    // 保存在静态常量中
                    mrnMsiComponentNativeProps.put(mrnComponentName, componentNativeProps);
                }

                // The returned map is keyed by MSI name, while the static caches are keyed by MRN
                // name.
                result.put(msiComponentName, componentInfo);
            }
        } catch (Throwable e) {
            // A failure stops the loop. Components handled before it stay cached and returned, and
            // later ones are left out.
            FLog.h("[MRNMSIAdapter@createMSIComponentConstants]", "createMSIComponentConstants error", e);
        }
        return result;
    }

    /**
     * Each entry maps "topVideo.<event>" to a registrationName equal to the plain MSI event name,
     * for example "topVideo.onPlay" to {registrationName: "onPlay"}.
     */
    private static Map<String, Object> createMSIVideoDirectEventTypes() {
        Map<String, Object> videoDirectEventTypes = new HashMap<>();
        String[] events = {
                "onError",
                "onWaiting",
                "onLoadedMetadata",
                "onPlay",
                "onPause",
                "onEnded",
                "onFullScreenChange",
                "onTimeUpdate",
                "onSeekComplete",
                "onPosterReady",
                "onLog",
                "onBufferCacheEnd",
                "onControlstoggle",
                "onInnerReconnect",
                "onPreparing",
                "onRcvFirstVideoFrame",
                "onRendering",
                "onFrameBlock",
                "onPosterLoadComplete"
        };
        // 事件名保持与MSI一致，譬如onPlay，在MRN中还是onPlay
        for (String event : events) {
            Map<String, String> perVideoEvent = new HashMap<>();
            // 事件名保持与MSI一致
            perVideoEvent.put("registrationName", event);
            videoDirectEventTypes.put("topVideo." + event, perVideoEvent);
        }
        return videoDirectEventTypes;
    }

    /**
     * The lock on the props map ensures only one thread runs the build through this path; the read
     * happens outside the lock on a ConcurrentHashMap. Returns null for names other than the video
     * component or when its events were not stored. If no component had NativeProps, the map stays
     * empty and each call repeats the build.
     */
    public static Map<String, Object> getDirectEventTypesByName(String name) {
        synchronized (mrnMsiComponentNativeProps) {
            if (mrnMsiComponentNativeProps.isEmpty()) {
                createMSIComponentConstants();
            }
        }
        return mrnMsiComponentDirectEventTypes.get(name);
    }

    /**
     * Matching is by simple class name, so primitive and boxed forms map alike. The key name
     * matters only for int/Integer, where a name ending in "Color" yields "Color". Any unmatched
     * type, including "" from optString, becomes "String".
     */
    public static String getMSIPropType(String keyName, String msiPropType) {
        if (msiPropType.equals(boolean.class.getSimpleName())) {
            return "boolean";
        } else if (msiPropType.equals(int.class.getSimpleName())) {
            if (keyName.endsWith("Color")) {
                return "Color";
            }
            return "number";
        } else if (msiPropType.equals(float.class.getSimpleName())) {
            return "number";
        } else if (msiPropType.equals(double.class.getSimpleName())) {
            return "number";
        } else if (msiPropType.equals(String.class.getSimpleName())) {
            return "String";
        } else if (msiPropType.equals(Boolean.class.getSimpleName())) {
            return "boolean";
        } else if (msiPropType.equals(Integer.class.getSimpleName())) {
            if (keyName.endsWith("Color")) {
                return "Color";
            }
            return "number";
        } else if (msiPropType.equals(List.class.getSimpleName())) {
            return "Array";
        } else if (msiPropType.equals(Map.class.getSimpleName()) || msiPropType.equals(HashMap.class.getSimpleName())) {
            return "Map";
        } else if (msiPropType.equals(JSONObject.class.getSimpleName())) {
            // 这里映射为Map
            return "Map";
        } else {
            // convert to string if no match
            return "String";
        }
    }

    /**
     * This getter locks on mrnComponents, not on the props map used by the other getters, so a
     * build here can overlap one started there. The live shared set is returned.
     */
    public static Set<String> getMrnMsiComponents() {
        synchronized (mrnComponents) {
            if (mrnComponents.isEmpty()) {
                createMSIComponentConstants();
            }
            return mrnComponents;
        }

    }

    public static Map getNativePropsByName(String name) {
        synchronized (mrnMsiComponentNativeProps) {
            // 属性列表尚未加载时，先创建一次
            if (mrnMsiComponentNativeProps.isEmpty()) {
                createMSIComponentConstants();
            }
        }
        return mrnMsiComponentNativeProps.get(name);
    }

    /**
     * Returns -1 when the context is not a ThemedReactContext or has no React root; otherwise
     * returns the root view's tag.
     */
    public static int getPageId(Context context) {
        int ret = -1;
        if (!(context instanceof ThemedReactContext)) {
            FLog.g("[MRNMSIAdapter@getPageId]", "view context is not ReactContext: " + context);
        } else {
            ThemedReactContext reactContext = (ThemedReactContext) context;
            if (reactContext.getReactRoot() != null) {
                ret = reactContext.getReactRoot().getRootViewTag();
            }
        }
        return ret;
    }
}
