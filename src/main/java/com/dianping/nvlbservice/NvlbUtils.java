/*
 * Static helpers for several separate jobs: building request headers and image-verification
 * requests, deleting file trees, rewriting map overlay options in place, parsing component lists,
 * estimating header sizes, opening URLs, launching shares and writing log lines. The class holds
 * no state, so calls need no particular order. Only a few methods call each other:
 * openUrlWithDefaults uses openUrl, estimateMapSize uses safeLength, and logError passes through
 * logException to logMessage. Most methods return early on null or empty input rather than
 * throwing.
 */
package com.dianping.nvlbservice;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import androidx.fragment.app.Fragment;

import com.dianping.codelog.Utils.CodeLogUtils;
import com.dianping.networklog.Logan;
import com.meituan.android.base.share.SharePageUtils;
import com.meituan.android.base.share.ShareUrlBuilder;
import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.netservice.entity.ImageBody;
import com.meituan.android.edfu.cardscanner.netservice.entity.ImageVerifyRequest;
import com.meituan.android.edfu.cardscanner.netservice.entity.MetaData;
import com.meituan.android.paybase.utils.RouterUtils;
import com.meituan.android.paybase.webview.WebViewActivity;
import com.meituan.msc.modules.page.view.PageView;
import com.meituan.msc.modules.page.view.reload.ReloadStrategy;
import com.meituan.msc.modules.page.view.reload.RendererReloadStrategy;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.keymodule.ShareLaunchHelper;
import com.sankuai.android.share.keymodule.ShareModule2;
import com.sankuai.android.share.keymodule.redirectURL.RedirectShareHelper;
import com.sankuai.meituan.mapsdk.core.utils.MapUtils2;
import com.sankuai.meituan.mapsdk.maps.model.ArcOptions;
import com.sankuai.meituan.mapsdk.maps.model.ArrowOptions;
import com.sankuai.meituan.mapsdk.maps.model.CircleOptions;
import com.sankuai.meituan.mapsdk.maps.model.GroundOverlayOptions;
import com.sankuai.meituan.mapsdk.maps.model.HeatOverlayOptions;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.maps.model.PolygonOptions;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;
import com.sankuai.meituan.skyeye.library.core.Skyeye;
import com.sankuai.waimai.mach.ComponentData;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances have no fields of their own; inside this class they are created only by
 * parseComponentList, one for each accepted entry.
 */
public final class NvlbUtils implements ComponentData {
    public static String buildBasicAuth(final String key, final String secret) {
        try {
            // ISO-8859-1 maps each char below 256 to one byte; for example, key "a" and secret "b"
            // encode "a:b" to "YTpi", giving "Basic YTpi".
            return "Basic " + ByteString.of((key + ":" + secret).getBytes("ISO-8859-1")).base64();
        }
        catch (final UnsupportedEncodingException ex) {
            // Every Java platform must support ISO-8859-1, so this branch is treated as impossible
            // rather than reported to callers.
            throw new AssertionError();
        }
    }

    public static ReloadStrategy wrapReloadRenderer(final PageView pageView) {
        // A null page yields a null strategy, so callers must check the result.
        if (pageView == null) {
            return null;
        }
        // This fails fast with NullPointerException when the page has no renderer, before any
        // strategy is built.
        Objects.requireNonNull(pageView.getRenderer());
        return new RendererReloadStrategy(pageView);
    }

