package com.dianping.codelog;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import androidx.constraintlayout.core.g;

import com.dianping.nvlbservice.NvlbUtils;
import com.meituan.android.loader.impl.LoaderState;
import com.meituan.android.risk.mtretrofit.DensityUtils;
import com.meituan.metrics.laggy.ThreadStackInfo;
import com.sankuai.meituan.mapfoundation.base.ContextHolder;
import com.sankuai.meituan.mapsdk.maps.interfaces.IMarker;
import com.sankuai.meituan.mapsdk.maps.interfaces.IPictorial;
import com.sankuai.meituan.mapsdk.maps.interfaces.IPolyline;
import com.sankuai.meituan.mapsdk.maps.model.animation.AnimationOptions;
import com.sankuai.meituan.mapsdk.maps.model.animation.PictorialAnimationOptions;
import com.sankuai.meituan.mapsdk.maps.model.animation.PolylineAnimationOptions;
import com.sankuai.meituan.mapsdk.mt.animation.MarkerAlphaAnimator;
import com.sankuai.meituan.mapsdk.mt.animation.MarkerKeyframeAnimator;
import com.sankuai.meituan.mapsdk.mt.animation.MarkerPositionAnimator;
import com.sankuai.meituan.mapsdk.mt.animation.PictorialAnimator;
import com.sankuai.meituan.mapsdk.mt.animation.PolylineAnimator;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Constants of the code log, and its helpers.
 */
public final class Constants {

    private Constants() {
    }

public static final class CodelogUtils {

   /**
    * Pattern.matches needs the whole string to match, so only exactly fifteen decimal digits pass;
    * a sixteenth digit or a trailing space fails.
    */
   public static boolean isNumeric15(String traceId) {
        return Pattern.matches("[0-9]{15}", traceId);
    }

    /**
     * Uppercasing first lets lowercase hex pass too, so "00ab12cd34ef56" matches; the length must
     * be exactly fourteen.
     */
    public static boolean isHexCode14(String traceId) {
        return Pattern.matches("[0-9A-F]{14}", traceId.toUpperCase());
    }

    /**
     * Nothing is uppercased here, so only lowercase hex of 10 to 16 characters passes:
     * "abcdef1234" is true, "ABCDEF1234" false. Null or empty returns false before the regex runs.
     */
    public static boolean isHexHash10To16(String traceId) {
        return !TextUtils.isEmpty(traceId) && Pattern.matches("[0-9a-f]{10,16}", traceId);
    }
    /**
     * Yields exactly one leading slash: null or empty gives "", "  //a/b " trims and loses both
     * leading slashes to give "/a/b", "a" gives "/a", and whitespace-only input gives "/".
     */
    public static String normalizePath(String path) {
        String nPath;
        if (TextUtils.isEmpty(path)) {
            nPath = "";
        } else {

            nPath = path.trim();

            int i = 0;

            if (nPath.startsWith("/")) {

                // The length bound stops on all-slash input: "///" strips to "" and comes back as
                // "/".
                while (i < nPath.length() && File.separatorChar == nPath.charAt(i)) {
                    i++;
                }

                nPath = nPath.substring(i);

                nPath = "/" + nPath;
            } else {
                nPath = "/" + nPath;
            }
        }

        return nPath;
    }

    /**
     * Comparing from the literal makes a null cat return false; the match is case-sensitive, so
     * "Mars" is false.
     */
    public static boolean isMars(String cat) {
        return "mars".equals(cat);
    }

    public static boolean isGears(String cat) {
        return "gears".equals(cat);
    }

    /**
     * Scales by the DensityUtils density: at density 2.0, 10 dp gives 20.0 px.
     */
    public static double dpToPxDouble(double dp) {

        return dp * DensityUtils.getDensity();
    }

    /**
     * The int cast truncates rather than rounds: 1.5 dp at density 1.5 is 2.25 and returns 2.
     */
    public static int dpToPx(float dp) {

        return (int) (dp * DensityUtils.getDensity());
    }

    public static double pxToDpDouble(double px) {


        return px / DensityUtils.getDensity();
    }
    public static float pxToDp(float px) {


        return px / DensityUtils.getDensity();
    }

    // Reading the flag makes sure the loader class is initialized.
    public static void initLoader() {
        boolean isLoadLib = LoaderState.libLoaded;
    }

    /**
     * buildTag("Net") gives "EdfuCore-Net".
     */
    public static String buildTag(String module) {
        return String.format("%s-%s", "EdfuCore", module);
    }

