/*
 * A dev support manager that swaps in its own settings, overlay, red box dialog and package list,
 * and puts a configuration step in front of each bundle reload from the dev server.
 * setDebugServerHost records the host and reloads switch states from local storage.
 * reloadJSFromServer then fetches index.config from that host, registers any debug fonts it lists,
 * and only after that hands the bundle URL to the base reload. If the config fetch fails, the
 * error is shown instead and no reload happens.
 */
package com.facebook.react.devsupport;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.facebook.react.DebugCorePackage;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.devsupport.interfaces.DevBundleDownloadListener;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.packagerconnection.RequestHandler;
import com.meituan.android.mrn.common.AppContextGetter;
import com.meituan.android.mrn.config.AppProvider;
import com.meituan.android.mrn.config.IAppProvider;
import com.meituan.android.mrn.debug.DebugFontsUtils;
import com.meituan.android.mrn.debug.MRNDebugUtils;
import com.meituan.android.mrn.debug.module.DeveloperSettingsModule;
import com.meituan.android.mrn.utils.Callback;
import com.meituan.android.mrn.utils.FontsUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

@Keep
public class MRNDevSupportManagerImpl extends DevSupportManagerBase {
    /**
     * Holds the host as last passed to setDebugServerHost, scheme included. Until then it is null,
     * so every reloadJSFromServer ends in an IllegalArgumentException error.
     */
    private String debugHost;
    private final ReactInstanceManagerDevHelper mReactInstanceManagerHelper;


    public MRNDevSupportManagerImpl(
            Context applicationContext,
            ReactInstanceManagerDevHelper reactInstanceManagerHelper,
            @Nullable String packagerPathForJSBundleName,
            boolean enableOnCreate,
            @Nullable RedBoxHandler redBoxHandler,
            @Nullable DevBundleDownloadListener devBundleDownloadListener,
            int minNumShakes,
            @Nullable Map<String, RequestHandler> customPackagerCommandHandlers) {
        super(
                applicationContext,
                reactInstanceManagerHelper,
                packagerPathForJSBundleName,
                enableOnCreate,
                redBoxHandler,
                devBundleDownloadListener,
                minNumShakes,
                customPackagerCommandHandlers);

        // Replaces objects the base constructor built. The new settings take this manager as their
        // listener, and the server helper is rebuilt so it reads the new settings. The bundle
        // status provider reads mBundleStatus on each call instead of copying it.
        mShakeDetector = new MuteShakeDetector();
        mDevSettings = new MRNDevInternalSettings(applicationContext, this);
        mReactInstanceManagerHelper = reactInstanceManagerHelper;
        mDevServerHelper = new DevServerHelper(mDevSettings, applicationContext.getPackageName(), new InspectorPackagerConnection.BundleStatusProvider() {
            @Override
            public InspectorPackagerConnection.BundleStatus getBundleStatus() {
                return mBundleStatus;
            }
        });

        // Start the sampling profiler on init if the settings ask for it.
        if (mDevSettings.isStartSamplingProfilerOnInit()) {
            // MRNDevInternalSettings returns false from isStartSamplingProfilerOnInit, so with the
            // settings assigned above this branch is not reached.
            if (!mIsSamplingProfilerEnabled) {
                toggleJSSamplingProfiler();
            } else {
                Toast.makeText(mApplicationContext, "JS Sampling Profiler was already running, so did not start the sampling profiler", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void configDebugBundle(String debugHost, Callback<Void> done) {
        if (TextUtils.isEmpty(debugHost)) {
            done.onFailure(new IllegalArgumentException("debugHost is null"));
            return;
        }
        final String finalDebugHost = debugHost.replaceFirst("https?://", "");
        IAppProvider appProvider = AppProvider.instance();
        final String configUrl = Uri.parse(String.format(Locale.US, "http://%s/index.config", finalDebugHost))
                .buildUpon()
                .appendQueryParameter("platform", "android")
                .appendQueryParameter("appName", appProvider.getAppName())
                .appendQueryParameter("versionCheck", MRNDebugUtils.getVersionInfoOfNativeComponents().toString())
                .build().toString();

        new OkHttpClient().newCall(new Request.Builder().url(configUrl).get().build())
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        done.onFailure(e);
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // The font map sits at data.mrnConf.fonts. If any level is missing,
                            // fontJSONObject stays null and the call still succeeds with no fonts
                            // registered. Anything thrown, including for a null body or non-JSON
                            // text, goes to done.onFailure.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            JSONObject body = jsonObject.optJSONObject("data");
                            JSONObject mmrCinf = body == null ? null : body.optJSONObject("mrnConf");
                            JSONObject fontJSONObject = mmrCinf == null ? null : mmrCinf.optJSONObject("fonts");
                            if (fontJSONObject != null) {
                                for (Iterator<String> fonts = fontJSONObject.keys(); fonts.hasNext(); ) {
                                    String fontName = fonts.next();
                                    String fontRemotePath = fontJSONObject.optString(fontName);
                                    String uri = FontsUtils.joinFontPath(finalDebugHost, fontRemotePath);
                                    if (!uri.startsWith("http")) {
                                        uri = "http://" + uri;
                                    }
                                    DebugFontsUtils.registerFont(AppContextGetter.getContext(), fontName, uri);
                                }
                            }
                            done.onSuccess(null);
                        } catch (Throwable throwable) {
                            done.onFailure(throwable);
                        }

                    }
                });
    }