    public static ImageVerifyRequest buildImageVerifyRequest(final String projectId, final byte[] data, final int segmentNo, final String businessId) {
        final ImageBody image = new ImageBody();
        try {
            // Flag 2 is Base64.NO_WRAP, so the encoded image is one line. If encoding fails, the
            // content stays unset and the request is still returned.
            image.setContent(Base64.encodeToString(data, 2));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        image.setUrl("");
        final ImageVerifyRequest request = new ImageVerifyRequest();
        // The segment number is sent as the channel string, so segment 3 becomes "3".
        request.setChannel(String.valueOf(segmentNo));
        request.setProjectId(projectId);
        request.setGroupId("edfucardscanner");
        // The trace id is the current time in milliseconds, so two requests built in the same
        // millisecond share an id.
        final String traceId = String.valueOf(System.currentTimeMillis());
        final MetaData meta = new MetaData();
        meta.setBusinessID(businessId);
        final JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("businessID", businessId);
            // The target is included only when the scanner config gives a non-empty one. For
            // businessId "x" and no target, the extra is {"businessID":"x"}.
            final String scanType = CardScanner.getInstance().getConfig().getTarget();
            if (!TextUtils.isEmpty(scanType)) {
                dataJson.put("target", scanType);
            }
        }
        catch (JSONException ex2) {
            ex2.printStackTrace();
        }
        request.setTraceId(traceId);
        request.setImage(image);
        request.setExtra(dataJson.toString());
        return request;
    }

    // Collects all files breadth-first, then deletes them in reverse so that
    // children are removed before their parent directories.
    public static void deleteRecursively(final String path) {
        // A null or empty path is a no-op; a path that does not exist ends up as a single failed
        // delete.
        if (path == null || "".equals(path)) {
            return;
        }
        final List<File> allFiles = new ArrayList<File>();
        final File rootDir = new File(path);
        // Children are queued only after their parent is polled, so each entry lands in allFiles
        // after its parent. For root/a/b.txt the list is root, a, b.txt, and deletion runs b.txt,
        // a, root.
        final ConcurrentLinkedQueue<File> queue = new ConcurrentLinkedQueue<File>();
        queue.add(rootDir);
        while (!queue.isEmpty()) {
            final File currentDir = queue.poll();
            if (currentDir.isDirectory()) {
                final File[] subFiles = currentDir.listFiles();
                // listFiles returns null for directories that cannot be read, and those are then
                // handled like empty ones.
                if (subFiles != null) {
                    queue.addAll(Arrays.asList(subFiles));
                }
            }
            allFiles.add(currentDir);
        }
        for (int i = allFiles.size() - 1; i >= 0; --i) {
            // Delete results are ignored, so a failed child delete leaves its parent non-empty and
            // that delete fails too, with no error raised.
            allFiles.get(i).delete();
        }
    }

    public static void normalizeOverlayAlpha(final GroundOverlayOptions options) {
        // Each normalize method reads current values, passes them through MapUtils2 and writes
        // them back into the same options object.
        options.setAlpha(MapUtils2.clamp01(options.getAlpha()));
    }

    public static void normalizePolygonOptions(final PolygonOptions options) {
        options.level(MapUtils2.sanitizeFlag(options.getLevel()));
    }

    public static void normalizeArcOptions(final ArcOptions options) {
        options.level(MapUtils2.sanitizeFlag(options.getLevel()));
    }

    public static void normalizeArrowOptions(final ArrowOptions options) {
        options.setLevel(MapUtils2.sanitizeFlag(options.getLevel()));
        // Negative widths become 0, so -3 gives 0. Math.max returns NaN for a NaN width, so NaN is
        // kept.
        options.width(Math.max(0.0f, options.getWidth()));
    }

    public static void normalizeCircleOptions(final CircleOptions options) {
        options.level(MapUtils2.sanitizeFlag(options.getLevel()));
        options.circleAlpha(MapUtils2.clamp01(options.getCircleAlpha()));
        options.circleStrokeAlpha(MapUtils2.clamp01(options.getCircleStrokeAlpha()));
    }

    public static void normalizeHeatOverlayOptions(final HeatOverlayOptions options) {
        options.level(MapUtils2.sanitizeFlag(options.getLevel()));
        options.setAlpha(MapUtils2.clamp01(options.getAlpha()));
    }

