/*
 * Shares one EmptyKeyList through a volatile field, so any reassignment is visible across threads.
 */
package com.meituan.android.cipstorage;

public final class GlobalState {
    public static volatile EmptyKeyList instance = new EmptyKeyList();
}
