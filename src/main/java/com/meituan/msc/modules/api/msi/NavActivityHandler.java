/*
 * Carries out MSI activity launches through the engine's PageNavigator module. A NavActivityInfo
 * code of -1 means a plain startActivity with no result. Any other code goes through navigate with
 * request code 113 and a callback that logs the result or failure before forwarding it.
 */
package com.meituan.msc.modules.api.msi;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.meituan.msc.modules.container.PageNavigator;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.bean.NavActivityInfo;
import com.meituan.msi.context.IActivityResultCallBack;
import com.meituan.msi.context.INavActivity;

/**
 * MSI api中的startActivity和 startActivityForResult 调用需要启动一个Activity
 */
final class NavActivityHandler implements INavActivity {
    final MsiApisManager owner;

    NavActivityHandler(MsiApisManager myController) {
        owner = myController;
    }

    @Override
    public final void startActivityForResult(Intent intent, NavActivityInfo navActivityInfo, @Nullable IActivityResultCallBack callBack) {
        // Without a PageNavigator the app is treated as exited, and the launch and any callback
        // are dropped.
        PageNavigator pageNavigator = owner.engine.getModule(PageNavigator.class);
        if (pageNavigator == null) {
            MSCLogger.info("MsiApisManager", "INavActivity startActivityForResult,msc app exit");
            return;
        }

        // callBack is never invoked on this path.
        if (navActivityInfo.code == -1) {
            pageNavigator.startActivity(intent);
        } else {
            // A null callBack yields a null result callback, so the outcome is not reported.
            pageNavigator.navigate(intent, 113, navActivityInfo, callBack == null ? null :
                    new PageNavigator.ResultCallback() {
                @Override
                public void onActivityResult(int resultCode, Intent data) {
                    MSCLogger.info("MsiApisManager", "INavActivity startActivityForResult onActivityResult", resultCode, MsiApisManager.wrapIntent(owner, data));
                    callBack.onActivityResult(resultCode, data);
                }

                @Override
                public void onFail(int code, String msg) {
                    MSCLogger.info("MsiApisManager", "INavActivity startActivityForResult onFail", code, msg);
                    callBack.onFail(code, msg);
                }
            });
        }
    }
}
