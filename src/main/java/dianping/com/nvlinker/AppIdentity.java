package dianping.com.nvlinker;

/**
 * The host app's identity for monitor reports: its
 * monitor app id and its union id, from what the app handed to {@link AppContextHolder}.
 */
public final class AppIdentity {
    private AppIdentity() {
    }

    /** The monitor app id; the app hands none to the network libraries here, so 0. */
    public static int getAppId() {
        return 0;
    }

    public static String getUnionId() {
        return AppContextHolder.getIdentifier();
    }
}
