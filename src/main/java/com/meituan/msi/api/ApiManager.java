/*
 * Builds the API lookup table on first use and decides which implementation handles a call.
 * initApi fills API_NODES and EXTEND_APIS once, under a class lock. Metadata nodes start out
 * unresolved, and analyze resolves each one the first time getApiMethod reaches it; reflected
 * nodes are resolved when they are registered. getApiMethod, find, the thread queries,
 * isExtendApiMethod and support all run initApi first, directly or through getApiMethod. API_HOOKS
 * is a separate per-container map, unaffected by initialization.
 */
package com.meituan.msi.api;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.bean.EventType;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.MsiCustomContext;
import com.meituan.msi.context.IMsiContext;
import com.meituan.msi.interceptor.ApiHook;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.metadata.ApiMethodInfo;
import com.meituan.msi.metadata.IMsiApiMetadata;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registry of APIs, keyed by scope followed by name ("default" + "getNetworkType"). It is
 * filled once from two sources: the generated metadata tables (IMsiApiMetadata services), and
 * the IMsiApi services, whose @MsiApiMethod methods are read by reflection. One name may have
 * several implementations; the highest priority that can be loaded wins (a plain API 40, a
 * host's implementation of an extendable API 20, MSI's default implementation 10). An
 * extendable API that only an interface or abstract class declares is remembered, so a call to
 * it reports "not supported by the host" rather than "not found".
 */
public class ApiManager {
    /**
     * Each list is kept sorted by descending priority, and getApiMethod walks it in that order;
     * the lists are synchronized and are also locked explicitly while they are iterated.
     */
    private static final Map<String, List<MSIMethodNode>> API_NODES = new ConcurrentHashMap<>();
    /**
     * Keys (scope + name) met as declarations in an interface or abstract class, whether through
     * registerApiClass or through analyze. A key can be here and in API_NODES at the same time.
     */
    private static final Set<String> EXTEND_APIS = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /**
     * Per container name, the map of hooks registered for it; a second registerApiHook call for
     * the same container replaces the whole map.
     */
    private static final Map<String, Map<String, ApiHook<?>>> API_HOOKS = new ConcurrentHashMap<>();
    /**
     * Declared volatile so that the unlocked first check in initApi sees the true written inside
     * the lock only after both loads have finished.
     */
    private static volatile boolean inited;

    public static void initApi() {
        if (inited) {
            return;
        }
        // Double-checked locking: threads racing on the first call wait here, and all but one
        // return at the second check, so each source is loaded only once.
        synchronized (ApiManager.class) {
            if (inited) {
                return;
            }
            // Metadata loads first, so when metadata and reflection name the same class and
            // method, the metadata node is kept and addNode drops the reflected one as a
            // duplicate.
            loadMetadata();
            loadAnnotatedApis();
            inited = true;
        }
    }

    private static Map<String, String> registered(Class<?> service) {
        // A service with no registered entries gives an empty map, and its loop then does nothing.
        Map<String, String> map = ServiceLoader.getMetaMap().get(service.getName());
        return map == null ? Collections.<String, String>emptyMap() : map;
    }

    private static void loadMetadata() {
        for (String clsName : registered(IMsiApiMetadata.class).values()) {
            try {
                IMsiApiMetadata metadata = (IMsiApiMetadata) Class.forName(clsName).newInstance();
                for (Map.Entry<String, Map<String, ApiMethodInfo>> scope : metadata.getAllMetadata().entrySet()) {
                    for (Map.Entry<String, ApiMethodInfo> api : scope.getValue().entrySet()) {
                        ApiMethodInfo info = api.getValue();
                        // The node only records names here; its class, method and annotation
                        // values are resolved later by analyze, so an entry whose class is absent
                        // from the build costs nothing until it is looked up.
                        MSIMethodNode node = new MSIMethodNode(api.getKey(), null, info.className, info.methodName,
                                info.parameterTypes, info.priority);
                        node.scope = scope.getKey();
                        // Scope and name are joined with no separator, the same form the
                        // apiNameWithScope lookups use.
                        addNode(scope.getKey() + api.getKey(), node);
                    }
                }
            } catch (Throwable e) {
                // A failure while loading one metadata class or reading its tables is logged and
                // ends that class only; nodes already added from it stay, and the remaining
                // classes still load.
                ApiLog.loganLogic("load api metadata " + clsName + " failed: " + e);
            }
        }
    }

