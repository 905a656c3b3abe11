package com.meituan.android.neohybrid.protocol.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a plugin config field filled from the plugin's JSON: value names its keys (the first one
 * present wins). With defNumBool 0 or 1, a boolean field also takes a number (0 false, other
 * numbers true) or a "0"/"1" string.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Bean {

    String[] value();

    int defNumBool() default -1;
}
