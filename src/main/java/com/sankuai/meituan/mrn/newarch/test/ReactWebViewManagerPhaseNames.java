/*
 * Gives the handler names that ReactWebViewManager exports: "onScriptLoaded" for the bubbled phase
 * and "onScriptLoadedCapture" for the captured phase.
 */
package com.sankuai.meituan.mrn.newarch.test;

import java.util.HashMap;

final class ReactWebViewManagerPhaseNames extends HashMap<String, String> {
    ReactWebViewManagerPhaseNames() {
        put("bubbled", "onScriptLoaded");
        put("captured", "onScriptLoadedCapture");
    }
}
