/*
 * An empty abstract base with no members, so subclasses inherit nothing from it.
 */
package com.meituan.msc.modules.container;

public abstract class AbstractContainer {
}
