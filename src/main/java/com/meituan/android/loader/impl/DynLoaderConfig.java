package com.meituan.android.loader.impl;

import android.content.Context;

/**
 * What the app tells the dynamic loader about the install, for its delivery requests.
 */
public abstract class DynLoaderConfig {

    public abstract String getUUID(Context context);

    public abstract String getChannel(Context context);

    public abstract long getUserID(Context context);
}
