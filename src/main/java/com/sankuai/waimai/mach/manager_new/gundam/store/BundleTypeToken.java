/*
 * Captures the DownloadTask type so that Gson can deserialize into it.
 */
package com.sankuai.waimai.mach.manager_new.gundam.store;

import com.google.gson.reflect.TypeToken;
import com.sankuai.waimai.mach.manager_new.gundam.DownloadTask;

class BundleTypeToken extends TypeToken<DownloadTask> {
}
