package com.meituan.android.privacy.impl.config;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.config.PrivacyPolicy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The registration of one business id: the permissions it may use and their policies.
 */
public class Item {
    @NonNull
    public final String bid;
    final Set<String> permissions = new HashSet<>();
    final Map<String, PrivacyPolicy> policies = new HashMap<>();

    public Item(@NonNull String bid) {
        this.bid = bid;
    }

    public boolean hasPermission(String permissionName) {
        return permissions.contains(permissionName);
    }
}
