/*
 * Holds clean rules grouped by business name, plus an initial offset, and match reports whether a
 * given business and load name pair is listed in those rules.
 */
package com.meituan.met.mercury.load.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.meituan.met.mercury.load.utils.ListUtils;

import java.util.List;
import java.util.Objects;

@Keep
public class InstantCleanConfig {

    private long initOffset;

    public static final class CleanRule {
        public String business;
        public List<String> names;
    }

    private List<CleanRule> configs;

    public List<CleanRule> getConfigs() {
        return configs;
    }

    public long getInitOffset() {
        return initOffset;
    }

    public void setConfigs(List<CleanRule> configs) {
        this.configs = configs;
    }

    public void setInitOffset(long initOffset) {
        this.initOffset = initOffset;
    }

    public boolean match(String businessName, String loadName) {

        // A null or empty rule list, business name or load name makes the result false at once.
        if (!ListUtils.isEmpty(configs) && !TextUtils.isEmpty(businessName) && !TextUtils.isEmpty(loadName)) {
            for (CleanRule next : configs) {
                // Only the first rule whose business equals the name is consulted, and null rules
                // are skipped. Example: with rules [x:[a], x:[b]], the pair (x, b) returns false.
                if (next != null && Objects.equals(businessName, next.business)) {
                    // A matching business with no names matches nothing, not everything.
                    if (ListUtils.isEmpty(next.names)) {
                        return false;
                    }
                    return next.names.contains(loadName);
                }
            }
            return false;
        }
        return false;

    }
}
