/*
 * Abstract container type that declares no members beyond those of AbstractContainer.
 */
package com.meituan.msc.modules.container;

public abstract class ContainerBase extends AbstractContainer {}
