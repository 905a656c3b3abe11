/*
 * PreloadCallback2 with no overrides, given where a listener is required.
 */
package com.meituan.msc.modules.update.metainfo;

import com.sankuai.meituan.interfaces.PreloadCallback2;

final class NoOpTaskListener implements PreloadCallback2 {
    NoOpTaskListener() {
    }
}
