/*
 * Captures MSCHistoryVersionInfo as a Gson type token for parsing a stored version record.
 */
package com.meituan.msc.modules.manager;

import com.google.gson.reflect.TypeToken;

class HistoryInfoLoadToken extends TypeToken<MSCHistoryVersionInfo> {
}
