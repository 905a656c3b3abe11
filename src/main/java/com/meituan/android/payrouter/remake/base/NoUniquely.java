package com.meituan.android.payrouter.remake.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a route service interface of which a route keeps every registered value: replacing one
 * adds to them instead of dropping the others.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NoUniquely {
}
