/*
 * Persists a downloaded logo on the main thread. It writes the response bytes into the cache file
 * that LogoImageProvider.loadLogo reads for the same type. It then records the downloaded URL in
 * PreferenceStore so that LogoImageProvider.requestLogo skips that URL next time. Empty bodies and
 * write failures are reported through ReportManager.
 */
package com.sankuai.meituan.mapsdk.core.widgets;

import android.util.Log;

import com.dianping.monitor.CacheFiles;
import com.sankuai.meituan.mapsdk.mapcore.preference.PreferenceStore;
import com.sankuai.meituan.mapsdk.mapcore.report.ReportManager;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class LogoWriteTask implements Runnable {
    public final LogoImageProvider.LogoResponse response;
    public final byte[] data;

    @Override
    public final void run() {
        final LogoImageProvider.LogoResponse response = this.response;
        final byte[] data = this.data;

        // An empty body is reported under the same code as a failed download, and neither the file
        // nor the stored URL changes.
        if (data == null || data.length == 0) {
            ReportManager.report(Log.ERROR, null, 3, "no_key", "LogoImageProvider$LogoResponse#writeToLocal", 1100, "[LogoImageProvider] Response is empty, url=" + response.url);
            return;
        }

        final PreferenceStore preferences = PreferenceStore.getInstance();
        // Checked again here because a response for the same URL may already have been written
        // after this request was sent.
        final String oldUrl = preferences.getString(LogoImageProvider.logoTypeName(response.logoType));
        if (!response.url.equals(oldUrl)) {
            String fileName = "";
            // Type numbers mirror LogoImageProvider.LogoType; MT_MAPBOX_LIGHT and unknown types
            // have no file and are ignored.
            if (response.logoType == 1) {
                fileName = LogoImageProvider.LOGO_FILE_NAME_MT_LIGHT;
            } else if (response.logoType == 2) {
                fileName = LogoImageProvider.LOGO_FILE_NAME_MT_DARK;
            } else if (response.logoType == 5) {
                fileName = LogoImageProvider.MAPBOX_LOGO_FILE_NAME;
            } else if (response.logoType == 3) {
                fileName = LogoImageProvider.HERE_LOGO_FILE_NAME;
            } else {
                return;
            }

            final File logoFile = CacheFiles.getFile(fileName);
            try {
                try (FileOutputStream o = new FileOutputStream(logoFile)) {
                    // Providers that already cached a bitmap for this type keep returning it; the
                    // new file is read only on a later cache miss.
                    o.write(data);
                    // The URL is saved only after the bytes are written, so a failed write leaves
                    // the old URL and a later provider downloads again.
                    PreferenceStore.getInstance().putString(LogoImageProvider.logoTypeName(response.logoType), response.url);
                    LogUtil.logInfo("[LogoImageProvider] Write logo resource to local successfully, url=" + response.url);
                }
            } catch (IOException e) {
                ReportManager.report(Log.ERROR, null, 3, "no_key", "LogoImageProvider$LogoResponse#writeToLocal", 1101, "[LogoImageProvider] Download failed, url=" + response.url + ", errorMsg=" + e);
                // Removes a partly written file so loadLogo does not read it and instead falls
                // back to the bundled logo.
                if (logoFile.exists()) {
                    //尝试删除文件
                    logoFile.delete();
                }
            }
        } else {
            LogUtil.logInfo("[LogoImageProvider] Repetitive download, url=" + response.url);
        }
    }

    public LogoWriteTask(LogoImageProvider.LogoResponse response, byte[] data) {
        this.response = response;
        this.data = data;
    }
}
