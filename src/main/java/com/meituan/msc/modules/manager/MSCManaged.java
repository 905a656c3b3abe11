/*
 * Empty interface that declares no methods, so it adds no behavior.
 */
package com.meituan.msc.modules.manager;

public interface MSCManaged {
}