    @Override
    public void onReactInstanceDestroyed(ReactContext reactContext) {
        super.onReactInstanceDestroyed(reactContext);

        // Detaches the settings' storage change listener. The instanceof check skips this when
        // mDevSettings holds another settings type.
        if (mDevSettings instanceof MRNDevInternalSettings) {
            ((MRNDevInternalSettings) mDevSettings).onReactInstanceDestroyed();
        }
    }

    @Override
    public void setDebugServerHost(String debugServerHost) {
        super.setDebugServerHost(debugServerHost);

        this.debugHost = debugServerHost;

        DevInternalSettings settings = (DevInternalSettings) getDevSettings();
        // The switch states are read back from local storage each time the host is set. Hot module
        // replacement defaults to on, and FPS and remote JS debug default to off.
        settings.setFpsDebugEnabled(DeveloperSettingsModule.getSwitchStatusFromLocal("debug_FpsDebugEnabled", false));
        settings.setRemoteJSDebugEnabled(DeveloperSettingsModule.getSwitchStatusFromLocal("debug_RemoteJSDebugEnabled", false));
        settings.setHotModuleReplacementEnabled(DeveloperSettingsModule.getSwitchStatusFromLocal("debug_HotModuleReplacementEnabled", true));

    }

    @Override
    protected DebugOverlayController createDebugOverlayController(ReactContext reactContext) {
        return new MRNDebugOverlayController(reactContext);
    }

    @Override
    protected RedBoxDialog createRedBoxDialog(Context context, DevSupportManager devSupportManager, @Nullable RedBoxHandler redBoxHandler) {
        return new MRNRedBoxDialog(context, devSupportManager, redBoxHandler);
    }


    /**
     * Left empty, so requests to show the dev options dialog do nothing in this manager.
     */
    @Override
    public void showDevOptionsDialog() {
    }

    public void toggleElementInspector(boolean isEnabled) {
        mDevSettings.setElementInspectorEnabled(isEnabled);
        mReactInstanceManagerHelper.toggleElementInspector();
    }

    @Override
    public List<ReactPackage> getDevSupportPackageList() {
        return Arrays.asList(
                (ReactPackage) new RNDebugPackage(this),
                (ReactPackage) new DebugCorePackage());
    }

    /**
     * Writes the simple class name into a static factory field, which affects whatever reads that
     * field afterwards, process-wide.
     */
    public static void enableMRNDevSupportManagerImpl() {
        DevSupportManagerFactory.DEVSUPPORT_IMPL_CLASS = "MRNDevSupportManagerImpl";
    }

    @Override
    public void reloadJSFromServer(final String bundleURL) {
        // The base reload runs only after configDebugBundle succeeds, and it runs from the OkHttp
        // callback thread. On failure, the throwable is shown as a new Java error and the bundle
        // is not reloaded.
        configDebugBundle(debugHost, new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                MRNDevSupportManagerImpl.super.reloadJSFromServer(bundleURL);
            }

            @Override
            public void onFailure(Throwable throwable) {
                showNewJavaError(throwable.getMessage(), throwable);
            }
        });
    }

}
