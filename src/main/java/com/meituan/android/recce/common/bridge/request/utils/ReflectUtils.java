/*
 * Reads, by reflection, the first generic type argument that an object's class declares for
 * RequestCallback, so the expected result type can be known at run time.
 */
package com.meituan.android.recce.common.bridge.request.utils;

import com.meituan.android.recce.common.bridge.request.RequestCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

public final class ReflectUtils {
  private static final List<Class> intClasses = Arrays.asList(int.class, Integer.class);
  private static final List<Class> primitiveClasses =
      Arrays.asList(int.class, long.class, float.class, double.class);

  // Returns the first type argument of the RequestCallback interface implemented by obj, or null.
  public static Type getInterfaceTypeArgument(Object obj) {
    // getGenericInterfaces lists only interfaces named directly on the object's own class, so one
    // inherited through a superclass is not seen and null is returned.
    Type[] types = obj.getClass().getGenericInterfaces();
    if (types.length <= 0) {
      return null;
    }
    for (Type type : types) {
      if (type instanceof ParameterizedType) {
        ParameterizedType itf = (ParameterizedType) type;
        if (itf.getRawType() == RequestCallback.class && itf.getActualTypeArguments().length != 0) {
          return itf.getActualTypeArguments()[0];
        }
      }
    }
    return null;
  }
}
