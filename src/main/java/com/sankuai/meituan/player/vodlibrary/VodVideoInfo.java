package com.sankuai.meituan.player.vodlibrary;

/** What a caller knows of a video before it is played, handed to {@link MTVodPlayer#startPlay(String, VodVideoInfo)}. */
public class VodVideoInfo {
}