    /**
     * Math.random is in [0, 1), so 0.25 passes about a quarter of calls, 1 or more always passes,
     * and zero, negative or NaN never passes.
     */
    public static boolean shouldSample(double probability) {
        boolean result;
        if (probability <= 0) {
            result = false;
        } else {

            double r = Math.random();

            result = r < probability;
        }

        return result;
    }

    /**
     * Branches on the int g.c returns for the animation type: 0, 1 and 4 need an IMarker, 5 an
     * IPolyline with PolylineAnimationOptions, 6 an IPictorial with PictorialAnimationOptions.
     * Values 2, 3 and any other return null; a mismatched object or options type throws
     * ClassCastException.
     */
    public static Animator createAnimator(Object object, AnimationOptions path) {
        switch (g.c(path.getAnimationType())) {
            case 0:
                return new MarkerKeyframeAnimator((IMarker) object, path);
            case 1:
                return new MarkerAlphaAnimator((IMarker) object, path);
            case 2:
            case 3:
            default:
                return null;
            case 4:
                return new MarkerPositionAnimator((IMarker) object, path);
            case 5:
                return new PolylineAnimator((IPolyline) object, (PolylineAnimationOptions) path);
            case 6:
                return new PictorialAnimator((IPictorial) object, (PictorialAnimationOptions) path);
        }
    }

    public static boolean isActivityAlive(Activity activity) {

        return activity != null && !activity.isFinishing() && !activity.isDestroyed();

    }
    public static String getMscPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        String mscPath = Uri.parse("msc://www.meituan.com/" + path).getPath().substring(1);

        if (TextUtils.isEmpty(mscPath)) {
            return "";
        }

        int index = mscPath.lastIndexOf(".");

        return index > 0 ? mscPath.substring(0, index) : mscPath;
    }
    /**
     * The query stays percent-encoded: "p?a=1&b=%20" gives "a=1&b=%20"; no query gives "".
     */
    public static String getMscQuery(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        String mscQuery = Uri.parse("msc://www.meituan.com/" + path).getEncodedQuery();

        return TextUtils.isEmpty(mscQuery) ? "" : mscQuery;
    }

