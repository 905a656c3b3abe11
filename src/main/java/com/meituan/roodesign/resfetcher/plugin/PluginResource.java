/*
 * Declares no members; instances are only carried in plugin lists and returned by the resolver.
 */
package com.meituan.roodesign.resfetcher.plugin;

public final class PluginResource {
}
