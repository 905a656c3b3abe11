package com.meituan.android.mrn.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.mrn.utils.ConversionUtil;

import java.util.List;
import java.util.Map;

/**
 * Opens, switches to and closes pages for an MRN page: the URL's page is started for a result (its params are
 * handed on as the intent's "mrn_arg" JSON extra; options give the request code and flags), a page already
 * open is brought to the top, and the current page is finished with a result.
 */
public class PageRouterController {
    /** Gives the Activity of the page that routes. */
    public interface CurrentActivityGetter {
        Activity getActivity();
    }

    /** There is no Activity to route from. */
    public static class ActivityIsNullException extends Exception {
        public ActivityIsNullException() {
            super("current activity is null");
        }
    }

    private final CurrentActivityGetter mActivityGetter;

    public PageRouterController(CurrentActivityGetter activityGetter) {
        mActivityGetter = activityGetter;
    }

    private Activity requireActivity() throws ActivityIsNullException {
        Activity activity = mActivityGetter.getActivity();
        if (activity == null || activity.isFinishing()) {
            throw new ActivityIsNullException();
        }
        return activity;
    }

    private static OpenPageOption toOption(Object options) {
        if (options == null) {
            return new OpenPageOption();
        }
        OpenPageOption option = ConversionUtil.fromJsonString(ConversionUtil.toJsonString(options), OpenPageOption.class);
        return option == null ? new OpenPageOption() : option;
    }

    /** Starts the URL's page; for a result unless options say otherwise. */
    public void openUrlWithResultCustom(String url, Object params, Object options) throws ActivityIsNullException {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url is empty");
        }
        Activity activity = requireActivity();
        OpenPageOption option = toOption(options);
        Intent intent = new Intent(TextUtils.isEmpty(option.action) ? Intent.ACTION_VIEW : option.action, Uri.parse(url));
        if (!TextUtils.isEmpty(option.category)) {
            intent.addCategory(option.category);
        }
        if (!TextUtils.isEmpty(option.className)) {
            intent.setClassName(TextUtils.isEmpty(option.packageName) ? activity.getPackageName() : option.packageName, option.className);
        } else if (option.limitToPackage) {
            intent.setPackage(activity.getPackageName());
        }
        if (params != null) {
            intent.putExtra("mrn_arg", ConversionUtil.toJsonString(params));
        }
        if (option.extraParams != null) {
            for (Map.Entry<String, Object> entry : option.extraParams.entrySet()) {
                intent.putExtra(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        if (option.isForResult) {
            activity.startActivityForResult(intent, option.requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Brings the open page with the id (or, without one, the URL) to the top; opens the URL when no such page is
     * open. Returns the page brought up, or null when the URL was opened.
     */
    public MRNActivityInfo switchPage(String id, String url, Object params, Object options) throws ActivityIsNullException {
        MRNActivityInfo target = !TextUtils.isEmpty(id) ? MRNActivityInfoManager.INSTANCE.getActivityInfoById(id)
                : MRNActivityInfoManager.INSTANCE.getActivityInfoByUrl(url);
        if (target != null) {
            MRNActivityInfoManager.INSTANCE.makeActivityTop(target);
            return target;
        }
        if (!TextUtils.isEmpty(url)) {
            openUrlWithResultCustom(url, params, options);
        }
        return null;
    }

    /** Finishes the current page, with the result data (as "resultData" JSON) when given. */
    public void backPressed(Map<String, Object> result) throws ActivityIsNullException {
        Activity activity = requireActivity();
        if (result != null) {
            Intent data = new Intent();
            data.putExtra("resultData", ConversionUtil.toJsonString(result));
            activity.setResult(Activity.RESULT_OK, data);
        }
        activity.finish();
    }

    public List<MRNActivityInfo> listContainers() {
        return MRNActivityInfoManager.INSTANCE.getActivityList(true);
    }
}
