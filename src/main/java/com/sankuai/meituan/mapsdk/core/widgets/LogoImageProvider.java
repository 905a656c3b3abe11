/*
 * Supplies map logo bitmaps, downloading newer logos in the background and falling back to bundled
 * resources. The constructor starts downloads for the MT_LIGHT, MAPBOX and HERE types. Each
 * download is skipped when the configured URL matches the one stored in PreferenceStore. A 200
 * response is handed to LogoWriteTask, which writes the bytes to a cache file and stores the URL.
 * getLogo reads the in-memory cache, then that cache file, then a bundled drawable, and can join
 * two logos into the MT_MAPBOX_LIGHT image.
 */
package com.sankuai.meituan.mapsdk.core.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.monitor.CacheFiles;
import com.meituan.android.risk.mtretrofit.utils.RiskUtils;
import com.sankuai.meituan.mapfoundation.starship.HttpClient;
import com.sankuai.meituan.mapfoundation.starship.HttpClientFactory;
import com.sankuai.meituan.mapfoundation.starship.interceptor.DefaultInterceptor;
import com.sankuai.meituan.mapfoundation.starship.interceptor.RequestInterceptor;
import com.sankuai.meituan.mapsdk.mapcore.config.MapConfig;
import com.sankuai.meituan.mapsdk.mapcore.preference.PreferenceStore;
import com.sankuai.meituan.mapsdk.mapcore.report.ReportManager;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.mapcore.utils.MainThreadUtil;
import com.sankuai.meituan.mapsdk.maps.MapsInitializer;
import com.sankuai.meituan.mapsdk.mt.common.MapLogoResources;
import com.sankuai.meituan.mapsdk.mtmapadapter.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class LogoImageProvider {
    /**
     * Paths passed to CacheFiles.getFile; LogoWriteTask writes to the same paths, so both must
     * stay in step.
     */
    final static String LOGO_FILE_NAME_MT_LIGHT = "map_logo/mt_light";// 美团logo亮色模式本地文件名
    final static String LOGO_FILE_NAME_MT_DARK = "map_logo/mt_dark";// 美团logo黑暗模式本地文件名
    final static String MAPBOX_LOGO_FILE_NAME = "map_logo/mapbox_light";// Mapbox logo本地文件名
    final static String HERE_LOGO_FILE_NAME = "map_logo/here_light";// HERE_logo本地文件名

    /**
     * Created once by the first instance with that instance's application context and the map key
     * read at that moment; later instances reuse it.
     */
    @SuppressLint("StaticFieldLeak")
    public static RequestInterceptor interceptor = null;
    public final HttpClient httpClient;

    public final Context context;

    /**
     * Null when the provider is built with useCache false, so every access checks for null;
     * entries are added only for non-null bitmaps.
     */
    public HashMap<Integer, Bitmap> bitmapCache;

    public LogoImageProvider(Context context) {
        this(context, true);
    }

    public LogoImageProvider(Context context, boolean useCache) {
        // Keeps the application context rather than the passed one, so the provider and the shared
        // interceptor do not hold the caller's context.
        this.context = context.getApplicationContext();

        if (useCache) {
            bitmapCache = new HashMap<>();
        }

        if (interceptor == null) {
            interceptor = new RequestInterceptor(this.context, MapsInitializer.getMapKey(), RiskUtils.getDefault());
        }

        // Downloads start right below in the constructor, so the client must exist before them;
        // MT_DARK is not requested here.
        httpClient = HttpClientFactory.create(true, interceptor, DefaultInterceptor.getInstance());

        // 亮色模式下的美团logo远程地址
        requestLogo(LogoType.MT_LIGHT);
        TextUtils.isEmpty("mtLite");
        // Mapbox logo远程地址
        requestLogo(LogoType.MAPBOX);
        // Here logo远程地址
        requestLogo(LogoType.HERE);
    }

    /**
     * Gives each logo type the PreferenceStore key for its last stored URL and the name used in
     * logs; unknown types yield an empty string.
     */
    public static String logoTypeName(int logoType) {
        if (logoType == LogoType.MT_LIGHT) {
            return "mt_light";
        } else if (logoType == LogoType.MT_DARK) {
            return "mt_dark";
        } else if (logoType == LogoType.MAPBOX) {
            return "mapbox_light";
        } else if (logoType == LogoType.HERE) {
            return "here_light";
        } else if (logoType == LogoType.MT_MAPBOX_LIGHT) {
            return "mt_mapbox_light";
        } else {
            return "";
        }
    }

    /**
     * Type ids used as cache keys and in logs. LogoWriteTask compares against the literal numbers
     * 1, 2, 5 and 3, so changing a value here needs the same change there.
     */
    private final static class LogoType {
        private final static int MT_LIGHT = 1;
        private final static int MT_DARK = 2;
        private final static int MAPBOX = 5;
        private final static int HERE = 3;
        private final static int MT_MAPBOX_LIGHT = 7;
    }

    private void requestLogo(int logoType) {
        // MT_MAPBOX_LIGHT and unknown types have no URL and return early, as does an empty
        // configured URL.
        String logoUrl = "";
        if (logoType == LogoType.MT_LIGHT) {
            logoUrl = MapConfig.getLogoUrlMtLight();
        } else if (logoType == LogoType.MT_DARK) {
            logoUrl = MapConfig.getLogoUrlMtDark();
        } else if (logoType == LogoType.MAPBOX) {
            logoUrl = MapConfig.getLogoUrlMapboxLight();
        } else if (logoType == LogoType.HERE) {
            logoUrl = MapConfig.getLogoUrlHereLight();
        } else {
            return;
        }

        if (TextUtils.isEmpty(logoUrl)) {
            return;
        }

        // The suffixed URL is what LogoResponse carries and LogoWriteTask stores, so the
        // comparison with the stored value uses the same form.
        logoUrl = logoUrl + "@3";
        final String oldUrl = PreferenceStore.getInstance().getString(logoTypeName(logoType));

        if (!TextUtils.isEmpty(logoUrl) && !logoUrl.equals(oldUrl)) {
            try {
                final Uri uri = Uri.parse(logoUrl);
                // The HTTP client takes the base address and the query parameters separately, so
                // the query is split into a map; for a repeated parameter only its first value is
                // sent.
                String url = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
                HashMap<String, Object> map = new HashMap<>();
                Set<String> set = uri.getQueryParameterNames();
                for (String key : set) {
                    map.put(key, uri.getQueryParameter(key));
                }
                HttpClient client = httpClient;
                // The callback carries the type and suffixed URL so the writer can pick the file
                // and record what was downloaded.
                final LogoResponse response = new LogoResponse(logoType, logoUrl);
                client.request(url, null, map, response);
            } catch (Exception error) {
                // Parse or request errors are only logged; the stored URL stays unchanged, so a
                // later provider tries again.
                LogUtil.logError("[LogoImageProvider] Failed to download logo image, url=" + logoUrl + ", logoType=" + logoType + "\n errorMsg=" + Log.getStackTraceString(error));
            }
        }
    }

    private Bitmap loadLogo(int logoType) {
        Bitmap result = null;
        // Checked first so a decoded bitmap is reused instead of reading the file again.
        if (bitmapCache != null) {
            result = bitmapCache.get(logoType);
            if (result != null) {
                return result;
            }
        }

        String logoName = "";
        if (logoType == LogoType.MT_LIGHT) {
            logoName = LOGO_FILE_NAME_MT_LIGHT;
        } else if (logoType == LogoType.MT_DARK) {
            logoName = LOGO_FILE_NAME_MT_DARK;
        } else if (logoType == LogoType.MAPBOX) {
            logoName = MAPBOX_LOGO_FILE_NAME;
        } else if (logoType == LogoType.HERE) {
            logoName = HERE_LOGO_FILE_NAME;
        } else {
            return null;
        }

        final File file = CacheFiles.getFile(logoName);
        // A missing or zero-length file is treated as absent; a decode failure is logged and falls
        // through to the bundled resource.
        if (file != null && file.exists() && file.length() > 0) {
            result = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (result != null) {
                LogUtil.logInfo("[LogoImageProvider] Read cache logo resource, type=" + logoTypeName(logoType));
            } else {
                LogUtil.logError("[LogoImageProvider] Read cache logo resource failed, type=" + logoTypeName(logoType));
            }
        }

        // Bundled fallbacks cover MAPBOX, HERE and MT_LIGHT. MT_LIGHT uses MapLogoResources.logo,
        // and nothing is decoded when that is null.
        if (result == null) {

            Integer defResId = null;

            final Resources resources = this.context.getResources();
            if (logoType == LogoType.MAPBOX) {
                defResId = R.drawable.mtmapsdk_mapbox_logo;
            } else if (logoType == LogoType.HERE) {
                // Here logo图片
                defResId = R.drawable.here_map_logo;
            } else if (logoType == LogoType.MT_LIGHT) {
                defResId = MapLogoResources.logo;
            } else if (logoType == LogoType.MT_DARK) {
                final Integer darkResId = MapLogoResources.logo;
            }

            if (defResId != null) {
                result = BitmapFactory.decodeResource(resources, defResId);
                LogUtil.logInfo("[LogoImageProvider] Read default logo resource, type=" + logoTypeName(logoType));
            } else {
                LogUtil.logWarn("[LogoImageProvider] No relative resource, type=" + logoTypeName(logoType));
            }
        }

        // Failed lookups are not cached, so a missing logo is looked up again on every call.
        if (bitmapCache != null && result != null) {
            bitmapCache.put(logoType, result);
        }

        return result;
    }

    public final Bitmap getLogo(int logoType) {
        if (bitmapCache != null) {
            final Bitmap cache = bitmapCache.get(logoType);
            if (cache != null) {
                return cache;
            }
        }

        // Only the five known types can produce a bitmap; anything else returns null.
        if (logoType == LogoType.MT_LIGHT || logoType == LogoType.MT_DARK || logoType == LogoType.MAPBOX || logoType == LogoType.HERE || logoType == LogoType.MT_MAPBOX_LIGHT) {
            if (logoType != LogoType.MT_MAPBOX_LIGHT) {
                return loadLogo(logoType);
            }

            // 美团与 Mapbox logo 横向拼接
            if (bitmapCache != null) {
                final Bitmap cache = bitmapCache.get(LogoType.MT_MAPBOX_LIGHT);
                if (cache != null) {
                    return cache;
                }
            }

            // Both parts go through loadLogo, so each is also cached on its own; if either is null
            // the joined image is not built and null is returned.
            final Bitmap mtLogo = loadLogo(LogoType.MT_LIGHT);
            final Bitmap mapboxLogo = loadLogo(LogoType.MAPBOX);
            if (mtLogo != null && mapboxLogo != null) {
                final int mtWidth = mtLogo.getWidth();
                final int mtHeight = mtLogo.getHeight();
                final int mapboxWidth = mapboxLogo.getWidth();
                final int mapboxHeight = mapboxLogo.getHeight();
                final int padding = 20;
                // Places the MT_LIGHT logo at x 0 and the MAPBOX logo 20 pixels after it, each
                // centred vertically. For example 100x40 and 80x30 give a 200x40 bitmap with the
                // second logo drawn at (120, 5).
                final int newWidth = mtWidth + padding + mapboxWidth;
                final int newHeight = Math.max(mtHeight, mapboxHeight);
                Bitmap newBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(newBitmap);
                canvas.drawBitmap(mtLogo, 0, (newHeight - mtHeight) / 2.0f, null);
                canvas.drawBitmap(mapboxLogo, mtWidth + padding, (newHeight - mapboxHeight) / 2.0f, null);

                if (bitmapCache != null) {
                    bitmapCache.put(LogoType.MT_MAPBOX_LIGHT, newBitmap);
                }

                return newBitmap;
            }
        }

        return null;
    }

    /**
     * Callback for one download, remembering which type and suffixed URL it was for.
     */
    public final static class LogoResponse implements HttpClient.Callback<byte[]> {
        public final int logoType;
        public final String url;

        public LogoResponse(int logoType, String url) {
            this.logoType = logoType;
            this.url = url;
        }

        @Override
        public final void onResponse(int status, Map<String, String> map, byte[] response) {
            // Only status 200 is handled, and the file write is posted to the main thread; other
            // statuses are dropped without a report.
            if (status == 200) {
                MainThreadUtil.runOnMainThread(new LogoWriteTask(this, response));
            }
        }

        @Override
        public final void onFailure(final Exception exception) {
            // Reported with a null context and the fixed key no_key, under code 1100.
            ReportManager.report(Log.ERROR, null, 3, "no_key", "LogoImageProvider$LogoResponse#onFailure", 1100, "[LogoImageProvider] Download failed, url=" + url + ", errorMsg=" + exception);
        }
    }
}
