/*
 * Makes instances of a generic class whose constructor is private, so the static create method is
 * the only way to get one.
 */
package com.sankuai.waimai.manipulator.runtime;

public final class GenericFactory<T> {
    private GenericFactory() {
    }

    public static <T> GenericFactory<T> create() {
        return new GenericFactory<>();
    }
}