    /**
     * getQueryParameter decodes the value and takes the first when a key repeats; a missing key or
     * empty value becomes "".
     */
    public static String getMscQueryParam(String path, String key) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        return TextUtils.isEmpty(Uri.parse("msc://www.meituan.com/" + path).getQueryParameter(key)) ? "" : Uri.parse("msc://www.meituan.com/" + path).getQueryParameter(key);

    }
    /**
     * An empty path returns null, not an empty map. Each distinct key maps to its decoded first
     * value, so "p?a=1&a=2" gives {a=1}.
     */
    public static Map parseMscQueryParams(String path) {

        if (TextUtils.isEmpty(path)) {
            return null;
        }

        Map<String, String> jsParams = new HashMap<>();

        Uri uri = Uri.parse("msc://www.meituan.com/" + path);

        Set<String> queryParamsKeys = uri.getQueryParameterNames();

        for (String key : queryParamsKeys) {

            String value = uri.getQueryParameter(key);

            jsParams.put(key, value);

        }

        return jsParams;

    }

    /**
     * An empty array returns null rather than ""; otherwise each frame goes on its own line, in
     * array order, with a trailing newline.
     */
    public static String stackTraceToString(StackTraceElement[] stackTraceElements) {
        if (stackTraceElements.length <= 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            sb.append(stackTraceElement).append('\n');
        }
        return sb.toString();
    }
    /**
     * Returns null when NvlbUtils.isListEmpty reports no stacks. Each stack gets a header numbered
     * from 1, like "ThreadStack1 ts: <timestamp>", then one "at " line per frame, skipping null
     * frames.
     */
    public static String formatThreadStacks(final List<ThreadStackInfo> threadStacks) {

        if (NvlbUtils.isListEmpty(threadStacks)) {
            return null;
        }
        final StringBuilder ts = new StringBuilder();

        int index = 1;

        for (final ThreadStackInfo threadStack : threadStacks) {

            ts.append("ThreadStack").append(index++).append(' ');
            ts.append("ts: ").append(threadStack.timestamp).append('\n');

            for (final StackTraceElement eachStack : threadStack.stackTrace) {

                if (eachStack != null) {

                    ts.append("at ").append(eachStack.toString()).append('\n');

                }
            }
        }

        return ts.toString();
    }

    /**
     * False without a context or configuration; only UI_MODE_NIGHT_YES in the masked uiMode bits
     * counts, so an undefined mode gives false.
     */
    public static boolean isNightMode() {
        Context context = ContextHolder.getContext();

        if (context == null) {
            return false;
        } else {
            Configuration configuration = context.getResources().getConfiguration();
            if (configuration == null) {
                return false;
            } else {
                return (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            }
        }
    }

    /**
     * The match is a case-sensitive substring: "application/json; charset=utf-8" passes,
     * "APPLICATION/JSON" does not; any null along the way gives false.
     */
    public static boolean isJsonRequest(Request request) {
        if (request != null) {
            RequestBody body = request.body();
            if (body != null) {
                String contentType = body.contentType();
                if (contentType != null && contentType.contains("json")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isJsonBody(RequestBody requestBody) {
        if (requestBody == null) {
            return false;
        }
        String contentType = requestBody.contentType();
        return contentType != null && contentType.contains("json");
    }

    /**
     * The prefixes keep their trailing dot, so "com.meituanx.A" does not count; null or empty is
     * false.
     */
    public static boolean isInternalClassName(String stackTraceClassName) {
        return stackTraceClassName != null && !stackTraceClassName.isEmpty() && (stackTraceClassName.startsWith("com.dianping.") || stackTraceClassName
                .startsWith("com.meituan.") || stackTraceClassName.startsWith("com.sankuai.")
                || stackTraceClassName.startsWith("com.google.zxing."));
    }

    /**
     * Cuts at the first '?', dropping any fragment after it: "a/b?x=1#y" gives "a/b". Null or a
     * URL without '?' comes back unchanged.
     */
    public static String stripQuery(String url) {
        if (url != null) {
            int queryStart = url.indexOf('?');
            if (queryStart >= 0) {
                return url.substring(0, queryStart);
            }
        }
        return url;
    }

    // Narrows the stacks depth by depth from the outermost frame, following the largest group
    // sharing the same frame, and prints the stack that group leads to.
    public static String formatCommonStackTrace(List<StackTraceElement[]> threadStacks) {

        StringBuilder stackFrames = new StringBuilder();
        List<StackTraceElement[]> validStacks;
        if (NvlbUtils.isListEmpty(threadStacks)) {
            return stackFrames.toString();
        }
        int totalStacks = threadStacks.size();
        int maxCommonDepth = 0;
        // With one or two stacks there is nothing to vote on: the first is printed whole and a
        // second is ignored.
        if (totalStacks <= 2) {
            StackTraceElement[] stackFramesArray = threadStacks.get(0);
            for(StackTraceElement frame : stackFramesArray){
                stackFrames.append("at ").append(frame.toString()).append('\n');
            }

            return stackFrames.toString();
        }

        // validStacks is the set being narrowed; it only ever shrinks to members of each depth's
        // winning group.
        validStacks = threadStacks;
        for (StackTraceElement[] stackFrames2 : threadStacks) {
            if (stackFrames2.length > maxCommonDepth) {
                maxCommonDepth = stackFrames2.length;
            }
        }
        int totalStacks2 = validStacks.size();
        // Depth counts from the end of each array: depth 1 reads the last element, which for Java
        // stack traces is the outermost caller, and each later depth moves one frame inward.
        for (int depth = 1; depth <= maxCommonDepth; depth++) {
            List<Integer> bestGroup = null;
            int maxGroupSize = 0;
            // Keys are the frame's toString, so frames match only when class, method, file and
            // line agree.
            Map<String, List<Integer>> groups = new HashMap<>();
            for (int i = 0; i < totalStacks2; i++) {
                StackTraceElement[] stack = validStacks.get(i);
                if (depth <= stack.length) {
                    String method = stack[stack.length - depth].toString();
                    List<Integer> group = groups.get(method);
                    if (group == null) {
                        group = new ArrayList<>();
                        group.add(i);
                        groups.put(method, group);
                    } else {
                        group.add(i);
                    }
                }
            }
            for (List<Integer> group2 : groups.values()) {
                int groupSize = group2.size();
                if (groupSize > maxGroupSize || bestGroup == null) {
                    bestGroup = group2;
                    maxGroupSize = groupSize;
                } else if (groupSize == maxGroupSize) {
                    // On a size tie, each group is scored by counting, from the next depth inward,
                    // members whose frame equals its first member's frame, stopping once a member
                    // differs or runs out of frames.
                    int upCount1 = 0;
                    int depth2 = depth + 1;

                    while (true) {
                        if (depth2 > maxCommonDepth) {
                            break;
                        }
                        String frameText = null;
                        boolean shouldBreak = false;
                        Iterator<Integer> it = bestGroup.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            StackTraceElement[] stack2 = validStacks.get(it.next());
                            if (depth2 <= stack2.length) {
                                String method2 = stack2[stack2.length - depth2].toString();
                                if (frameText == null) {
                                    frameText = method2;
                                } else if (frameText.equals(method2)) {
                                    upCount1++;
                                } else {
                                    shouldBreak = true;
                                    break;
                                }
                            } else {
                                shouldBreak = true;
                                break;
                            }
                        }
                        if (shouldBreak) {
                            break;
                        }
                        depth2++;
                    }
                    int upCount2 = 0;
                    int depth3 = depth + 1;

                    while (true) {
                        if (depth3 > maxCommonDepth) {
                            break;
                        }
                        String frameText2 = null;
                        boolean shouldBreak2 = false;
                        Iterator<Integer> it2 = group2.iterator();
                        while (true) {
                            if (!it2.hasNext()) {
                                break;
                            }
                            StackTraceElement[] stack3 = validStacks.get(it2.next());
                            if (depth3 <= stack3.length) {
                                String method3 = stack3[stack3.length - depth3].toString();
                                if (frameText2 == null) {
                                    frameText2 = method3;
                                } else if (frameText2.equals(method3)) {
                                    upCount2++;
                                } else {
                                    shouldBreak2 = true;
                                    break;
                                }
                            } else {
                                shouldBreak2 = true;
                                break;
                            }
                        }
                        if (shouldBreak2) {
                            break;
                        }
                        depth3++;
                    }
                    // The higher score wins; equal scores go to the group holding the lowest stack
                    // index, so the result does not depend on HashMap order.
                    if (upCount1 > upCount2) {
                        continue;
                    } else if (upCount1 >= upCount2) {
                        int bestFirst = Integer.MAX_VALUE;
                        int groupFirst = Integer.MAX_VALUE;
                        for (Integer valueOf : bestGroup) {
                            int i2 = valueOf.intValue();
                            if (i2 < bestFirst) {
                                bestFirst = i2;
                            }
                        }
                        for (Integer valueOf2 : group2) {
                            int i3 = valueOf2.intValue();
                            if (i3 < groupFirst) {
                                groupFirst = i3;
                            }
                        }
                        if (groupFirst >= bestFirst) {
                            continue;
                        }
                    }
                    bestGroup = group2;
                }
            }
            if (!NvlbUtils.isListEmpty(bestGroup)) {
                List<StackTraceElement[]> newList = new ArrayList<>(bestGroup.size());
                StackTraceElement[] fallbackStack = null;
                for (Integer intValue : bestGroup) {
                    StackTraceElement[] stack4 = validStacks.get(intValue.intValue());
                    // Members reaching past this depth can keep narrowing; one that ends here is
                    // kept as a fallback.
                    if (depth < stack4.length) {
                        newList.add(stack4);
                    } else {
                        fallbackStack = stack4;
                    }
                }
                // If at least half the group goes deeper, only those continue; otherwise the
                // fallback is printed and returned. With frames outermost first, A main>run>x, B
                // main>run>y, C main>run, D main>other: depth 2 picks {A,B,C} and keeps A and B;
                // depth 3 ties {A} and {B} at score 0, A has the lower index, and since A ends
                // there it is printed.
                if (((float) newList.size()) >= ((float) bestGroup.size()) * 0.5f) {
                    validStacks = newList;
                    totalStacks2 = validStacks.size();
                } else if (fallbackStack != null) {
                    for (StackTraceElement stackTraceElement : fallbackStack) {
                        stackFrames.append("at ").append(stackTraceElement.toString()).append('\n');
                    }
                    return stackFrames.toString();
                }
            }
        }
        // Reached only if every depth passed without an early return; the first remaining stack is
        // printed.
        if (!NvlbUtils.isListEmpty(validStacks)) {
            for (StackTraceElement stackTraceElement2 : validStacks.get(0)) {
                stackFrames.append("at ").append(stackTraceElement2.toString()).append('\n');
            }
        }
        return stackFrames.toString();
    }


}
}
