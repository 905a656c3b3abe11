package com.sankuai.waimai.mach.widget.decorations;

import android.graphics.Canvas;

/**
 * Something a Mach view draws around its content: a border, a shadow, a background.
 */
public interface Decoration {
    void draw(Canvas canvas);
}
