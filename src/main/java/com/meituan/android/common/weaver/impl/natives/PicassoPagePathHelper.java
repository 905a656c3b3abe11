/*
 * Path helper for activities that report the "picasso" tech stack; it applies only while
 * RemoteConfig enables Picasso. It tags path params with "__subtype" and can take the bundle name
 * from the activity's FFP tags, falling back to the parent otherwise.
 */
package com.meituan.android.common.weaver.impl.natives;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.interfaces.payload.FfpTagProvider;
import com.meituan.metrics.TechStackProvider;

import java.util.Map;

public final class PicassoPagePathHelper extends PagePathHelper {

    /**
     * All three must hold for true: the remote switch is on, the activity is a TechStackProvider,
     * and its tech stack is exactly "picasso".
     */
    public static boolean isPicasso(Activity activity) {
        if (!RemoteConfig.INSTANCE.isPicassoEnabled()) {
            return false;
        }
        if (!(activity instanceof TechStackProvider)) {
            return false;
        }
        return "picasso".equals(((TechStackProvider) activity).getTechStack());
    }

    public PicassoPagePathHelper(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public void fillParams(@NonNull PathParams params) {
        super.fillParams(params);
        // The switch is read again here, so if it was turned off after the helper was made, no
        // subtype is added.
        if (RemoteConfig.INSTANCE.isPicassoEnabled()) {
            params.put("__subtype", "picasso");
        }
    }

    @Override
    public boolean isEnabled() {
        return RemoteConfig.INSTANCE.isPicassoEnabled();
    }

    @Override
    public String getBundle() {
        // Falls back to the parent bundle when the switch is off, the activity has no tags, the
        // tags are null or empty, or "__ffpbundle" is not a non-empty String.
        if (!RemoteConfig.INSTANCE.isPicassoEnabled()) {
            return super.getBundle();
        }
        Activity activity = this.activity;
        if (!(activity instanceof FfpTagProvider)) {
            return super.getBundle();
        }
        Map<String, Object> map = ((FfpTagProvider) activity).ffpTags();
        if (map == null || map.isEmpty()) {
            return super.getBundle();
        }
        Object value = map.get("__ffpbundle");
        if (!(value instanceof String)) {
            return super.getBundle();
        }
        String bundle = (String) value;
        return TextUtils.isEmpty(bundle) ? super.getBundle() : bundle;
    }
}
