package com.dianping.monitor;

/**
 * The card detector's models by card type: the types that have an on-device detector (those the
 * detector factory gives a DetectTask) and the name each one's model is delivered under.
 */
public final class ModelTypeUtils {
    private ModelTypeUtils() {
    }

    public static boolean isLocalModelAvailable(int type) {
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
                return true;
            default:
                return false;
        }
    }

    public static String getModelName(int type) {
        return "cardscanner_detect_" + type + ".model";
    }
}
