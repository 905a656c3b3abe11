/*
 * An abstract MTInstrumentation subclass that declares no members of its own.
 */
package com.meituan.msc.modules.container;

import com.sankuai.meituan.arbiter.hook.MTInstrumentation;

public abstract class ContainerInstrumentation extends MTInstrumentation {

}
