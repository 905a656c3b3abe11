package org.chromium.meituan.net;

import java.net.URL;
import java.net.URLConnection;

/**
 * Stand-in for the Cronet network engine's API (a native engine that no registry serves): it loads no native library.
 * The engine. The app hands it its remote settings under the engine's shrunk method names; the
 * stand-in has no native side to pass them to, so it keeps only what it can act on (nothing).
 */
public abstract class h {
    public abstract URLConnection a(URL url);

    public void a(m logListener) {
    }

    public void a(n nqeListener) {
    }

    public void a(String appId) {
    }

    public void a(boolean value) {
    }

    public void b() {
    }

    public void b(String reportConfig) {
    }

    public void b(boolean value) {
    }

    public void b(int value) {
    }

    public void c(String hostsConfig) {
    }

    public void c(boolean value) {
    }

    public void c(int value) {
    }

    public void d(String uuid) {
    }

    public void d(boolean value) {
    }

    public void d(int value) {
    }

    public void e(boolean value) {
    }

    public void e(int value) {
    }

    public void f(boolean value) {
    }

    public void g(boolean value) {
    }

    public void h(boolean value) {
    }

    public void i(boolean value) {
    }

    public void j(boolean value) {
    }

    public void k(boolean value) {
    }

    public void l(boolean value) {
    }

    public void m(boolean value) {
    }
}
