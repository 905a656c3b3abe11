package com.meituan.android.common.weaver.interfaces.custom;

/**
 * A view that draws text without being a TextView: its text, or a fallback content.
 */
public interface CustomTextView {
    CharSequence getText();

    CharSequence getContent();
}
