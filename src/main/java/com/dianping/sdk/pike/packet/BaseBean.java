package com.dianping.sdk.pike.packet;

/**
 * A Pike packet body; it is carried as JSON.
 */
public class BaseBean {
}
