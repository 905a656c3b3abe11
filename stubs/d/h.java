package d;

/**
 * Stand-in for the Cronet network engine's API (a native engine that no registry serves): it loads no native library.
 * The engine builder with its library loader (p).
 */
public class h extends org.chromium.meituan.net.impl.a_2 {
    public o p;
}
