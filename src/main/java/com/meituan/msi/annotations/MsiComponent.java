package com.meituan.msi.annotations;

import com.meituan.msi.bean.ComponentType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a native component (IMsiComponent) that containers insert by name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MsiComponent {
    String name() default "";

    String docName() default "";

    ComponentType type() default ComponentType.NATIVE;

    /** Type the component's properties are parsed into. */
    Class<?> property() default Void.class;

    Class<?> invokeParamType() default Void.class;
}
