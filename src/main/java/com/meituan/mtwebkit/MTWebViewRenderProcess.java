package com.meituan.mtwebkit;

/**
 * The render process of a web page, as handed to {@link MTWebViewRenderProcessClient}.
 */
public abstract class MTWebViewRenderProcess {
    public abstract boolean terminate();
}
