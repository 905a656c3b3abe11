package com.meituan.msi.annotations;

import com.meituan.msi.bean.EventType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of an IMsiApi class as an API that containers call by name. ApiManager reads it
 * when it registers the class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MsiApiMethod {
    String name();

    /** Scope the API is registered under, "default" for the common APIs. */
    String scope() default "default";

    Class<?> request() default Void.class;

    Class<?> response() default Void.class;

    /** Sources (containers) the API is offered to; empty means every source. */
    String[] env() default {};

    boolean onUiThread() default false;

    boolean onSerializedThread() default false;

    /** The API answers more than once (an event subscription). */
    boolean isCallback() default false;

    /** The API is declared by MSI and may be implemented by the host. */
    boolean isExtendable() default false;

    /** The API needs a live activity. */
    boolean isForeground() default false;

    EventType eventType() default EventType.CONTAINER_EVENT;

    String[] permissions() default {};

    float sampleRate() default 1f;

    /** Version of the API's protocol. */
    String version() default "";
}
