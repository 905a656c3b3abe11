/*
 * Describes one API method in the node tree: its permissions, env values, thread choice, sync or
 * callback mode, sampling, priority and an optional newer replacement node. It also lazily caches
 * reflective data about the target method and request class. The check list pairs each public
 * request field carrying MsiParamChecker with its annotation, and it is computed once per node.
 */
package com.meituan.msi.api;

import android.util.Pair;

import androidx.annotation.RestrictTo;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.bean.EventType;
import com.meituan.msi.bean.LoganRule;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * API方法节点
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class MSIMethodNode extends MSINode {
    public MSIMethodNode(String name, ArrayList<MSINode> children) {
        super(name, children);
    }

    /**
     * Records the target by class name, method name and parameter type names as strings, with no
     * Method resolved yet.
     */
    public MSIMethodNode(String name, ArrayList<MSINode> children, String className, String methodName, String[] parameterTypes, int priority) {
        super(name, children);
        this.className = className;
        this.methodName = methodName;
        this.parameterTypes = parameterTypes;
        this.priority = priority;
    }

    /**
     * 是否已经完成解析
     */
    boolean analyzed;
    Set<String> msiApiPermission;
    /**
     * 能够支持的env类型
     */
    Set<String> env;
    Class<?> request;
    Class<?> response;
    Method originMethod;
    /**
     * The volatile caches below are filled on first use without locking; two threads may each
     * compute a value, but both compute it from the same source.
     */
    volatile Class<?> originClass;
    volatile private Class<?>[] paramTypes;
    volatile private Class<?> returnTypes;

    volatile private List<Pair<Field, MsiParamChecker>> checkList;
    boolean onUiThread;
    /**
     * 是否需要切在独立线程中执行
     * 默认false
     */
    boolean onSerializedThread;
    /**
     * 可用范围
     */
    String scope;
    // 权限token
    String token;
    /**
     * 如果是前台api true，否则false
     */
    boolean isForeground;
    /**
     * 是否异步执行回调
     */
    boolean isCallback;
    /**
     * 是否同步执行
     */
    boolean isSync;
    /**
     * 需要使用的事件TYPE
     */
    EventType eventType;

    /**
     * 埋点采样率
     */
    float sampleRate;

    /**
    * 日志上报规则
    * */
    LoganRule loganRule;
    /**
     * 灰度开关名称
     */
    String graySwitchName;
    /**
     * 是否是新api
     */
    boolean isNewApi;
    /**
     * 优先级
     */
    int priority;
    /**
     * 新api节点
     */
    MSIMethodNode newApiNode;


    /**
     * Priority values for the default, extend and unextend implementation kinds, stored in
     * priority through the constructor.
     */
    static final int PRIORITY_DEFAULT_IMPL = 10;
    static final int PRIORITY_EXTEND_IMPL = 20;
    static final int PRIORITY_UNEXTEND_IMPL = 40;

    private String className;
    private String methodName;
    private String[] parameterTypes;

    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methodName;
    }

    public String[] getParameterTypes() {
        return parameterTypes;
    }

    public Class<?> getRequest() {
        return request;
    }

    /**
     * Scans request.getFields(), which includes inherited public fields but no non-public ones,
     * and keeps the fields annotated with MsiParamChecker.
     */
    public List<Pair<Field, MsiParamChecker>> getAndCacheCheckList() {
        if (checkList == null) {
            if (this.request != null && this.request != Void.class) {
                List<Pair<Field, MsiParamChecker>> mCheckList = new ArrayList<>();
                for (Field field : this.request.getFields()) {
                    MsiParamChecker msiParamChecker = field.getAnnotation(MsiParamChecker.class);
                    if (msiParamChecker != null) {
                        mCheckList.add(new Pair<>(field, msiParamChecker));
                    }
                }
                // An empty scan stores the shared immutable empty list, so callers must not add to
                // the returned list.
                checkList = mCheckList.isEmpty() ? Collections.emptyList() : mCheckList;
            } else {
                // A null request, or Void.class for a method taking no arguments, also yields the
                // empty list.
                checkList = Collections.emptyList();
            }
        }
        return checkList;
    }

    /**
     * originMethod must already be set; otherwise this throws NullPointerException, as does
     * getAndCacheReturnType.
     */
    public Class<?>[] getAndCacheParamTypes() {
        if (paramTypes == null) {
            paramTypes = originMethod.getParameterTypes();
        }
        return paramTypes;
    }

    public Class<?> getAndCacheReturnType() {
        if (returnTypes == null) {
            returnTypes = originMethod.getReturnType();
        }
        return returnTypes;
    }
}
