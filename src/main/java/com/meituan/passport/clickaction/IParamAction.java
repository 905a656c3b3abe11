package com.meituan.passport.clickaction;

/**
 * Supplies the current value of a request parameter, typically read from an input view.
 */
public interface IParamAction<T> {
    T getParam();
}
