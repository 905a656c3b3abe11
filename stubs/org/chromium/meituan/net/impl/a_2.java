package org.chromium.meituan.net.impl;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.chromium.meituan.net.j;

/**
 * Stand-in for the Cronet network engine's API (a native engine that no registry serves): it loads no native library.
 * The engine builder's settings, under the shrunk field names the app sets: a the context, b the
 * QUIC hints, e the user agent, f QUIC on, g HTTP/2 on, l the QUIC options, m brotli on,
 * n the network thread priority, o the same-scheme redirect check.
 */
public class a_2 extends j {
    public Context a;
    public final List<b_2> b = new ArrayList<>();
    public String e;
    public boolean f;
    public boolean g;
    public String l;
    public boolean m;
    public int n;
    public boolean o;

    /** A host that is known to speak QUIC. */
    public static final class b_2 {
        public final String a;

        public b_2(String host) {
            this.a = host;
        }
    }
}
