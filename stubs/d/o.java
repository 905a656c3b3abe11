package d;

import org.chromium.meituan.net.d_2.a_2;

/**
 * Stand-in for the Cronet network engine's API (a native engine that no registry serves): it loads no native library.
 * Wraps the library loader the app gives the builder.
 */
public class o {
    public final a_2.a_3 a;

    public o(a_2.a_3 loader) {
        this.a = loader;
    }
}
