package com.sankuai.waimai.machpro.bridge;

import com.sankuai.waimai.machpro.base.MachMap;
import com.sankuai.waimai.machpro.instance.MPContext;
import com.sankuai.waimai.machpro.util.MachProLogUtils;

/**
 * What a JS context calls back into: events, logs, exceptions, subscriptions, screen sizes and
 * bundle requests of one page. Each side (page or worker) says where these go.
 */
public abstract class MPBridge {

    protected final MPContext mContext;

    public MPBridge(MPContext context) {
        this.mContext = context;
    }

    abstract void onReceiveEvent(String name, MachMap data);

    abstract void subscribeEvent(String eventName);

    abstract void unsubscribeEvent(String eventName);

    protected abstract float getScreenWidth();

    protected abstract float getScreenHeight();

    protected abstract float getWindowWidth();

    protected abstract float getWindowHeight();

    protected abstract void requireBundleAsync(String bundleName, MPJSCallBack resultCallback);

    /** A console line of the script, in the SDK's log. */
    void showJsLog(String log) {
        MachProLogUtils.logSdkInfo("JS log | " + log);
    }

    /** An exception the script threw, in the SDK's error log with the page's bundle. */
    void throwJSException(String exception) {
        MachProLogUtils.logSdkError("JS exception | " + (mContext != null ? mContext.getBundleName() : null) + " | " + exception);
    }
}
