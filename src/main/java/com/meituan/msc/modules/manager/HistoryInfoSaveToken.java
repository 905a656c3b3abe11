/*
 * Supplies the MSCHistoryVersionInfo type that Gson uses when writing a record to JSON.
 */
package com.meituan.msc.modules.manager;

import com.google.gson.reflect.TypeToken;

class HistoryInfoSaveToken extends TypeToken<MSCHistoryVersionInfo> {
}
