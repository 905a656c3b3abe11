package J;

/**
 * Stand-in for the Cronet network engine (a native engine, not served by any registry): it loads no native library.
 * The engine's native entry points under their shrunk names: with no native library behind
 * them, each throws UnsatisfiedLinkError as a native method does when its library is not loaded.
 */
public final class N {
    private N() {
    }

    private static UnsatisfiedLinkError unlinked() {
        return new UnsatisfiedLinkError("cronet native library not loaded");
    }

    public static void MsnFAHSK(String config) { throw unlinked(); }

    public static void MHdAeiBK(String tempConfig) { throw unlinked(); }

    public static void MVfcgPQi() { throw unlinked(); }

    public static void Mr9UpVN5(int level) { throw unlinked(); }

    public static void M5xW7o9E(String appId, String uuid, String channel) { throw unlinked(); }

    public static void MMR4B28u() { throw unlinked(); }

    public static byte[] M2OHdIlB(byte[] data) { throw unlinked(); }

    public static int MAYTPLXI() { throw unlinked(); }

    public static int Mq9YSE$L(String from, String to) { throw unlinked(); }
}
