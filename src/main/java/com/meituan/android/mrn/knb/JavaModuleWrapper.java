/*
 * Gives a web page an indexed view of one native module held by a ModuleHolder. The method lists
 * are built lazily the first time either getter or invoke needs them. The two lists share indices,
 * so a method id taken from a descriptor selects the same method in invoke.
 */
package com.meituan.android.mrn.knb;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * A native module exposed to a web page: its constants and its @ReactMethod methods, by index (in name order).
 */
public class JavaModuleWrapper {
    /** A method as the page sees it. */
    public static class MethodDescriptor {
        public Method method;
        public String signature;
        public String name;
        public String type;
    }

    private final KNBReactApplicationContext mContext;
    private final ModuleHolder mModuleHolder;
    private List<JavaMethodWrapper> mMethods;
    private List<MethodDescriptor> mDescriptors;

    public JavaModuleWrapper(KNBReactApplicationContext context, ModuleHolder moduleHolder) {
        mContext = context;
        mModuleHolder = moduleHolder;
    }

    public String getName() {
        return mModuleHolder.getName();
    }

    public NativeModule getModule() {
        return mModuleHolder.getModule();
    }

    /**
     * Synchronized and guarded by the null check so the lists are built only once, even when first
     * needed on two threads.
     */
    private synchronized void findMethods() {
        if (mMethods != null) {
            return;
        }
        mMethods = new ArrayList<>();
        mDescriptors = new ArrayList<>();
        Method[] methods = getModule().getClass().getMethods();
        // Sorting by name keeps ids stable between calls, since getMethods returns methods in no
        // particular order; the public methods include inherited ones, but only those annotated
        // with ReactMethod are kept.
        Arrays.sort(methods, Comparator.comparing(Method::getName));
        for (Method method : methods) {
            if (method.getAnnotation(ReactMethod.class) == null) {
                continue;
            }
            JavaMethodWrapper wrapper = new JavaMethodWrapper(mContext, getModule(), method);
            MethodDescriptor descriptor = new MethodDescriptor();
            descriptor.method = method;
            descriptor.name = method.getName();
            descriptor.type = wrapper.getType();
            // toGenericString gives the full declaration, with modifiers, generic parameter types
            // and throws clause.
            descriptor.signature = method.toGenericString();
            mMethods.add(wrapper);
            mDescriptors.add(descriptor);
        }
    }

    public List<JavaMethodWrapper> getMethods() {
        findMethods();
        return mMethods;
    }

    public List<MethodDescriptor> getMethodDescriptors() {
        findMethods();
        return mDescriptors;
    }

    /** The module's constants as a map (empty when it has none). */
    @SuppressWarnings("unchecked")
    public WritableMap getConstants() {
        NativeModule module = getModule();
        Map<String, Object> constants = module instanceof BaseJavaModule ? ((BaseJavaModule) module).getConstants() : null;
        // A module that is not a BaseJavaModule, or that returns null constants, yields an empty
        // map rather than null.
        return constants == null ? Arguments.createMap() : Arguments.makeNativeMap(constants);
    }

    public Object invoke(int methodId, ReadableArray parameters) throws Exception {
        List<JavaMethodWrapper> methods = getMethods();
        // For example, with annotated methods b and a, id 0 calls a and id 1 calls b; id 2 or a
        // negative id fails with NativeModuleAdapterException.
        if (methodId < 0 || methodId >= methods.size()) {
            throw new NativeModuleAdapterException(getName() + " has no method " + methodId);
        }
        return methods.get(methodId).invoke(parameters);
    }
}
