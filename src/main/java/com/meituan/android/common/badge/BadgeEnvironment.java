package com.meituan.android.common.badge;

import java.util.List;

/** The identity, account and build details the badge keeps; each is read when asked for. */
public interface BadgeEnvironment {
    String uuId();

    String unionId();

    String oneId();

    String dpId();

    String dxId();

    String appHash();

    String userId();

    String posSN();

    String pushToken();

    String channel();

    String cityId();

    List<CustomizedInfo> customizedInfo();
}
