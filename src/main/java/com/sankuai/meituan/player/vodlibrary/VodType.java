package com.sankuai.meituan.player.vodlibrary;

/** The kind of source a player is prepared with. */
public enum VodType {
    VIDEO
}
