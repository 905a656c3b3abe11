/*
 * Empty abstract base type for modules to extend; it declares no members.
 */
package com.meituan.msc.modules.manager;

public abstract class BaseModule {
}
