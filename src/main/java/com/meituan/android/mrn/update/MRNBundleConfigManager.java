/*
 * Keeps a process-wide, in-memory cache of bundle records and tag names in two static fields, and
 * every public method that reads or writes them is synchronized on the class. Records enter
 * through updateBundleList, which replaces the whole list and clears the tags, or through
 * addBundleToList, which merges by name and adds tags. Both then rebuild each record's tagList by
 * splitting its semicolon-separated tags string. Name and tag lookups read this cache, while the
 * FromResponse variants apply the same filters to a list passed in without locking. Tag lookups
 * skip bundles that the pre-download config flags by name.
 */
package com.meituan.android.mrn.update;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.facebook.common.logging.FLog;
import com.meituan.android.mrn.config.MRNNewPreDownloadHornConfig;
import com.meituan.android.mrn.debug.Environments;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 缓存下发的 bundle 配置信息及 tag 列表
 */
public class MRNBundleConfigManager {

    /**
     * Null until the first merge or non-null replace; isInit reports only whether it is set, so an
     * empty list still counts as initialized.
     */
    private static List<ResponseBundle> sBundleList;
    /**
     * Created lazily when tags are first added; updateBundleList clears it but never sets it back
     * to null.
     */
    private static Set<String> sTagList;

    /**
     * 更新bundle tag 列表
     *
     * @param tagList
     */
    @WorkerThread
    private synchronized static void addBundleTagList(List<String> tagList) {
        if (tagList == null || tagList.isEmpty()) {
            return;
        }
        if (sTagList == null) {
            sTagList = new HashSet<>();
        }

        for (String tag : tagList) {
            // Empty tags are dropped, and duplicates collapse in the HashSet.
            if (TextUtils.isEmpty(tag)) {
                continue;
            }
            sTagList.add(tag);
        }
    }

    /**
     * 更新缓存bundle信息
     *
     * @param bundleList
     */
    @WorkerThread
    public synchronized static void addBundleToList(List<ResponseBundle> bundleList, List<String> tagList) {

        // Null or empty input returns early, so tagList is ignored too, even when it holds values.
        if (bundleList == null || bundleList.size() <= 0) {
            return;
        }
        if (sBundleList == null) {
            sBundleList = new ArrayList<>();
        }

        for (ResponseBundle bundle : bundleList) {
            // Null records and records without a name are skipped.
            if (bundle == null || TextUtils.isEmpty(bundle.name)) {
                continue;
            }
            //更新
            boolean isUpdate = false;
            // Linear search by name; the first match is replaced in place and keeps its position,
            // so merging a new "a" into [a, b] gives [a', b]. When bundleList repeats a name, the
            // later entry replaces the earlier one, so the last wins.
            for (int index = 0; index < sBundleList.size(); index++) {
                ResponseBundle resBundle = sBundleList.get(index);
                if (resBundle != null && TextUtils.equals(bundle.name, resBundle.name)) {
                    sBundleList.set(index, bundle);
                    isUpdate = true;
                    break;
                }
            }
            //新增bundle
            if (!isUpdate) {
                sBundleList.add(bundle);
            }
        }

        // 更新tag
        if (tagList != null && tagList.size() > 0) {
            addBundleTagList(tagList);
        }

        // Re-parses tags for every cached record, not only the ones just merged.
        convertBundleList(sBundleList);
    }


    private static void convertBundleList(List<ResponseBundle> bundleList) {
        if (bundleList == null) {
            return;
        }
        // A record whose tags string is empty keeps its existing tagList.
        for (ResponseBundle bundle : bundleList) {
            //tag
            if (!TextUtils.isEmpty(bundle.tags)) {
                bundle.tagList = strToList(bundle.tags);
            }
        }

    }

    /**
     * 获取bundle 信息
     *
     * @param bundleName
     * @return
     */
    public synchronized static ResponseBundle getBundle(String bundleName) {
        // Returns the first record with an exactly equal name; returns null when the cache is null
        // or empty or the name is empty.
        if (sBundleList == null || sBundleList.size() <= 0 || TextUtils.isEmpty(bundleName)) {
            return null;
        }

        for (ResponseBundle bundle : sBundleList) {
            if (TextUtils.equals(bundleName, bundle.name)) {
                return bundle;
            }
        }

        return null;
    }

    /**
     * Results follow cache order, not the order of bundleNameList. The result is always a new
     * list, empty rather than null.
     */
    public synchronized static List<ResponseBundle> getBundleListByNames(List<String> bundleNameList) {
        ArrayList<ResponseBundle> bundles = new ArrayList<>();
        if (sBundleList == null || sBundleList.size() <= 0 || bundleNameList == null || bundleNameList.size() == 0) {
            return bundles;
        }
        for (ResponseBundle bundle : sBundleList) {
            if (bundleNameList.contains(bundle.name)) {
                bundles.add(bundle);
            }
        }
        return bundles;
    }