    private static void loadAnnotatedApis() {
        for (String clsName : registered(IMsiApi.class).values()) {
            try {
                // Passing false for initialize loads the class without running its static
                // initializers, since registration only needs its reflective structure.
                registerApiClass(Class.forName(clsName, false, ApiManager.class.getClassLoader()));
            } catch (Throwable e) {
                ApiLog.loganLogic("load api class " + clsName + " failed: " + e);
            }
        }
    }

    /**
     * Registers the @MsiApiMethod methods of cls (and of its supertypes).
     */
    static void registerApiClass(Class<?> cls) {
        // An interface or abstract class only declares APIs: its annotated keys are recorded as
        // extendable and no node is made, because it cannot be instantiated.
        boolean declarationOnly = cls.isInterface() || Modifier.isAbstract(cls.getModifiers());
        // getMethods includes public inherited methods, and findAnnotation also looks in
        // supertypes, so an implementing class picks up the annotations of the interface methods
        // it implements.
        for (Method method : cls.getMethods()) {
            MsiApiMethod annotation = findAnnotation(cls, method);
            if (annotation == null) {
                continue;
            }
            String key = annotation.scope() + annotation.name();
            // Here && binds tighter than ||, so the second half needs both an interface as the
            // declaring class and an abstract method. In this branch an extendable key is
            // recorded, and only declaration-only classes stop here.
            if (declarationOnly || method.getDeclaringClass().isInterface() && Modifier.isAbstract(method.getModifiers())) {
                if (annotation.isExtendable() || declarationOnly) {
                    EXTEND_APIS.add(key);
                }
                if (declarationOnly) {
                    continue;
                }
            }
            // Parameter types are stored as class names, the same form metadata nodes carry, so
            // addNode compares both kinds of node the same way.
            String[] parameterTypes = new String[method.getParameterTypes().length];
            for (int i = 0; i < parameterTypes.length; i++) {
                parameterTypes[i] = method.getParameterTypes()[i].getName();
            }
            MSIMethodNode node = new MSIMethodNode(annotation.name(), null, cls.getName(), method.getName(),
                    parameterTypes, priorityOf(cls, method));
            // fill resolves the node at once and marks it analyzed, so analyze never loads this
            // class again by name.
            fill(node, cls, method, annotation);
            addNode(key, node);
        }
    }

    private static int priorityOf(Class<?> cls, Method method) {
        if (method.isAnnotationPresent(MsiApiDefaultImpl.class)) {
            return MSIMethodNode.PRIORITY_DEFAULT_IMPL;
        }
        if (method.getAnnotation(MsiApiMethod.class) == null) {
            // declared by an interface or a super class: the host implements an extendable API
            return MSIMethodNode.PRIORITY_EXTEND_IMPL;
        }
        return MSIMethodNode.PRIORITY_UNEXTEND_IMPL;
    }

