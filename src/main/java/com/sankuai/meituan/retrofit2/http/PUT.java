package com.sankuai.meituan.retrofit2.http;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;

import static java.lang.annotation.ElementType.METHOD;
import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** An HTTP PUT service method; value is the path relative to the base URL, or empty with @Url. */
@Documented
@Target(METHOD)
@Retention(RUNTIME)
public @interface PUT {
    String value() default "";
}
