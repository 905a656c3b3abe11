/*
 * Writes a prepared log string to Logan with log type 3, ignoring any exception.
 */
package com.sankuai.waimai.irmo.utils;

import com.dianping.networklog.Logan;

final class LogWriteTask implements Runnable {
    final String tag;

    LogWriteTask(String str) {
        this.tag = str;
    }
    
    @Override
    public final void run() {
        try {
            Logan.w(this.tag, 3);
        } catch (Exception unused) {
        }
    }
}
