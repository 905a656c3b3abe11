package com.sankuai.meituan.retrofit2;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Adapts a Call to the return type of a service method (for instance an rx Observable).
 */
public interface CallAdapter<R, T> {

    /** The type the converter turns the body into. */
    Type responseType();

    T adapt(Call<R> call);

    abstract class Factory {

        /** Null when this factory does not handle the return type. */
        public abstract CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit);

        protected static Type getParameterUpperBound(int index, ParameterizedType type) {
            Type argument = type.getActualTypeArguments()[index];
            if (argument instanceof java.lang.reflect.WildcardType) {
                return ((java.lang.reflect.WildcardType) argument).getUpperBounds()[0];
            }
            return argument;
        }

        protected static Class<?> getRawType(Type type) {
            if (type instanceof Class) {
                return (Class<?>) type;
            }
            if (type instanceof ParameterizedType) {
                return (Class<?>) ((ParameterizedType) type).getRawType();
            }
            return Object.class;
        }
    }
}
