/*
 * Builds and caches snapshots of the live activities reported by the lifecycle manager. It looks
 * pages up by id or URL and can close every page above a chosen one. The cache is rebuilt only by
 * refreshActivityListCache or getActivityList(true). Lookups reuse the cache and filter out
 * finishing or destroyed activities when queried. List order follows the lifecycle manager, which
 * the comments here read as bottom to top of the stack.
 */
package com.meituan.android.mrn.router;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MRNActivityInfoManager {
    private static final String PARAM_KEY_BIZ = "mrn_biz";
    private static final String PARAM_KEY_ENTRY = "mrn_entry";
    private static final String PARAM_KEY_COMPONENT = "mrn_component";

    public static final MRNActivityInfoManager INSTANCE = new MRNActivityInfoManager();

    /**
     * Null until first built. Lookups reuse it without refreshing, so it may list activities that
     * have since closed or miss new ones.
     */
    private List<MRNActivityInfo> activityInfoListCache = null;

    /**
     * 判断页面是否匹配（via URL）
     * 1. 完全相等时，返回true
     * 2. MRN页面时，判断（协议，bundle，module）三者均一致时，返回true
     **/
    private boolean matchByUrl(MRNActivityInfo activityInfo, String url) {
        if (activityInfo == null) {
            return false;
        }

        // 1. 完全相等直接返回true
        if (TextUtils.equals(activityInfo.url, url)) {
            return true;
        }

        // 2. 非MRN页面直接比较URL相等
        if (!activityInfo.isMRNActivity) {
            return TextUtils.equals(activityInfo.url, url);
        }

        // 是否是MRN页面，比较规则更复杂
        // 首先按照 ? 之前的部分做粗比较，
        // 再比较 mrn_biz、mrn_entry、mrn_component
        return mrnUrlMatch(activityInfo.url, url);
    }


    /**
     * 比较两个MRN页面，判断两个MRN页面的URL是否相等
     * <p>
     * 比较规则：
     * 1. 按照 ? 之前的部分 做粗比较
     * 2. 再比较 mrn_biz、mrn_entry、mrn_component
     **/
    private boolean mrnUrlMatch(String sourceUrl, String targetUrl) {
        if (TextUtils.equals(sourceUrl, targetUrl)) {
            return true;
        }

        // 按照 ? 之前的部分 做粗比较
        final int sourceUrlParamPartPos = sourceUrl.indexOf('?');
        if (sourceUrlParamPartPos < 0) {
            return false;
        }
        int targetUrlParamPos = targetUrl.indexOf('?');
        if (targetUrlParamPos < 0) {
            return false;
        }
        if (!TextUtils.equals(
                sourceUrl.substring(0, sourceUrlParamPartPos),
                targetUrl.substring(0, targetUrlParamPos)
        )) {
            return false;
        }

        // 再比较 mrn_biz、mrn_entry、mrn_component 三个参数
        Uri sourceUri = Uri.parse(sourceUrl);
        Uri targetUri = Uri.parse(targetUrl);
        return TextUtils.equals(sourceUri.getQueryParameter(PARAM_KEY_BIZ), targetUri.getQueryParameter(PARAM_KEY_BIZ)) &&
                TextUtils.equals(sourceUri.getQueryParameter(PARAM_KEY_ENTRY), targetUri.getQueryParameter(PARAM_KEY_ENTRY)) &&
                TextUtils.equals(sourceUri.getQueryParameter(PARAM_KEY_COMPONENT), targetUri.getQueryParameter(PARAM_KEY_COMPONENT));
    }


    /**
     * 通过 id 获取对应的有效页面
     */
    public MRNActivityInfo getActivityInfoById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        // Uses the cached list as is. Validity is checked per entry, so a stale entry for a closed
        // activity is skipped.
        final List<MRNActivityInfo> activityInfoList = getActivityList(false);
        for (MRNActivityInfo activityInfo : activityInfoList) {
            if (TextUtils.equals(activityInfo.id, id) && isActivityValid(activityInfo.getActivity())) {
                return activityInfo;
            }
        }
        return null;
    }

    /**
     * 通过 页面URL 获取 对应的页面（栈中，从栈底到栈顶获取第一个与之匹配的有效页面）
     * 匹配规则参见 {@link #matchByUrl}
     */
    public MRNActivityInfo getActivityInfoByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        final List<MRNActivityInfo> activityInfoList = getActivityList(false);
        // Returns the first match from the start of the list, which is the lowest matching page in
        // the stack.
        for (MRNActivityInfo activityInfo : activityInfoList) {
            if (matchByUrl(activityInfo, url) && isActivityValid(activityInfo.getActivity())) {
                return activityInfo;
            }
        }
        return null;
    }

    /**
     * 获取当前的页面栈，refresh 为 true 或尚无缓存时重新生成
     **/
    public List<MRNActivityInfo> getActivityList(boolean refresh) {
        if (activityInfoListCache != null && !refresh) {
            return activityInfoListCache;
        }
        refreshActivityListCache();
        return activityInfoListCache;
    }

    public boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * 将指定页面置为栈顶页面
     */
    public void makeActivityTop(MRNActivityInfo activityInfo) {
        if (activityInfo == null || activityInfo.getActivity() == null) {
            return;
        }
        final List<MRNActivityInfo> activityList = getActivityList(false);
        // lastIndexOf relies on id-only equality, so a snapshot made separately for the same
        // activity is still found.
        int targetInfoIndex = activityList.lastIndexOf(activityInfo);
        if (targetInfoIndex < 0) {
            return;
        }
        // Walks from the end down to just above the target, finishing each activity still
        // referenced. For example, with five entries and the target at index 1, entries 4, 3 and 2
        // are finished. The cache itself is not changed.
        for (int i = activityList.size() - 1; i > targetInfoIndex; i--) {
            Activity temp = activityList.get(i).getActivity();
            if (temp != null) {
                temp.finish();
            }
        }
    }

    public void refreshActivityListCache() {
        List<WeakReference<Activity>> activities = MRNActivityLifecycleManager.getInstance().getActivityList();
        // Assigns a new list rather than clearing the old one, so a list returned earlier by
        // getActivityList keeps its previous contents.
        activityInfoListCache = new ArrayList<>(activities.size());
        for (WeakReference<Activity> activityRef : activities) {
            // References whose activity has already been collected are dropped, so the cache can
            // be shorter than the lifecycle list.
            if (activityRef != null && activityRef.get() != null) {
                activityInfoListCache.add(new MRNActivityInfo(activityRef.get()));
            }
        }
    }
}
