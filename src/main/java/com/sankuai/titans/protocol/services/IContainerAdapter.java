package com.sankuai.titans.protocol.services;

/**
 * How a host configures a web container: the argument that carries the page url, the scheme of
 * its own links and whether a title bar shows.
 */
public abstract class IContainerAdapter {

    public abstract String h5UrlParameterName();

    public abstract String scheme();

    public abstract boolean showTitleBar();
}
