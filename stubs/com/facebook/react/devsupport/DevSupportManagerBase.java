/*
 * Stand-in for React Native's developer support (not served). It keeps the developer switches and shows the
 * red box and FPS overlay; with no packager or JS debugger here, reloading from a server only records the URL.
 */
package com.facebook.react.devsupport;

import android.content.Context;
import android.widget.Toast;

import com.facebook.common.logging.FLog;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.common.ShakeDetector;
import com.facebook.react.devsupport.interfaces.DevBundleDownloadListener;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.debug.interfaces.DeveloperSettings;
import com.facebook.react.packagerconnection.RequestHandler;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class DevSupportManagerBase implements DevSupportManager, DevInternalSettings.Listener {
    private static final String TAG = "DevSupportManager";

    protected final Context mApplicationContext;
    protected ShakeDetector mShakeDetector;
    protected DevInternalSettings mDevSettings;
    protected DevServerHelper mDevServerHelper;
    protected InspectorPackagerConnection.BundleStatus mBundleStatus = new InspectorPackagerConnection.BundleStatus();
    protected boolean mIsSamplingProfilerEnabled;
    private final ReactInstanceManagerDevHelper mInstanceDevHelper;
    private final String mJSAppBundleName;
    private final RedBoxHandler mRedBoxHandler;
    private final DevBundleDownloadListener mBundleDownloadListener;
    private boolean mIsDevSupportEnabled;
    private ReactContext mCurrentContext;
    private DebugOverlayController mDebugOverlayController;
    private RedBoxDialog mRedBoxDialog;
    private String mLastBundleURL;

    /**
     * React Native gives its ShakeDetector a listener that opens the developer menu and passes
     * minNumShakes to it; here the detector gets neither, and minNumShakes and
     * customPackagerCommandHandlers are ignored.
     */
    public DevSupportManagerBase(Context applicationContext, ReactInstanceManagerDevHelper reactInstanceManagerHelper,
            String packagerPathForJSBundleName, boolean enableOnCreate, RedBoxHandler redBoxHandler,
            DevBundleDownloadListener devBundleDownloadListener, int minNumShakes,
            Map<String, RequestHandler> customPackagerCommandHandlers) {
        mApplicationContext = applicationContext;
        mInstanceDevHelper = reactInstanceManagerHelper;
        mJSAppBundleName = packagerPathForJSBundleName;
        mRedBoxHandler = redBoxHandler;
        mBundleDownloadListener = devBundleDownloadListener;
        mShakeDetector = new ShakeDetector();
        mDevSettings = new DevInternalSettings(applicationContext, this);
        mDevServerHelper = new DevServerHelper(mDevSettings, applicationContext.getPackageName(), () -> mBundleStatus);
        mIsDevSupportEnabled = enableOnCreate;
    }

    @Override
    public boolean getDevSupportEnabled() {
        return mIsDevSupportEnabled;
    }

    @Override
    public void setDevSupportEnabled(boolean isDevSupportEnabled) {
        mIsDevSupportEnabled = isDevSupportEnabled;
    }

    @Override
    public DeveloperSettings getDevSettings() {
        return mDevSettings;
    }

    public String getJSAppBundleName() {
        return mJSAppBundleName;
    }

    public String getLastBundleURL() {
        return mLastBundleURL;
    }

    @Override
    public void handleReloadJS() {
        if (mJSAppBundleName != null) {
            reloadJSFromServer(mDevServerHelper.getDevServerBundleURL(mJSAppBundleName));
        }
    }

    /**
     * Unlike React Native, which downloads the bundle from the packager and reports progress and
     * success to the listener, this stub calls only the listener's onFailure.
     */
    @Override
    public void reloadJSFromServer(String bundleURL) {
        mLastBundleURL = bundleURL;
        FLog.n(TAG, "reload JS from " + bundleURL + " (no packager connection in this build)");
        if (mBundleDownloadListener != null) {
            mBundleDownloadListener.onFailure(new UnsupportedOperationException("No packager connection"));
        }
    }

    public void setDebugServerHost(String debugServerHost) {
        mDevSettings.getPackagerConnectionSettings().setDebugServerHost(debugServerHost);
    }

    @Override
    public void setFpsDebugEnabled(boolean isFpsDebugEnabled) {
        mDevSettings.setFpsDebugEnabled(isFpsDebugEnabled);
        if (mDebugOverlayController != null) {
            mDebugOverlayController.setFpsDebugViewVisible(isFpsDebugEnabled);
        }
    }

    @Override
    public void setHotModuleReplacementEnabled(boolean isHotModuleReplacementEnabled) {
        mDevSettings.setHotModuleReplacementEnabled(isHotModuleReplacementEnabled);
    }

    @Override
    public void setRemoteJSDebugEnabled(boolean isRemoteJSDebugEnabled) {
        mDevSettings.setRemoteJSDebugEnabled(isRemoteJSDebugEnabled);
    }

    /**
     * Only flips the flag; React Native also starts or stops the JS sampling profiler here.
     */
    public void toggleJSSamplingProfiler() {
        mIsSamplingProfilerEnabled = !mIsSamplingProfilerEnabled;
    }

    /**
     * Empty body: React Native shows the developer menu dialog here, this stub shows nothing.
     */
    @Override
    public void showDevOptionsDialog() {
    }

    @Override
    public void handleException(Exception e) {
        if (mIsDevSupportEnabled) {
            showNewJavaError(e.getMessage(), e);
        } else {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }

    public void showNewJavaError(final String message, final Throwable e) {
        FLog.h(TAG, "Exception in native call", e);
        UiThreadUtil.runOnUiThread(() -> {
            ReactContext context = mCurrentContext;
            if (context == null || context.getCurrentActivity() == null) {
                Toast.makeText(mApplicationContext, String.valueOf(message), Toast.LENGTH_LONG).show();
                return;
            }
            if (mRedBoxDialog == null) {
                mRedBoxDialog = createRedBoxDialog(context.getCurrentActivity(), this, mRedBoxHandler);
            }
            mRedBoxDialog.setExceptionDetails(message, StackTraceHelper.convertJavaStackTrace(e));
            mRedBoxDialog.show();
        });
    }

    @Override
    public void onNewReactContextCreated(ReactContext reactContext) {
        mCurrentContext = reactContext;
        mDebugOverlayController = createDebugOverlayController(reactContext);
        if (mDevSettings.isFpsDebugEnabled()) {
            mDebugOverlayController.setFpsDebugViewVisible(true);
        }
    }

    @Override
    public void onReactInstanceDestroyed(ReactContext reactContext) {
        if (reactContext == mCurrentContext) {
            if (mDebugOverlayController != null) {
                mDebugOverlayController.setFpsDebugViewVisible(false);
            }
            mDebugOverlayController = null;
            mCurrentContext = null;
        }
    }

    protected DebugOverlayController createDebugOverlayController(ReactContext reactContext) {
        return new DebugOverlayController(reactContext);
    }

    protected RedBoxDialog createRedBoxDialog(Context context, DevSupportManager devSupportManager, RedBoxHandler redBoxHandler) {
        return new RedBoxDialog(context, devSupportManager, redBoxHandler);
    }

    @Override
    public List<ReactPackage> getDevSupportPackageList() {
        return Collections.emptyList();
    }

    @Override
    public void onInternalSettingsChanged() {
        if (mIsDevSupportEnabled) {
            handleReloadJS();
        }
    }

    protected ReactInstanceManagerDevHelper getReactInstanceManagerDevHelper() {
        return mInstanceDevHelper;
    }
}
