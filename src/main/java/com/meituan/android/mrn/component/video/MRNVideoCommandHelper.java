/*
 * Links React Native view commands to a typed handler: getCommandsMap() gives JS the name-to-id
 * table, and receiveCommand() switches on the id and calls the matching VideoCommandHandler
 * method. Only seekTo and setVolume read arguments, each from the first array element, wrapped in
 * small holder objects with final fields. A null handler or view makes the call do nothing, and an
 * id missing from the table throws.
 */
package com.meituan.android.mrn.component.video;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;

import java.util.Map;

/**
 * Helper for video player view commands.
 */
public final class MRNVideoCommandHelper {

    /**
     * Handler that video commands are delegated to.
     */
    public interface VideoCommandHandler<T> {

        void prepare(@NonNull T root);

        void start(@NonNull T root);

        void pause(@NonNull T root);

        void release(@NonNull T root);

        void reset(@NonNull T root);

        void seekTo(@NonNull T root, @NonNull SeekToStartCommandData commandData);

        void setVolume(@NonNull T root, @NonNull SetVolumeCommandData commandData);
    }

    /**
     * These ids must equal the values in getCommandsMap(), since JS sends the id it looked up
     * there and receiveCommand switches on it.
     */
    public static final int COMMAND_VIDEO_PREPARE = 0;
    public static final int COMMAND_VIDEO_START = 1;
    public static final int COMMAND_VIDEO_PAUSE = 2;
    public static final int COMMAND_VIDEO_RELEASE = 3;
    public static final int COMMAND_VIDEO_RESET = 4;
    public static final int COMMAND_VIDEO_SEEK_TO = 5;
    public static final int COMMAND_VIDEO_SET_VOLUME = 6;

    private MRNVideoCommandHelper() {
    }

    public static Map<String, Integer> getCommandsMap() {
        // A new map is built on each call, so callers do not share one instance.
        Map<String, Integer> commandMap = MapBuilder.newHashMap();
        commandMap.put("videoPrepare", COMMAND_VIDEO_PREPARE);
        commandMap.put("videoStart", COMMAND_VIDEO_START);
        commandMap.put("videoPause", COMMAND_VIDEO_PAUSE);
        commandMap.put("videoRelease", COMMAND_VIDEO_RELEASE);
        commandMap.put("videoReset", COMMAND_VIDEO_RESET);
        commandMap.put("seekTo", COMMAND_VIDEO_SEEK_TO);
        commandMap.put("setVolume", COMMAND_VIDEO_SET_VOLUME);
        return commandMap;
    }

    /**
     * Helper method that calls into the proper VideoCommandHandler commands.
     */
    public static <T> void receiveCommand(
            VideoCommandHandler<T> adapter,
            T timerView,
            int commandId,
            @Nullable ReadableArray args) {
        // This return comes before the id is checked, so with a missing handler or view even an
        // unknown id does not throw.
        if (adapter == null || timerView == null) {
            return;
        }
        switch (commandId) {
            case COMMAND_VIDEO_PREPARE:
                adapter.prepare(timerView);
                break;
            case COMMAND_VIDEO_START:
                adapter.start(timerView);
                break;
            case COMMAND_VIDEO_PAUSE:
                adapter.pause(timerView);
                break;
            case COMMAND_VIDEO_RELEASE:
                adapter.release(timerView);
                break;
            case COMMAND_VIDEO_RESET:
                adapter.reset(timerView);
                break;
            case COMMAND_VIDEO_SEEK_TO:
                // An absent, empty or null first argument skips the command silently; otherwise
                // e.g. args [3000] reaches seekTo as mProgress 3000.
                if (args == null || args.size() == 0 || args.isNull(0)) {
                    break;
                }
                int progress = args.getInt(0);

                adapter.seekTo(timerView, new SeekToStartCommandData(progress));
                break;
            case COMMAND_VIDEO_SET_VOLUME:
                if (args == null || args.size() == 0 || args.isNull(0)) {
                    break;
                }
                // No range check here; the handler gets the raw double.
                double modeSpeed = args.getDouble(0);
                adapter.setVolume(timerView, new SetVolumeCommandData(modeSpeed));
                break;
            default:
                // Unknown ids throw with the id and handler class in the message, e.g.
                // "Unsupported command 9 received by ...".
                throw new IllegalArgumentException(String.format(
                        "Unsupported command %d received by %s.",
                        commandId,
                        adapter.getClass().getSimpleName()));
        }

    }

    /**
     * Parsed arguments for seekTo command.
     */
    public static class SeekToStartCommandData {
        public final int mProgress;

        /**
         * The constructor is package-private, so only code in this package creates command data.
         */
        SeekToStartCommandData(int progress) {
            mProgress = progress;
        }
    }

    /**
     * Parsed arguments for setVolume command.
     */
    public static class SetVolumeCommandData {
        public final double mVolume;

        SetVolumeCommandData(double volume) {
            mVolume = volume;
        }
    }

}
