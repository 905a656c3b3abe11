package com.meituan.android.identifycardrecognizer.cardscanner.maskview;

/**
 * A scan mask that an InspectController inspects frames for.
 */
public interface InspectView {
}
