/*
 * Each call scans the platform's regular codec list again and keeps the capabilities of every
 * hardware decoder whose supported types match the MIME type, ignoring case. Both public methods
 * fold that list with Math.max, so they return 0, or a 0x0 size, when no hardware decoder handles
 * the type.
 */
package com.sankuai.meituan.video.persona;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Size;

/**
 * The device's hardware video decoders for a MIME type, read from MediaCodecList: how many
 * instances the best one supports, and the largest size any of them decodes.
 */
public final class CodecCapability {

    private CodecCapability() {
    }

    public static int getMaxInstanceCount(String mime) {
        int max = 0;
        for (MediaCodecInfo.CodecCapabilities caps : hardwareDecoders(mime)) {
            max = Math.max(max, caps.getMaxSupportedInstances());
        }
        return max;
    }

    /**
     * Width and height are maximized separately and may come from different decoders: a decoder
     * reaching 4096x2160 and another reaching 2160x4096 together give 4096x4096.
     */
    public static Size getMaxResolution(String mime) {
        int width = 0;
        int height = 0;
        for (MediaCodecInfo.CodecCapabilities caps : hardwareDecoders(mime)) {
            MediaCodecInfo.VideoCapabilities video = caps.getVideoCapabilities();
            if (video != null) {
                width = Math.max(width, video.getSupportedWidths().getUpper());
                height = Math.max(height, video.getSupportedHeights().getUpper());
            }
        }
        return new Size(width, height);
    }

    private static java.util.List<MediaCodecInfo.CodecCapabilities> hardwareDecoders(String mime) {
        java.util.List<MediaCodecInfo.CodecCapabilities> list = new java.util.ArrayList<>();
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder() || !info.isHardwareAccelerated()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mime)) {
                    list.add(info.getCapabilitiesForType(type));
                }
            }
        }
        return list;
    }
}
