/*
 * Gives MSI an activity context backed by the owning MsiApisManager's engine. The activity and
 * lifecycle state come from the engine's PageStackManager. Activity-for-result launches go through
 * the engine's PageNavigator module, with callbacks that log before forwarding. When the page
 * stack or navigator is gone, the app is treated as exited: getters return null and launches
 * return without calling back.
 */
package com.meituan.msc.modules.api.msi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.container.PageNavigator;
import com.meituan.msc.modules.container.PageStackManager;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.context.IActivityResultCallBack;
import com.meituan.msi.context.IOptionsActivityContext;

final class MsiActivityContext implements IOptionsActivityContext {
    final MsiApisManager owner;

    @Override
    public final Context getContext() {
        // Uses the context held by MSCEnvHelper, not the host activity.
        return MSCEnvHelper.getContext();
    }

    @Override
    public final Activity getActivity() {
        // owner.engine is read on each call without a null check, so the manager must hold an
        // engine.
        PageStackManager pageStackManager = owner.engine.getPageStackManager();

        if (pageStackManager == null) {
            MSCLogger.info("MsiApisManager", "getActivity,msc app exit");
            return null;
        }
        return pageStackManager.getHostActivity();
    }

    @Override
    public final Lifecycle.State getLifecycleState() {
        // Null when there is no PageStackManager or it has no top container.
        if (owner.engine.getPageStackManager() == null || owner.engine.getPageStackManager().getTopContainer() == null) {
            MSCLogger.info("MsiApisManager", "getLifecycleState,msc app exit");
            return null;
        }
        return owner.engine.getPageStackManager().getTopContainer().getLifecycleState();
    }

    @Override
    public final void startActivityForResult(int requestCode, Intent intent,
            IActivityResultCallBack callBack) {
        // The same launch with no options bundle.
        startActivityForResult(requestCode, intent,null, callBack);
    }

    @Override
    public final void startActivityForResult(int requestCode, Intent intent, @Nullable Bundle bundle,
            IActivityResultCallBack callBack) {
        PageNavigator pageNavigator = owner.engine.getModule(PageNavigator.class);
        // Returning here means callBack is never invoked.
        if (pageNavigator == null) {
            MSCLogger.info("MsiApisManager", "IActivityContext startActivityForResult,msc app exit");
            return;
        }
        // Always uses request code 113; a null callBack becomes a null result callback, so nothing
        // reports the result back.
        pageNavigator.navigateForResult(intent, 113, bundle, null, callBack == null ? null :
                new PageNavigator.ResultCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                // The result intent is logged through MsiApisManager.wrapIntent, and the original
                // intent is then forwarded.
                MSCLogger.info("MsiApisManager", "IActivityContext startActivityForResult onActivityResult", resultCode, MsiApisManager.wrapIntent(owner, data));
                callBack.onActivityResult(resultCode, data);
            }

            @Override
            public void onFail(int code, String msg) {
                MSCLogger.info("MsiApisManager", "IActivityContext startActivityForResult onFail", code, msg);
                callBack.onFail(code, msg);

            }
        });
    }

    MsiActivityContext(MsiApisManager msiApisManager) {
        owner = msiApisManager;
    }
}
