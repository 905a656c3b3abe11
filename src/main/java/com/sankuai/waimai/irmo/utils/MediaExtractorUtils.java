package com.sankuai.waimai.irmo.utils;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.io.IOException;

/**
 * Opens a media file and finds its audio track.
 */
public final class MediaExtractorUtils {

    private MediaExtractorUtils() {
    }

    public static MediaExtractor createExtractor(File file) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(file.getPath());
        } catch (IOException e) {
            extractor.release();
            throw e;
        }
        return extractor;
    }

    /** The index of the first audio track, or -1 when there is none. */
    public static int findTrackIndex(MediaExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                return i;
            }
        }
        return -1;
    }
}
