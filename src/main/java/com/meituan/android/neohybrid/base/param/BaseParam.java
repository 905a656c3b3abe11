package com.meituan.android.neohybrid.base.param;

/**
 * Base of the container's parameter holders (NeoSessionInfo). The subclasses keep their own data;
 * no caller uses a member of this base yet, so it holds none.
 */
public abstract class BaseParam {
}
