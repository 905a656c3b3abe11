/*
 * Maps event phases to JavaScript handler names: bubbled to "onScriptLoaded", captured to
 * "onScriptLoadedCapture".
 */
package com.sankuai.meituan.mrn.newarch.test;

import java.util.HashMap;

final class BReactWebViewManagerPhaseNames extends HashMap<String, String> {
    BReactWebViewManagerPhaseNames() {
        put("bubbled", "onScriptLoaded");
        put("captured", "onScriptLoadedCapture");
    }
}
