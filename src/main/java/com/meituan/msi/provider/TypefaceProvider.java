package com.meituan.msi.provider;

import android.graphics.Typeface;

import androidx.annotation.Nullable;

/**
 * The container's fonts by family name.
 */
public interface TypefaceProvider {
    @Nullable
    Typeface getTypeface(@Nullable String name);
}
