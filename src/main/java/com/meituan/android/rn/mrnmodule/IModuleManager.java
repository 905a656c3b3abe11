package com.meituan.android.rn.mrnmodule;

/**
 * Gives a module of the MRN runtime by its interface.
 */
public interface IModuleManager {
    <T> T getModule(Class<T> moduleInterface);
}
