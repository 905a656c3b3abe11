/*
 * Wraps one reflected module method so a web page can call it with a ReadableArray of arguments.
 * The constructor settles the method's type once. invoke checks the argument count against
 * getJSArgumentsNeeded, turns each page value into the Java parameter type, swaps callback ids for
 * the callbacks taken from the context, and calls the method by reflection. Errors thrown inside
 * the method surface as the method's own exception.
 */
package com.meituan.android.mrn.knb;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * One @ReactMethod of a native module exposed to a web page: its type (async, promise or sync) and its call
 * with arguments from the page. Callback arguments (and a promise's two) arrive as the ids of callbacks held by
 * the KNB context.
 */
public class JavaMethodWrapper {
    private final KNBReactApplicationContext mContext;
    private final Object mModule;
    private final Method mMethod;
    private final Class<?>[] mParameterTypes;
    private final String mType;

    public JavaMethodWrapper(KNBReactApplicationContext context, Object module, Method method) {
        mContext = context;
        mModule = module;
        mMethod = method;
        mMethod.setAccessible(true);
        mParameterTypes = method.getParameterTypes();
        // A blocking synchronous annotation wins over a trailing Promise; only when neither holds
        // is the method async.
        ReactMethod annotation = method.getAnnotation(ReactMethod.class);
        if (annotation != null && annotation.isBlockingSynchronousMethod()) {
            mType = BaseJavaModule.METHOD_TYPE_SYNC;
        } else if (mParameterTypes.length > 0 && mParameterTypes[mParameterTypes.length - 1] == Promise.class) {
            mType = BaseJavaModule.METHOD_TYPE_PROMISE;
        } else {
            mType = BaseJavaModule.METHOD_TYPE_ASYNC;
        }
    }

    public Method getMethod() {
        return mMethod;
    }

    public String getType() {
        return mType;
    }

    /** The number of arguments the page passes: a promise counts as two (resolve and reject). */
    public int getJSArgumentsNeeded() {
        int count = mParameterTypes.length;
        // For example, setStorage(String, Promise) has two parameters and needs three page values:
        // the key, then the resolve and reject callback ids.
        return BaseJavaModule.METHOD_TYPE_PROMISE.equals(mType) ? count + 1 : count;
    }

    public Object invoke(ReadableArray parameters) throws Exception {
        if (parameters.size() != getJSArgumentsNeeded()) {
            throw new NativeModuleAdapterException(mMethod.getDeclaringClass().getSimpleName() + "." + mMethod.getName()
                    + " got " + parameters.size() + " arguments, expected " + getJSArgumentsNeeded());
        }
        Object[] args = new Object[mParameterTypes.length];
        // jsIndex walks the page values separately from i, because a Promise parameter uses two
        // values.
        int jsIndex = 0;
        for (int i = 0; i < mParameterTypes.length; i++) {
            Class<?> type = mParameterTypes[i];
            if (type == Promise.class) {
                Callback resolve = callback(parameters, jsIndex++);
                Callback reject = callback(parameters, jsIndex++);
                args[i] = new PromiseImpl(resolve, reject);
            } else {
                args[i] = argument(type, parameters, jsIndex++);
            }
        }
        try {
            return mMethod.invoke(mModule, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // Unwrapping the reflection wrapper lets callers see the module's own exception; a
            // thrown Error or other non-Exception is wrapped in a RuntimeException to fit the
            // throws clause.
            throw cause instanceof Exception ? (Exception) cause : new RuntimeException(cause);
        }
    }

    private Callback callback(ReadableArray parameters, int index) {
        if (parameters.isNull(index)) {
            return null;
        }
        // Ids arrive as JS numbers, hence the double; taking removes the callback from the
        // context, so each id yields its callback once. A null value gives a null callback.
        return mContext.takeCallback((int) parameters.getDouble(index));
    }

    private Object argument(Class<?> type, ReadableArray parameters, int index) {
        if (type == Callback.class) {
            return callback(parameters, index);
        }
        if (type == Dynamic.class) {
            return parameters.getDynamic(index);
        }
        // Primitive parameters cannot receive null, so a null page value becomes false or zero for
        // them; the boxed and object types below get null instead.
        boolean isNull = parameters.isNull(index);
        if (type == boolean.class) {
            return !isNull && parameters.getBoolean(index);
        }
        if (type == int.class) {
            // The double is cast down, so a fraction is cut off toward zero: 2.9 gives 2.
            return isNull ? 0 : (int) parameters.getDouble(index);
        }
        if (type == long.class) {
            return isNull ? 0L : (long) parameters.getDouble(index);
        }
        if (type == float.class) {
            return isNull ? 0f : (float) parameters.getDouble(index);
        }
        if (type == double.class) {
            return isNull ? 0d : parameters.getDouble(index);
        }
        if (isNull) {
            return null;
        }
        if (type == Boolean.class) {
            return parameters.getBoolean(index);
        }
        if (type == Integer.class) {
            return (int) parameters.getDouble(index);
        }
        if (type == Double.class) {
            return parameters.getDouble(index);
        }
        if (type == Float.class) {
            return (float) parameters.getDouble(index);
        }
        if (type == String.class) {
            // A number passed for a String arrives as the double's text, so 3 becomes "3.0".
            return parameters.getType(index) == ReadableType.String ? parameters.getString(index)
                    : String.valueOf(parameters.getDynamic(index).asDouble());
        }
        if (type == ReadableMap.class) {
            return parameters.getMap(index);
        }
        if (type == ReadableArray.class) {
            return parameters.getArray(index);
        }
        // Any parameter type not listed here, such as a WritableMap or a custom class, fails the
        // call with IllegalArgumentException.
        throw new IllegalArgumentException("Unsupported argument type " + type.getName());
    }
}