    public static void normalizeMarkerOptions(final MarkerOptions options) {
        options.level(MapUtils2.sanitizeFlag(options.getLevel()));
        options.alpha(MapUtils2.clamp01(options.getAlpha()));
        // The info-window level gets the same treatment as the marker level.
        options.infoWindowLevel(MapUtils2.sanitizeFlag(options.getInfoWindowLevel()));
    }

    public static void normalizePolylineOptions(final PolylineOptions options) {
        options.level(MapUtils2.sanitizeFlag(options.getLevel()));
        options.alpha(MapUtils2.clamp01(options.getAlpha()));
    }

    // Entries whose JSON fields fail to parse are skipped.
    public static List<NvlbUtils> parseComponentList(final JSONArray jsonArray) {
        final List<NvlbUtils> dataList = new ArrayList<NvlbUtils>();
        // A null or empty array gives an empty list, never null.
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); ++i) {
                // Entries that are not objects still add an empty instance, because only a
                // JSONException drops an entry. For example, [{"view_data":"{"}, 5] yields one
                // element.
                final JSONObject jsonObject = jsonArray.optJSONObject(i);
                try {
                    final NvlbUtils oCPComponentResultData = new NvlbUtils();
                    if (jsonObject != null) {
                        jsonObject.optString("component_id", "");
                        final String viewDataStr = jsonObject.optString("view_data", "");
                        if (!TextUtils.isEmpty(viewDataStr)) {
                            // The parsed objects are discarded; the parse only decides whether the
                            // entry reaches the list.
                            new JSONObject(viewDataStr);
                        }
                        final String trackDataStr = jsonObject.optString("log_data", "");
                        if (!TextUtils.isEmpty(trackDataStr)) {
                            new JSONObject(trackDataStr);
                        }
                    }
                    dataList.add(oCPComponentResultData);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return dataList;
    }

    // Keys starting with "nt_" are skipped; every value counts its own length
    // plus the key length plus 4, an empty list counts the key alone.
    public static int estimateMapSize(final Map<String, List<String>> headers) {
        int headersSize = 0;
        if (headers != null) {
            for (final String name : headers.keySet()) {
                // The check needs a non-null name. A null key counts as length 0, so its entry
                // size is 4.
                if (name != null && name.startsWith("nt_")) {
                    continue;
                }
                // For {"Host":["a.com","b"]} the entry size is 4+4=8, and the values add 5+8 and
                // 1+8, for 22 in all.
                final int entrySize = safeLength(name) + 4;
                final List<String> values = headers.get(name);
                // A key mapped to a null list adds nothing, unlike an empty list.
                if (values == null) {
                    continue;
                }
                if (values.size() == 0) {
                    headersSize += entrySize;
                    continue;
                }
                for (final String value : values) {
                    headersSize += safeLength(value) + entrySize;
                }
            }
        }
        return headersSize;
    }

    public static int safeLength(final String value) {
        // null and "" both give 0.
        return TextUtils.isEmpty(value) ? 0 : value.length();
    }

    public static void openUrl(final Context context, final String url, final boolean singleTop) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            WebViewActivity.open(context, url);
        }
        else {
            RouterUtils.openUri(context, url, singleTop);
        }
    }

    public static void openUrlWithDefaults(final Context context, final String url) {
        // singleTop is fixed to true here.
        openUrl(context, url, true);
    }

    public static void openUrlForResult(final Activity activity, final String url, final int requestCode) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        // The same scheme rule as openUrl applies, with the request code passed through unchanged.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            WebViewActivity.openForResult(activity, url, requestCode);
        }
        else {
            RouterUtils.openUriForResult(activity, url, requestCode);
        }
    }

    public static void openUrlForFragment(final Fragment fragment, final String url, final int requestCode) {
        if (fragment == null || TextUtils.isEmpty(url)) {
            return;
        }
        // This is the fragment-hosted form of openUrlForResult, with the same scheme split.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            WebViewActivity.openForResult(fragment, url, requestCode);
        }
        else {
            RouterUtils.openUriForResult(fragment, url, requestCode);
        }
    }

    public static void finishWebViews() {
        WebViewActivity.finishAll();
    }

    public static void shareWithUrlProcessing(final Context context, final ShareChannel channel, final ShareBaseBean bean, final ShareCallback callback, final ShareModule2 shareModule) {
        if (context == null || bean == null) {
            return;
        }
        if (!TextUtils.isEmpty(bean.getUrl())) {
            // The caller's bean is changed in place, so the redirect check below and both share
            // paths see the rebuilt URL.
            final String processedURL = ShareUrlBuilder.buildShareUrl(bean.getUrl(), bean.getUrlSource(), bean.getUrlExtra());
            bean.setUrl(processedURL);
            CodeLogUtils.info("\u5904\u7406 URL \u6210\u529f processedURL:" + processedURL);
        }
        final String packageName = context.getPackageName();
        // The share tunnel is enabled only for two exact application package names.
        final boolean isShareTunnelEnable = "com.sankuai.meituan".equals(packageName) || "com.sankuai.meituan.meituanwaimaibusiness".equals(packageName);
        // Redirect sharing also needs a non-empty URL and a channel outside the five listed. Any
        // failed condition falls back to prepareAndShare.
        if (!TextUtils.isEmpty(bean.getUrl()) && channel != ShareChannel.PASSWORD && channel != ShareChannel.POSTER && channel != ShareChannel.SCREENSHOT_DOWNLOAD && channel != ShareChannel.REPORT && channel != ShareChannel.FEEDBACK && isShareTunnelEnable) {
            RedirectShareHelper.share(context, channel, bean, callback, shareModule);
        }
        else {
            ShareLaunchHelper.prepareAndShare(context, channel, bean, callback, shareModule);
        }
        // Reports local share images that lie outside the app's own and the screenshot directories.
        if (bean.isLocalImage() && !TextUtils.isEmpty(bean.getImagePath())) {
            final String localImg = bean.getImagePath();
            // These prefixes are app-private data, app-specific external storage and the
            // screenshot folder; images there are not reported.
            if (localImg.startsWith("/data/user/") || localImg.startsWith("/storage/emulated/0/Android/data") || localImg.startsWith("/storage/emulated/0/Pictures/Screenshots")) {
                return;
            }
            final Map<String, String> params = new HashMap<String, String>();
            params.put("localImg", localImg);
            params.put("page", SharePageUtils.getPageName());
            // The report runs after the share has been launched, so it never blocks or changes the
            // share itself.
            Skyeye.getMonitor().reportWithMessage("biz_share", "share_flow_img", "share_external", "\u5206\u4eab\u5916\u90e8\u5b58\u50a8\u8def\u5f84", params);
        }
    }

    public static boolean isListEmpty(final List<?> list) {
        return list == null || list.isEmpty();
    }

    public static void logError(final Throwable throwable) {
        // All errors logged this way share the fixed tag "LB".
        logException("LB", throwable);
    }

    public static void logException(final String tag, final Throwable throwable) {
        String detail = "";
        // A null throwable still logs, with an empty detail.
        if (throwable != null) {
            final StringWriter buffer = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(buffer);
            try {
                throwable.printStackTrace(printWriter);
                printWriter.flush();
                detail = buffer.toString();
            }
            catch (Throwable ignored) {
            }
            printWriter.close();
        }
        logMessage(tag, detail);
    }

    public static void logMessage(final String tag, final String detail) {
        // Lines have the form "tag -> detail" and are written with type 4.
        Logan.w(tag + " -> " + detail, 4);
    }

    public static List listOf(final Object... elements) {
        // Arrays.asList is fixed-size, so copying it into an ArrayList gives callers a list they
        // can add to or remove from.
        return new ArrayList(Arrays.asList(elements));
    }
}