    /**
     * Works on the caller's list without locking; unlike getBundleListByNames, it also skips null
     * and nameless entries.
     */
    public static List<ResponseBundle> getBundleListByNamesFromResponse(List<ResponseBundle> responseBundleList,List<String> bundleNameList) {
        ArrayList<ResponseBundle> bundles = new ArrayList<>();
        if (responseBundleList == null || responseBundleList.size() <= 0 || bundleNameList == null || bundleNameList.size() == 0) {
            return bundles;
        }
        for (ResponseBundle bundle : responseBundleList) {
            if (bundle!= null && !TextUtils.isEmpty(bundle.name) && bundleNameList.contains(bundle.name)) {
                bundles.add(bundle);
            }
        }

        return bundles;
    }




    /**
     * 获取相同Tag的Bundle List
     *
     * @param tagName
     * @return
     */
    public synchronized static List<ResponseBundle> getBundleListByTag(String tagName) {
        // Delegates with a one-element list so both overloads share the same filtering.
        List<String> tagNameList = Collections.singletonList(tagName);

        return getBundleListByTag(tagNameList);
    }

    /**
     * 获取相同Tag的Bundle List
     *
     * @param tagList
     * @return
     */
    public synchronized static List<ResponseBundle> getBundleListByTag(List<String> tagList) {
        ArrayList<ResponseBundle> bundles = new ArrayList<>();
        if (sBundleList == null || sBundleList.size() <= 0 || tagList == null || tagList.size() <= 0 ){
            return bundles;
        }

        // The outer loop runs over tags and the inner over the cache, so results are grouped by
        // the first requested tag each bundle matched. bundles.contains keeps each bundle listed
        // once. For example, tags [x, y] with A{y} and B{x, y} give [B, A].
        for (String tagName : tagList) {
            for (ResponseBundle bundle : sBundleList) {
                if (bundle == null) {
                    continue;
                }
                List<String> list = bundle.tagList;

                if (list == null || !list.contains(tagName) || bundles.contains(bundle)) {
                    continue;
                }

                // Bundles that the pre-download config flags by name are logged and left out.
                if (MRNNewPreDownloadHornConfig.getInstance().enableRemoveNativePreDownloadBundle(bundle.name)) {
                    FLog.c("MRNBundleConfigManager[getBundleListByTag]", "命中灰度条件: " + bundle.name);
                    continue;
                }

                bundles.add(bundle);
            }
        }
        return bundles;
    }


    /**
     * 获取相同Tag的ResponseBundle List
     *
     *
     * @return
     */
    public static List<ResponseBundle> getBundleListByTagFromResponse(List<ResponseBundle> responseBundles,List<String> tagList) {
        ArrayList<ResponseBundle> bundles = new ArrayList<>();
        if (responseBundles == null || responseBundles.size() <= 0 || tagList == null || tagList.size() <= 0 ){
            return bundles;
        }

        // Unlike the cache version, empty tags are skipped before any scanning.
        for (String tag : tagList) {
            if (TextUtils.isEmpty(tag)) {
                continue;
            }
            for (ResponseBundle bundle : responseBundles) {
                if (bundle == null) {
                    continue;
                }
                List<String> list = bundle.tagList;
                if (list == null || !list.contains(tag) || bundles.contains(bundle)) {
                    continue;
                }

                if (MRNNewPreDownloadHornConfig.getInstance().enableRemoveNativePreDownloadBundle(bundle.name)) {
                    FLog.c("MRNBundleConfigManager[getBundleListByTag]", "命中灰度条件: " + bundle.name);
                    continue;
                }

                bundles.add(bundle);
            }
        }
        return bundles;
    }




    @WorkerThread
    public synchronized static void updateBundleList(List<ResponseBundle> bundleList) {
        // A null list keeps the current cache and tags. A non-null list becomes the cache object
        // itself and empties the tag set.
        if (bundleList != null) {
            sBundleList = bundleList;
            if (sTagList != null) {
                sTagList.clear();
            }
        }

        convertBundleList(sBundleList);
    }

