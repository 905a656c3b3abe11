/*
 * Stores a renderer's render state as an int code. The code is 0 before any setter runs, then 1
 * for idle, 3 for rendering, 2 for loaded, 4 for destroyed and 5 for error. Nothing checks the
 * order of transitions.
 */
package com.meituan.msc.modules.page.render;

final class RenderStateHolder implements RenderStateSink {
    private int state = 0;

    public void setStateLoaded() {
        state = 2;
    }

    public void setStateIdle() {
        state = 1;
    }

    public void setStateError() {
        state = 5;
    }

    public int getState() {
        return state;
    }

    public void setStateRendering() {
        state = 3;
    }

    public void setStateDestroyed() {
        state = 4;
    }
}
