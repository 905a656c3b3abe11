package com.meituan.android.mrn.component.bottomSheet;

import androidx.annotation.Nullable;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;

import java.util.Map;
import java.util.Objects;

/**
 * Routes the "show" and "close" commands to RCTBottomSheetView, by numeric id or by name. Both
 * overloads share the same handlers.
 */
public class RCTBottomSheetViewCommandHelper {

    public static final int COMMAND_SHOW = 1;
    public static final int COMMAND_CLOSE = 2;

    /**
     * Keys must match the cases in the String overload, and values the cases in the int overload.
     */
    public static Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(
                "show", COMMAND_SHOW,
                "close", COMMAND_CLOSE
        );
    }

    /**
     * @param view the View instance that should receive the command
     * @param commandId code of the command
     * @param args optional arguments for the command
     */
    public static <T> void receiveCommand(
            RCTBottomSheetView view,
            int commandId,
            @Nullable
            ReadableArray args) {
        Assertions.assertNotNull(view);
        Assertions.assertNotNull(args);
        switch (commandId) {
            case COMMAND_SHOW:
                show(view, args);
                return;
            case COMMAND_CLOSE:
                close(view, args);
                return;
            default:
                // Unknown ids throw instead of being ignored silently.
                throw new IllegalArgumentException(
                        String.format(
                                "Unsupported command %d received by %s.",
                                commandId,
                                view.getClass().getSimpleName()));
        }
    }

    private static void show(RCTBottomSheetView view, @Nullable ReadableArray args) {
        // show reads two booleans at index 0 and 1, and close reads one at index 0. A shorter
        // array makes the read fail.
        view.show(args.getBoolean(0), args.getBoolean(1));
    }

    private static void close(RCTBottomSheetView view, @Nullable ReadableArray args) {
        view.close(args.getBoolean(0));
    }
    
    /**
     * A helper method for classes to be able to receive commands in their ViewManager.
     * @param commandId code of the command
     * @param args optional arguments for the command
     */
    public static <T> void receiveCommand(
            RCTBottomSheetView view,
            String commandId,
            @Nullable ReadableArray args) {
        Assertions.assertNotNull(view);
        Assertions.assertNotNull(args);
        Objects.requireNonNull(commandId);
        // Same dispatch as the int overload, keyed by the names in getCommandsMap.
        switch (commandId) {
            case "show":
                show(view, args);
                return;
            case "close":
                close(view, args);
                return;
            default:
            throw new IllegalArgumentException(
        String.format(
            "Unsupported command %s received by %s.",
        commandId,
        view.getClass().getSimpleName()));
        }
    }
}
