/*
 * An empty class; VodPlayer.setFlags takes an instance of it.
 */
package com.sankuai.meituan.player.vodlibrary;

public final class VodPlayerFlags {
}
