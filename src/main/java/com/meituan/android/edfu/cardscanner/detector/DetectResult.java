package com.meituan.android.edfu.cardscanner.detector;

/**
 * What the card detector answers for one frame: its result code (0 when a card passed) and, for a
 * passed card, the straightened crop as ARGB_8888 bytes with its size.
 */
public class DetectResult {
    public int resultCode;
    public byte[] crop;
    public int width;
    public int height;
}
