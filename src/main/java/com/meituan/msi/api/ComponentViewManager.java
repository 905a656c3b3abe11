/*
 * Looks up native components by name in the ServiceLoader meta map registered under IMsiComponent,
 * mapping each name to a class name. componentClass resolves that name with Class.forName on every
 * call and logs and returns null on failure; creation, property-type lookup and the property
 * listing all go through it. getComponentRequest and getComponentResponse give a component insert
 * a request carrying the container context and a plain success answer. getComponentProperties
 * walks every registered name and describes the public instance fields of each component's
 * property class.
 */
package com.meituan.msi.api;

import android.content.Context;

import androidx.annotation.Nullable;

import com.meituan.msi.ApiPortal;
import com.meituan.msi.annotations.MsiComponent;
import com.meituan.msi.component.IMsiComponent;
import com.meituan.msi.log.ApiLog;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The native components registered as IMsiComponent services: creates one by name and tells
 * its property type (@MsiComponent.property) and its properties for the containers.
 */
public class ComponentViewManager {

    /**
     * An absent entry gives an empty map, so callers never receive null.
     */
    private static Map<String, String> registered() {
        Map<String, String> map = ServiceLoader.getMetaMap().get(IMsiComponent.class.getName());
        return map == null ? Collections.<String, String>emptyMap() : map;
    }

    @Nullable
    private static Class<?> componentClass(String componentName) {
        // A null name returns null without reading the map.
        String clsName = componentName == null ? null : registered().get(componentName);
        if (clsName == null) {
            return null;
        }
        try {
            // Catching Throwable covers a missing class as well as linkage and initialization
            // errors.
            return Class.forName(clsName);
        } catch (Throwable e) {
            ApiLog.loganLogic("component " + componentName + " not available: " + e);
            return null;
        }
    }

    /**
     * A new component view for the name, built with the context; null when none is registered.
     */
    @Nullable
    public static IMsiComponent getMSINativeView(String componentName, Context context) {
        Class<?> cls = componentClass(componentName);
        // A registered class that does not implement IMsiComponent gives null instead of a
        // ClassCastException below.
        if (cls == null || !IMsiComponent.class.isAssignableFrom(cls)) {
            return null;
        }
        try {
            try {
                // A public constructor taking a Context is preferred; only when there is none does
                // it fall back to the no-argument constructor.
                Constructor<?> constructor = cls.getConstructor(Context.class);
                return (IMsiComponent) constructor.newInstance(context);
            } catch (NoSuchMethodException e) {
                return (IMsiComponent) cls.newInstance();
            }
        } catch (Throwable e) {
            ApiLog.loganLogic("create component " + componentName + " failed: " + ApiLog.getThrowableInfo(e));
            return null;
        }
    }

    @Nullable
    private static Class<?> propertyType(@Nullable Class<?> cls) {
        // Void.class marks an annotation attribute that was not set.
        MsiComponent annotation = cls == null ? null : cls.getAnnotation(MsiComponent.class);
        if (annotation == null) {
            return null;
        }
        // The component's initView takes invokeParamType when one is declared, else the property type.
        if (annotation.invokeParamType() != Void.class) {
            return annotation.invokeParamType();
        }
        // For example invokeParamType left as Void and property Foo gives Foo; both left as Void
        // gives null.
        return annotation.property() == Void.class ? null : annotation.property();
    }

    @Nullable
    public static Class<?> getComponentPropertyType(String componentName) {
        return propertyType(componentClass(componentName));
    }

    @Nullable
    public static Class<?> getComponentPropertyType(IMsiComponent component) {
        return component == null ? null : propertyType(component.getClass());
    }

    /**
     * The request a component's insert runs under, so its context reaches the container.
     */
    public static ApiRequest<?> getComponentRequest(ApiPortal.InnerContext innerContext, String componentName, String method) {
        // The name joins component and method, so component "map" with method "insert" gives
        // "map.insert".
        GsonApiRequest<?> request = new GsonApiRequest<>();
        request.name = componentName + "." + method;
        request.scope = ApiRequest.DEFAULT_SCOPE;
        request.setContainerContext(innerContext);
        return request;
    }

    public static ApiResponse<?> getComponentResponse(ApiRequest<?> request) {
        return ApiResponse.positiveResponse(request, null, ApiResponse.InvokeType.returnValue);
    }

    public static List<String> getEmbedComponentList() {
        // A copy, so callers can change the list without touching the registry.
        return new ArrayList<>(registered().keySet());
    }

    /**
     * {componentName: {"NativeProps": {field: type}}} of every registered component whose
     * property type is a bean.
     */
    public static JSONObject getComponentProperties() {
        JSONObject result = new JSONObject();
        for (String name : registered().keySet()) {
            Class<?> cls = componentClass(name);
            MsiComponent annotation = cls == null ? null : cls.getAnnotation(MsiComponent.class);
            // Uses property alone, unlike propertyType, which prefers invokeParamType.
            Class<?> property = annotation == null || annotation.property() == Void.class ? null : annotation.property();
            JSONObject nativeProps = new JSONObject();
            try {
                // Gson types such as JsonObject, or no property class, still give the component an
                // entry with empty NativeProps.
                if (property != null && !property.getName().startsWith("com.google.gson")) {
                    for (Field field : property.getFields()) {
                        if (!Modifier.isStatic(field.getModifiers())) {
                            // getFields returns public fields, inherited ones included; a public
                            // int zoom becomes "zoom": "int".
                            nativeProps.put(field.getName(), field.getType().getSimpleName());
                        }
                    }
                }
                JSONObject component = new JSONObject();
                component.put("NativeProps", nativeProps);
                result.put(name, component);
            } catch (JSONException e) {
                ApiLog.loganLogic("component properties of " + name + ": " + e.getMessage());
            }
        }
        return result;
    }
}
