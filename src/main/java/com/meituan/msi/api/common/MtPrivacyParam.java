package com.meituan.msi.api.common;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Privacy part of an API's args: the scene token its permission checks use.
 */
@MsiSupport
public class MtPrivacyParam {
    public String sceneToken;
}
