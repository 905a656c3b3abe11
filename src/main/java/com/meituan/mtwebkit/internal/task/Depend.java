package com.meituan.mtwebkit.internal.task;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a task field as a dependency: a null field gets a new instance of its type, and the
 * dependency's errors count among the task's own.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Depend {
}
