package com.sankuai.waimai.machpro.bundle;

/**
 * What a bundle load is asked with, beyond the bundle's name and its time limit; a plain load
 * needs nothing more.
 */
public class BundleContext {
}
