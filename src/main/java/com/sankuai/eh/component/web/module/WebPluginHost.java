/*
 * Holds no state or behavior; WebPluginRegistry keys instances of it by Context.
 */
package com.sankuai.eh.component.web.module;

public final class WebPluginHost {
}
