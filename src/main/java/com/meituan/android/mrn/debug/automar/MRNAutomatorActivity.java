/*
 * Activity that, when opened with a data URI, normalizes a fully percent-encoded link and starts
 * the automator client connection in the background before the base class's onCreate runs. After
 * creation, it passes the inherited mDelegate to each loaded DefaultHandleService. A single static
 * executor runs the connection work and is also used by the request interceptor for logging. That
 * executor is created on demand, shut down in onDestroy and created again on the next request.
 */
package com.meituan.android.mrn.debug.automar;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.common.logging.FLog;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.mrn.debug.automar.services.DefaultHandleService;
import com.meituan.android.mrn.utils.IntentUtil;
import com.meituan.android.testability.automator.manager.AutomatorClient;
import com.meituan.android.testability.automator.services.base.IAutomatorService;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class MRNAutomatorActivity extends MRNBaseActivity {

    public static final String TAG = "MRNAutomatorTAG";
    /**
     * Static, so one executor is shared by all instances of this activity and by every other
     * caller of getExecutorService.
     */
    private static ExecutorService executorService;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Uri uri = getIntent().getData();
        if (uri != null) {
            String uriEncodedStr = uri.toString();
            FLog.n(TAG, "uriEncodedStr " + uriEncodedStr);

            String query = uri.getEncodedQuery();
            if (query == null || !query.contains("=")) {
                String uriDecodedStr = URLDecoder.decode(uriEncodedStr);
                FLog.n(TAG, "uriDecode " + uriDecodedStr);
                Uri newUri = Uri.parse(uriDecodedStr);
                // Replaced before super.onCreate so the base activity reads the decoded URI.
                getIntent().setData(newUri);
            }
            createAutomatorTestWebSocket(this, getIntent());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tasks already queued still run after shutdown; the next getExecutorService call creates
        // a new executor because the old one reports isShutdown.
        shutdownExecutorService();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the base class's onCreate and onPostCreate; loaded services of any type other
        // than DefaultHandleService are left untouched.
        List<IAutomatorService> autoHandleServiceList = ServiceLoader.loadServices(IAutomatorService.class, null);
        if (autoHandleServiceList != null && !autoHandleServiceList.isEmpty()) {
            for (IAutomatorService child : autoHandleServiceList) {
                if (child instanceof DefaultHandleService) {
                    ((DefaultHandleService) child).setMRNSceneCompatDelegate(mDelegate);
                }
            }
        }
    }

    /**
     * Synchronized on the class together with shutdownExecutorService, so the null-or-shutdown
     * check and the replacement happen as one step.
     */
    public static synchronized ExecutorService getExecutorService() {
        if (executorService == null || executorService.isShutdown()) {
            executorService = Jarvis.newSingleThreadExecutor("mrn-automator");
        }
        return executorService;
    }

    private static synchronized void shutdownExecutorService() {
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
    }

    public void createAutomatorTestWebSocket(@NonNull final Context context, Intent intent) {
        getExecutorService().execute(
                () -> {
                    AutomatorClient automatorClient = AutomatorClient.getInstance();
                    if (automatorClient == null) {
                        FLog.n(TAG, "automatorManager is null");
                        return;
                    }
                    // Starts a connection only when none exists and the intent carries a non-empty
                    // "mrn_automatorServer" value; otherwise it only logs.
                    if (!automatorClient.isConnected()) {
                        String automatorServer = IntentUtil.getStringExtra(intent, "mrn_automatorServer");
                        FLog.n(TAG, "automatorServer " + automatorServer);
                        if (automatorServer == null || automatorServer.isEmpty()) {
                            return;
                        }
                        AutomatorClient.getInstance().start(automatorServer, context.getApplicationContext());
                    } else {
                        FLog.n(TAG, "automatorManager already connected");
                    }
                }
        );

    }
}
