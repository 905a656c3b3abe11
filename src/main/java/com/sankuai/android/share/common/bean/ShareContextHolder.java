/*
 * Holds an int flag together with a weak reference to a Context.
 */
package com.sankuai.android.share.common.bean;

import android.content.Context;

import java.lang.ref.WeakReference;

public final class ShareContextHolder {

    public int flag;

    public WeakReference<Context> contextRef;
}
