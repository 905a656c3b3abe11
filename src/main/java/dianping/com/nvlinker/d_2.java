package dianping.com.nvlinker;

/**
 * The host app's identity for monitor reports (the shrunk name the storage monitor calls): its
 * monitor app id and its union id, from what the app handed to {@link AppContextHolder}.
 */
public final class d_2 {
    private d_2() {
    }

    /** The monitor app id; the app hands none to the network libraries here, so 0. */
    public static int b() {
        return 0;
    }

    public static String k() {
        return AppContextHolder.getIdentifier();
    }
}