    /**
     * The annotation of method, or of the method it implements in a supertype.
     */
    @Nullable
    static MsiApiMethod findAnnotation(Class<?> cls, Method method) {
        MsiApiMethod annotation = method.getAnnotation(MsiApiMethod.class);
        if (annotation != null) {
            return annotation;
        }
        List<Class<?>> types = new ArrayList<>();
        // Walks the superclass chain up to, but not including, Object, adding each class followed
        // by all of its interfaces, so the nearer class is searched before its interfaces and
        // superclasses.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            types.add(c);
            collectInterfaces(c, types);
        }
        for (Class<?> type : types) {
            try {
                annotation = type.getDeclaredMethod(method.getName(), method.getParameterTypes()).getAnnotation(MsiApiMethod.class);
            } catch (NoSuchMethodException | NoClassDefFoundError e) {
                continue;
            }
            if (annotation != null) {
                return annotation;
            }
        }
        return null;
    }

    private static void collectInterfaces(Class<?> cls, List<Class<?>> out) {
        for (Class<?> i : cls.getInterfaces()) {
            // The contains check stops an interface reached twice, as in a diamond, from being
            // added or walked a second time.
            if (!out.contains(i)) {
                out.add(i);
                collectInterfaces(i, out);
            }
        }
    }

    private static void addNode(String key, MSIMethodNode node) {
        List<MSIMethodNode> nodes = API_NODES.get(key);
        if (nodes == null) {
            nodes = Collections.synchronizedList(new ArrayList<MSIMethodNode>());
            API_NODES.put(key, nodes);
        }
        synchronized (nodes) {
            // The same class and method under one key is added only once, whatever its priority;
            // the node that came first stays.
            for (MSIMethodNode existing : nodes) {
                if (TextUtils.equals(existing.getClassName(), node.getClassName())
                        && TextUtils.equals(existing.getMethodName(), node.getMethodName())) {
                    return;
                }
            }
            nodes.add(node);
            // Sorts by descending priority; for example, nodes of 10, 40 and 20 end up as 40, 20,
            // 10. Collections.sort is stable, so equal priorities keep their insertion order.
            Collections.sort(nodes, (a, b) -> b.priority - a.priority);
        }
    }

    /**
     * Loads a metadata node's class and method; false when they are not in this build.
     */
    private static boolean analyze(MSIMethodNode node) {
        // Fast path once a node is resolved; a node that failed to load stays analyzed with a null
        // method and is never retried.
        if (node.analyzed) {
            return node.originMethod != null;
        }
        synchronized (node) {
            if (node.analyzed) {
                return node.originMethod != null;
            }
            try {
                ClassLoader loader = ApiManager.class.getClassLoader();
                Class<?> cls = Class.forName(node.getClassName(), false, loader);
                String[] names = node.getParameterTypes();
                Class<?>[] types = new Class<?>[names == null ? 0 : names.length];
                for (int i = 0; i < types.length; i++) {
                    types[i] = Class.forName(names[i], false, loader);
                }
                // getMethod finds public methods only, inherited ones included, and throws when
                // the signature does not exist.
                Method method = cls.getMethod(node.getMethodName(), types);
                // A metadata entry that points at an interface or abstract class is only a
                // declaration: its key is recorded as extendable, originMethod stays null, and
                // getApiMethod skips the node.
                if (cls.isInterface() || Modifier.isAbstract(cls.getModifiers())) {
                    EXTEND_APIS.add(node.scope + node.name);
                } else {
                    MsiApiMethod annotation = findAnnotation(cls, method);
                    fill(node, cls, method, annotation);
                }
            } catch (Throwable e) {
                // Any failure, such as a missing class or method, is logged and leaves the node
                // unusable; analyzed is still set below so the load is not attempted again.
                ApiLog.loganLogic("api " + node.name + " not available: " + e);
            }
            node.analyzed = true;
        }
        return node.originMethod != null;
    }

    private static void fill(MSIMethodNode node, Class<?> cls, Method method, @Nullable MsiApiMethod annotation) {
        node.originClass = cls;
        node.originMethod = method;
        node.request = requestType(method, annotation);
        // Without an annotation the node has no declared response, so support returns false for
        // its .success and .return field checks.
        node.response = annotation == null ? Void.class : annotation.response();
        if (annotation != null) {
            // The annotation's scope overrides the scope a metadata node was filed under, but the
            // node stays in its original list; only node.scope changes.
            node.scope = annotation.scope();
            node.onUiThread = annotation.onUiThread();
            node.onSerializedThread = annotation.onSerializedThread();
            node.isCallback = annotation.isCallback();
            node.isForeground = annotation.isForeground();
            node.eventType = annotation.eventType();
            node.sampleRate = annotation.sampleRate();
            // Empty arrays leave msiApiPermission and env untouched; when env stays null,
            // getApiMethod offers the node to every source.
            if (annotation.permissions().length > 0) {
                node.msiApiPermission = new HashSet<>(Arrays.asList(annotation.permissions()));
            }
            if (annotation.env().length > 0) {
                node.env = new HashSet<>(Arrays.asList(annotation.env()));
            }
        } else {
            node.eventType = EventType.CONTAINER_EVENT;
            node.sampleRate = 1;
        }
        // A method-level env wins. The class's @MsiApiEnv applies only when the method gave none;
        // for example, a class marked "msc" with no method env gives env {"msc"}.
        MsiApiEnv classEnv = cls.getAnnotation(MsiApiEnv.class);
        if (node.env == null && classEnv != null) {
            node.env = new HashSet<>(Collections.singleton(classEnv.name()));
        }
        node.analyzed = true;
    }

    /**
     * Only exact matches count: a subclass of these context types is treated as a data parameter.
     */
    private static boolean isContextType(Class<?> type) {
        return type == MsiContext.class || type == MsiCustomContext.class || type == IMsiContext.class;
    }

    /**
     * The declared request type, else the type of the method's data parameter.
     */
    private static Class<?> requestType(Method method, @Nullable MsiApiMethod annotation) {
        // Example: for share(MTShareParam, IMsiContext), a declared request = MTShareParam.class
        // is returned directly. Without it, the first non-context parameter, here also
        // MTShareParam, is used, and a method that takes only a context gives Void.class.
        if (annotation != null && annotation.request() != Void.class) {
            return annotation.request();
        }
        for (Class<?> type : method.getParameterTypes()) {
            if (!isContextType(type)) {
                return type;
            }
        }
        return Void.class;
    }

    /**
     * The implementation of an API for a source: the best loadable one offered to the source,
     * else the best loadable one at all; null when none.
     */
    @Nullable
    public static MSIMethodNode getApiMethod(String apiNameWithScope, @Nullable String source) {
        // Example: with nodes of env {"a"} at priority 40 and env null at 20, source "b" keeps the
        // first as a fallback and returns the second, while source "a" returns the first. A null
        // source matches only nodes with no env.
        initApi();
        List<MSIMethodNode> nodes = API_NODES.get(apiNameWithScope);
        if (nodes == null) {
            return null;
        }
        MSIMethodNode fallback = null;
        // Holding the list lock keeps analyze on these nodes from running at the same time as
        // addNode's insert and sort on the same list.
        synchronized (nodes) {
            for (MSIMethodNode node : nodes) {
                if (!analyze(node)) {
                    continue;
                }
                if (node.env == null || source != null && node.env.contains(source)) {
                    return node;
                }
                if (fallback == null) {
                    fallback = node;
                }
            }
        }
        return fallback;
    }

    @Nullable
    private static MSIMethodNode find(String apiNameWithScope, String source, String channel) {
        MSIMethodNode node = null;
        // The combined source + channel name, joined with no separator, is tried first; the plain
        // source is used only when that lookup returns null.
        if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(channel)) {
            node = getApiMethod(apiNameWithScope, source + channel);
        }
        return node != null ? node : getApiMethod(apiNameWithScope, source);
    }

    public static boolean shouldRunOnUIThread(String apiNameWithScope, String source, String channel) {
        MSIMethodNode node = find(apiNameWithScope, source, channel);
        // An API with no loadable node reports false here.
        return node != null && node.onUiThread;
    }

    public static boolean shouldRunOnSerializedThread(String apiNameWithScope, String source, String channel) {
        MSIMethodNode node = find(apiNameWithScope, source, channel);
        return node != null && node.onSerializedThread;
    }

    public static boolean isExtendApiMethod(String apiNameWithScope) {
        initApi();
        // Only membership is checked, and analyze adds keys lazily, so a key from a metadata entry
        // appears only after a lookup has resolved that node.
        return EXTEND_APIS.contains(apiNameWithScope);
    }

    public static void registerApiHook(String containerName, @Nullable Map<String, ApiHook<?>> hooks) {
        // A null name or map is ignored; the map is stored as given, so later changes to it are
        // seen through getApiHooks.
        if (containerName != null && hooks != null) {
            API_HOOKS.put(containerName, hooks);
        }
    }

    @Nullable
    public static Map<String, ApiHook<?>> getApiHooks(String containerName) {
        return containerName == null ? null : API_HOOKS.get(containerName);
    }

    /**
     * canIUse: whether the schema "api[.object|.success|.return[.field]]" is offered to the
     * request's source in scope.
     */
    public static boolean support(ApiRequest<?> request, String scope, String schema) {
        if (TextUtils.isEmpty(schema)) {
            return false;
        }
        // Example: "mtShare.object.title" splits into mtShare, object and title. The scope +
        // "mtShare" node is found, and its request type MTShareParam has a public field title, so
        // the result is true; "mtShare" or "mtShare.object" alone stop after the node check.
        String[] parts = schema.split("\\.");
        String realScope = TextUtils.isEmpty(scope) ? ApiRequest.DEFAULT_SCOPE : scope;
        MSIMethodNode node = getApiMethod(realScope + parts[0], request == null ? null : request.getSource());
        if (node == null) {
            return false;
        }
        // getApiMethod may return a fallback node that is not offered to this source, and this
        // check turns that case into false; a null request skips the check.
        if (node.env != null && request != null && !node.env.contains(request.getSource())) {
            return false;
        }
        if (parts.length < 3) {
            return true;
        }
        // Any second part other than object, success or return leaves type null, so the result is
        // false.
        Class<?> type = "object".equals(parts[1]) ? node.request
                : "success".equals(parts[1]) || "return".equals(parts[1]) ? node.response : null;
        if (type == null || type == Void.class) {
            return false;
        }
        // getFields lists public fields, inherited ones included; any part after the third is
        // ignored.
        for (Field field : type.getFields()) {
            if (field.getName().equals(parts[2])) {
                return true;
            }
        }
        return false;
    }
}