    /***
     * 从缓存中移除
     * @param bundleName
     * @return
     */
    @WorkerThread
    public synchronized static boolean removeBundleFromList(String bundleName) {
        if (sBundleList == null || sBundleList.size() <= 0 || TextUtils.isEmpty(bundleName)) {
            return false;
        }

        // Removes only the first record with that name and returns true; returns false when none
        // matched.
        Iterator<ResponseBundle> iterator = sBundleList.iterator();
        while (iterator.hasNext()) {
            ResponseBundle bundle = iterator.next();
            if (bundle != null && TextUtils.equals(bundleName, bundle.name)) {
               iterator.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the cached list object itself, not a copy.
     */
    public synchronized static List<ResponseBundle> getRemoteBundleList() {
        return sBundleList;
    }

    public synchronized static boolean isInit() {
        return sBundleList != null;
    }

    private static List<String> strToList(String strList) {
        ArrayList list = new ArrayList();
        if (TextUtils.isEmpty(strList)) {
            return list;
        }

        // Splits on semicolons and drops empty pieces; for example, "a;;b;" gives [a, b].
        String[] tags = strList.split(";");
        for(String tag : tags) {
            if (!TextUtils.isEmpty(tag)) {
                list.add(tag);
            }
        }

        return list;
    }


    /**
     * 根据bundle name 获取不在缓存中的bundle 列表
     *
     * @param bundleNameList
     * @param unInstallList
     * @return
     */
    public static synchronized List<ResponseBundle> getBundleNamesNotInCache(List<String> bundleNameList,
                                                                             List<String> unInstallList) {
        // A null output list turns the call into a no-op that returns an empty list.
        if (unInstallList == null) {
            return new ArrayList<>();
        }

        // 无需安装的bundleName
        if (bundleNameList == null || bundleNameList.size() == 0) {
            return new ArrayList<>();
        }
        // 当前cache中没有包信息，需要安装全部的bundle
        if (MRNBundleConfigManager.getRemoteBundleList() == null || MRNBundleConfigManager.getRemoteBundleList().size() <= 0) {
            unInstallList.addAll(bundleNameList);
            return new ArrayList<>();
        }

        HashSet<String> bundleCacheNameSet = new HashSet<>();
        for (ResponseBundle bundle : MRNBundleConfigManager.getRemoteBundleList()) {
            if (bundle != null && !TextUtils.isEmpty(bundle.name)) {
                bundleCacheNameSet.add(bundle.name);
            }
        }

        // 逐个检查是否在cache
        for (String bundleName : bundleNameList) {
            // Names absent from the cache are appended to unInstallList; the returned records are
            // the present ones, found by getBundleListByNames.
            if (!bundleCacheNameSet.contains(bundleName)) {
                // 不在缓存的bundle
                unInstallList.add(bundleName);
            }
        }

        return getBundleListByNames(bundleNameList);
    }

    /**
     * 根据tag 获取不在缓存中的tag 列表
     *
     * @param tagList
     * @param unInstallList
     * @return
     */
    public static synchronized List<ResponseBundle> getTagsNotInTagList(List<String> tagList,
                                                                             List<String> unInstallList) {
        if (unInstallList == null) {
            return new ArrayList<>();
        }

        // 无需安装的tag
        if (tagList == null || tagList.size() == 0) {
            return new ArrayList<>();
        }
        // 当前cache中没有tag信息，需要安装全部的tag
        if (sTagList == null || sTagList.size() <= 0) {
            unInstallList.addAll(tagList);
            return new ArrayList<>();
        }

        // 逐个检查是否在cache
        for (String tag : tagList) {
            // Null tags are not reported. The returned records come from getBundleListByTag over
            // all requested tags, including those just reported missing.
            if (tag != null && !sTagList.contains(tag)) {
                unInstallList.add(tag);
            }
        }
        return getBundleListByTag(tagList);
    }


    public synchronized static void printBundleList(String tag) {
        // Does nothing when Environments.getApkOnline() is true.
        if (Environments.getApkOnline()) {
            return;
        }
        if (sBundleList == null || sBundleList.size() <= 0) {
            FLog.n("[MRNBundleConfigManager@printBundleList]", " [" + tag + "] sBundleList is empty or null");
        } else {
            StringBuilder tmpBundleStr = new StringBuilder();
            tmpBundleStr.append("[");
            for (int i = 0; i < sBundleList.size(); i++) {
                ResponseBundle bundle = sBundleList.get(i);
                // Null or nameless records are left out of the printed names.
                if (bundle == null || TextUtils.isEmpty(bundle.name)) {
                    continue;
                }
                tmpBundleStr.append(bundle.name);
                if (i < sBundleList.size() - 1) {
                    tmpBundleStr.append(", ");
                }
            }
            tmpBundleStr.append("]");
            FLog.n("[MRNBundleConfigManager@printBundleList]", " [" + tag + "] sBundleList bundleNames: " + tmpBundleStr);
        }
    }

}
