/*
 * Resolves typefaces by name for the MSI layer on behalf of one MSCEngine. getTypeface walks from
 * the engine to its page stack, host activity, asset manager and library service. It returns null
 * as soon as any of these is missing, and only then looks the name up through GraphicsUtils.
 */
package com.meituan.msc.modules.api.msi.env;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import androidx.annotation.Nullable;

import com.meituan.msc.common.utils.GraphicsUtils;
import com.meituan.msc.modules.apploader.AppLoaderService;
import com.meituan.msc.modules.container.PageStackManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.provider.TypefaceProvider;
import com.meituan.msc.lib.interfaces.MSCLibService;

import java.lang.ref.WeakReference;

public final class MSCTypefaceProvider implements TypefaceProvider {
    /**
     * Held weakly so this provider does not keep the engine alive; once the engine is collected,
     * every lookup returns null.
     */
    private final WeakReference<MSCEngine> engineRef;

    public MSCTypefaceProvider(MSCEngine engine) {
        engineRef = new WeakReference<>(engine);
    }

    @Nullable
    @Override
    public final Typeface getTypeface(@Nullable String name) {
        MSCEngine mscEngine = engineRef.get();
        if (mscEngine == null) {
            return null;
        }
        PageStackManager appPageManager = mscEngine.getPageStackManager();
        if (appPageManager == null) {
            MSCLogger.warn("MSCTypefaceProvider","getActivity,msc app exit");
            return null;
        }
        Context context = appPageManager.getHostActivity();
        if (context == null) {
            return null;
        }
        AssetManager assetManager = context.getAssets();
        if (assetManager == null) {
            return null;
        }
        MSCLibService libService = mscEngine.getService(MSCLibService.class);
        if (libService == null) {
            return null;
        }
        AppLoaderService appLoaderService = mscEngine.getService(AppLoaderService.class);
        // The lookup uses only the name; the checks above act only as gates, so a null name is
        // passed straight through.
        return GraphicsUtils.getTypefaceByName(name);

    }
}
