/*
 * Empty helper class with a public no-argument constructor.
 */
package com.meituan.msc.modules.preload;

class PreloadHelper {

    public PreloadHelper() {
    }

}
