/*
 * Builds a new configured engine on each call. It takes a builder for the context, sets its fields
 * directly, and applies QUIC enablement, hints and options from the settings and the config. It
 * then constructs a CronetUrlRequestContext and attaches the shared request-finish listener, plus
 * a network-quality listener when that is enabled. Every engine shares the static executor,
 * listener and so loader. Any failure is logged as an event and returns null, so callers must
 * handle a null engine.
 */
package com.meituan.cronet;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonElement;
import com.meituan.cronet.config.CronetConfig;
import com.meituan.cronet.config.CronetSettings;
import com.meituan.cronet.nqe.NqeMonitor;
import com.meituan.cronet.report.CronetMetricsReporter;
import com.meituan.cronet.report.RequestFinishListener;
import com.sankuai.android.jarvis.Jarvis;

import d.g;
import d.n;
import d.o;
import d.s;

import java.util.List;
import java.util.concurrent.ExecutorService;

import org.chromium.meituan.net.h;
import org.chromium.meituan.net.impl.CronetUrlRequestContext;
import org.chromium.meituan.net.j;

/**
 * Cronet Engine Factory
 *
 */
public final class CronetEngineFactory {

    private static final ExecutorService executor = Jarvis.newCachedThreadPool("cronet-thread");
    private static final RequestFinishListener reporter = new RequestFinishListener(executor);
    /**
     * The single loader instance is passed into every builder this factory creates.
     */
    private static CronetSoLoader soLoader = new CronetSoLoader();

    public static h createEngine(Context context, final CronetConfig config) {
        // A null context or config returns null without logging anything.
        if (context == null || config == null) return null;

        try {
            j builder = org.chromium.meituan.net.d_2.a_2.a(context);
            // builder fields are set directly
            ((g) builder).m = true;
            ((d.h) builder).p = new o(soLoader);
            ((g) builder).g = true;

            boolean isQuicEnabled = CronetSettings.isQuicEnabled();
            ((g) builder).f = isQuicEnabled;
            List<String> hintList = CronetSettings.getQuicHints();
            if (hintList != null) {
                for (String hint : hintList) {
                    // A hint such as "host/path" throws here, and the catch below turns it into a
                    // logged event and a null engine, so one bad hint prevents the whole engine
                    // from being built.
                    if (hint.contains("/")) {
                        throw new IllegalArgumentException("Illegal QUIC Hint Host: " + hint);
                    }
                    ((g) builder).b.add(new org.chromium.meituan.net.impl.a_2.b_2(hint));
                }
            }
            // QUIC options are set only when QUIC is enabled and the config carries them, and the
            // JSON is passed as its string form.
            if (CronetSettings.isQuicEnabled()) {
                JsonElement quicConfig = config.quicConfig;
                if (quicConfig != null) {
                    String optionStr = quicConfig.toString();
                    ((g) builder).l = optionStr;
                }
            }
            ((g) builder).o = CronetSettings.isCheckSameSchemeRedirect();
            ((g) builder).n = -20;
            org.chromium.meituan.net.impl.a_2 builderImpl = (g) builder;
            if (builderImpl.e == null) {
                builderImpl.e = n.a(builderImpl.a);
            }
            CronetUrlRequestContext engine = new CronetUrlRequestContext(builderImpl);
            // add listener
            synchronized (engine.k) {
                // The map is changed while holding engine.k and is keyed by the shared listener,
                // so every engine reports through the same listener and executor.
                engine.t.put(reporter, new s(reporter));
            }
            if (CronetSettings.isNqeReportDolphinEnabled()) {
                NqeMonitor nqeMonitor = NqeMonitor.getInstance();
                engine.a(nqeMonitor.createListener());
            }
            return engine;
        } catch (Throwable e) {
            CronetMetricsReporter.logCronetEvent("createCronetEngine", e.getMessage(), Log.getStackTraceString(e));
        }
        return null;
    }
}
