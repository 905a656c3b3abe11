/*
 * Declares a contract of two no-argument callbacks, onStop and onStart.
 */
package com.meituan.android.cipstorage;

public interface Lifecycle2 {
    void onStop();

    void onStart();
}
