package com.meituan.android.pay.base.utils.proxy;

import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.Primitives;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.pay.base.utils.serialize.GsonProvider;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

/**
 * 动态代理支持
 */
public final class ProxyUtils {
    /**
     * True for a null object too, because isInstance is false for null.
     */
    public static boolean isNotInstance(Object object, Class<? extends Object> clz) {
        return !clz.isInstance(object);
    }

    /**
     * 实例创建
     */
    public static final class InstanceFactory {
        /**
         * 布尔默认值为false，数字默认值为0，对象默认值为null
         * @param method 当前被代理的方法
         * @param args 参数
         * @return 按返回类型给出的默认值
         * @throws Throwable 异常
         */
        static Object defaultReturn(Method method, Object[] args) throws Throwable {
            // Methods declared by Object are also invoked on LOCK, but that result is dropped and
            // the type-based default below is returned, so hashCode gives 0, equals false and
            // toString null.
            if (method.getDeclaringClass() == Object.class) {
                method.invoke(LOCK, args);
            }
            Class returnType = method.getReturnType();
            // Void gives null, boolean or Boolean gives FALSE, any number or char type gives its
            // zero and every other type gives null; for example, a long-returning method yields
            // Long 0 and a String-returning one yields null.
            return returnType == Void.TYPE
                    ? null
                    : (returnType != Boolean.TYPE && returnType != Boolean.class
                        ? (NUMBER_TYPES.contains(returnType) || CHAR_TYPES.contains(returnType) ? zeroOf(returnType) : null)
                        : Boolean.FALSE);
        }
        /**
         * The zero of a number or char type, boxed as that type: a one-element array of the
         * primitive type holds it.
         */
        private static Object zeroOf(Class<?> type) {
            // Primitives.unwrap turns a boxed class into its primitive, for example Integer.class
            // into int.class; a new int[1] holds 0, which Array.get returns as an Integer.
            return Array.get(Array.newInstance(Primitives.unwrap(type), 1), 0);
        }
        /**
         * Plain Object that receives the Object-declared calls in defaultReturn.
         */
        private static final Object LOCK = new Object();

        /**
         * 匿名实现
         * @param contractOrClz 协议类
         * @return 协议实现，失败时为null
         */
        public static <T extends Object> T newInstance(Class<T> contractOrClz) {
            if (contractOrClz == null)
                return null;

            // Interfaces get a proxy; classes go to Gson's ConstructorConstructor from
            // GsonProvider. Only Exception is caught, so either failure falls through to null.
            if (contractOrClz.isInterface()) {
                try {
                    return (T) Proxy.newProxyInstance(contractOrClz.getClassLoader(),
                            new Class[]{contractOrClz}, DefaultInvocationHandler.getInstance());
                } catch (Exception ignored) {
                }
            } else {
                try {
                    ObjectConstructor<T> objectConstructor =
                            GsonProvider.getConstructorConstructor().get(TypeToken.get(contractOrClz));
                    return objectConstructor.construct();
                } catch (Exception ignored) {
                }
            }

            return null;
        }
    }

    @SuppressWarnings("rawtypes")
    private static final List<Class<Boolean>> BOOLEAN_TYPES = Arrays.asList(Boolean.TYPE, Boolean.class);
    @SuppressWarnings("rawtypes")
    private static final List<Class<Character>> CHAR_TYPES = Arrays.asList(Character.TYPE, Character.class);
    private static final List<Class<?>> PRIMITIVE_TYPES = Arrays.asList(Boolean.TYPE, Character.TYPE, Byte.TYPE, Short.TYPE, Integer.TYPE, Long.TYPE, Float.TYPE, Double.TYPE);
    private static final List<Class<?>> BOXED_TYPES = Arrays.asList(Boolean.class, Character.class, Byte.class, Short.class, Integer.class, Long.class, Float.class, Double.class);
    /**
     * Holds both primitive and boxed forms, so defaultReturn treats int and Integer alike.
     */
    private static final List NUMBER_TYPES =
            Arrays.asList(Byte.TYPE, Byte.class, Short.TYPE, Short.class, Integer.TYPE, Integer.class, Long.TYPE, Long.class, Float.TYPE, Float.class, Double.TYPE, Double.class);

    /**
     * 泛型获取
     */
    public final static class GenericTypes {
        public static Type[] findTypeArguments(Class<?> target, Class<?> contract) {
            try {
                // Each pass checks one class and then moves to its superclass; reaching null or
                // Object ends the search with null, as does any Exception.
                do {
                    if (target == null || target == Object.class) {
                        return null;
                    }

                    //获取到本身的泛型
                    if (contract.isInterface()) {
                        //被访问类可能实现了多个接口
                        for (Type type : target.getGenericInterfaces()) {
                            if (type instanceof ParameterizedType) {
                                // Only an exact raw-type match counts; a parameterized
                                // subinterface of the contract is not searched.
                                if (((ParameterizedType) type).getRawType() == contract) {
                                    return ((ParameterizedType) type).getActualTypeArguments();
                                }
                            } else if (type instanceof Class) {
                                if (contract.isAssignableFrom((Class<?>) type)) {
                                    // A plain, non-generic interface that extends the contract is
                                    // searched recursively, and its result, even null, is returned
                                    // at once, ending the scan of further interfaces and
                                    // superclasses.
                                    return findTypeArguments((Class<?>) type, contract);
                                }
                            }
                        }
                    } else {
                        // For a class contract only the direct generic superclass is compared; for
                        // example, with C extends B and B extends Base<Integer>, the pass on C
                        // finds plain B and moves on, and the pass on B returns [Integer].
                        Type type = target.getGenericSuperclass();
                        if (type instanceof ParameterizedType) {
                            if (((ParameterizedType) type).getRawType() == contract) {
                                return ((ParameterizedType) type).getActualTypeArguments();
                            }
                        }
                    }

                    target = target.getSuperclass();
                } while (true);
            } catch (Exception ignored) {
                return null;
            }
        }

        public static Type[] findTypeArgumentsOf(Object object, Class<?> contract) {
            // The instance check keeps the class walk to objects that really implement or extend
            // the contract.
            if (object == null || !contract.isInstance(object)) {
                return null;
            }
            return findTypeArguments(object.getClass(), contract);
        }
    }
}
