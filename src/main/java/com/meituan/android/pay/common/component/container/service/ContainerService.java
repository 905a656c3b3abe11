/*
 * Marker interface with no methods; ContainerFinisher implements it, and callers cast a
 * container's service back to that class.
 */
package com.meituan.android.pay.common.component.container.service;

public interface ContainerService {
}
