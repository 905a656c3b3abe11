/*
 * Dispatcher action that checks whether a media file can be opened by a MediaExtractor and has a
 * track, then reports the outcome to its callback as success or failure.
 */
package com.sankuai.waimai.irmo.mach;

import android.media.MediaExtractor;

import com.sankuai.waimai.foundation.utils.log.LogConfig;
import com.sankuai.waimai.irmo.utils.MediaExtractorUtils;
import com.sankuai.waimai.irmo.utils.TaskDispatcher;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

final class MediaCheckTask extends TaskDispatcher.Action {
    final MediaCheckCallback callback;
    final File file;

    // Reports success when the file can be opened and holds a usable track.
    @Override
    public final void perform() {
        MediaCheckCallback callback = this.callback;
        File file = this.file;
        // Throws NullPointerException before any file work when no callback was given.
        Objects.requireNonNull(callback);
        boolean valid = false;
        if (file != null) {
            MediaExtractor extractor = null;
            try {
                extractor = MediaExtractorUtils.createExtractor(file);
                // findTrackIndex returning -1 means no track was found, which counts as failure.
                if (MediaExtractorUtils.findTrackIndex(extractor) != -1) {
                    valid = true;
                }
            } catch (IOException e) {
                int logLevel = LogConfig.level;
            } finally {
                if (extractor != null) {
                    // Released on every path once created, including after an exception.
                    extractor.release();
                }
            }
        }
        int logLevel = LogConfig.level;
        if (valid) {
            MediaCheckCallback.notifySuccess(this.callback);
        } else {
            MediaCheckCallback.notifyFailure(this.callback);
        }
    }

    MediaCheckTask(MediaCheckCallback mediaCheckCallback, File file2) {
        this.callback = mediaCheckCallback;
        this.file = file2;
    }
}
