/*
 * Calls a method by name through reflection, building the parameter type list from the runtime
 * classes of the arguments.
 */
package com.meituan.android.privacy.interfaces;

import java.lang.reflect.Method;

public class ReflectUtil {
    public static Object invokeMethod(Object obj, String methodName, Object... args) throws Exception {
        Class cls = obj.getClass();
        Class[] clsArr = new Class[args.length];
        int length = args.length;
        for (int i = 0; i < length; i++) {
            // A null argument throws NullPointerException here. Boxed types other than Integer and
            // Long stay boxed and so cannot match primitive parameters.
            clsArr[i] = args[i].getClass();
            // Boxed Integer/Long arguments are matched against primitive parameters
            if (clsArr[i] == Integer.class) {
                clsArr[i] = Integer.TYPE;
            }
            if (clsArr[i] == Long.class) {
                clsArr[i] = Long.TYPE;
            }
        }
        // getDeclaredMethod searches only the object's own class, not its superclasses.
        Method method = cls.getDeclaredMethod(methodName, clsArr);
        if (!method.isAccessible()) {
            method.setAccessible(true);
        }
        return method.invoke(obj, args);
    }
}
