package com.squareup.picasso;

/**
 * 保存若干参数
 */
public final class o {
    /**
     * Fields hold 0, null or false until set. Getters and setters pair by position: a with k, b
     * with l, c with m, d with n, e with o, f with p, g with q, h with r.
     */
    private int g;
    private int f;
    private String e;
    private int b;
    private int h;
    private int c;
    private int d;
    private String a;
    private boolean i;

    public final int a() {
        return g;
    }

    public final int b() {
        return f;
    }

    public final String c() {
        return e;
    }

    public final int d() {
        return b;
    }

    public final int e() {
        return h;
    }

    public final int f() {
        return d;
    }

    public final int g() {
        return c;
    }

    public final String h() {
        return a;
    }

    public final boolean i() {
        return i;
    }

    /**
     * Nothing resets i once it is set.
     */
    public final void j() {
        i = true;
    }

    public final void k(int mRotationDegree) {
       g = mRotationDegree;
    }

    public final void l(int quality) {
        this.f = quality;
    }

    public final void m(String mimeType) {
        this.e = mimeType;
    }

    public final void n(int maxWidth) {
        this.b = maxWidth;
    }

    public final void o(int orientation) {
        this.h = orientation;
    }

    public final void p(int sampleSize) {
        this.d = sampleSize;
    }

    public final void q(int maxHeight) {
        this.c = maxHeight;
    }

    public final void r(String cacheKey){
        this.a = cacheKey;
    }
}
