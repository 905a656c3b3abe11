/*
 * Supplies a Context on demand; MSCEnvHelper.CONTEXT_GETTER implements it.
 */
package com.meituan.msc.extern;

import android.content.Context;

/**
 * 提供应用 Context
 */
public interface ContextProvider {
    Context getContext();
}
