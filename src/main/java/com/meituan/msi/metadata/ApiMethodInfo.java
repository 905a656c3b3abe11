package com.meituan.msi.metadata;

/**
 * One API of the generated metadata: the class and method that implement it, the method's
 * parameter type names, and its priority (MSIMethodNode: 10 default implementation, 20 host
 * implementation of an extendable API, 40 plain API).
 */
public class ApiMethodInfo {
    public final String className;
    public final String methodName;
    public final String[] parameterTypes;
    public final int priority;

    public ApiMethodInfo(String className, String methodName, String[] parameterTypes, int priority) {
        this.className = className;
        this.methodName = methodName;
        this.parameterTypes = parameterTypes;
        this.priority = priority;
    }
}
