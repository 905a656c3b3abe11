/*
 * Wraps a CanvasPage as a full-size Android view: initRenderDelegate builds the page against this
 * view and starts its loading, and the other public methods forward to that page. Each forwarding
 * method reads the single delegate field and does nothing until initRenderDelegate has succeeded,
 * so earlier calls are dropped. The wrappers call differently named page methods; for instance
 * start calls the page's show and destroy calls its prepare.
 */
package com.sankuai.waimai.irmo.canvas.mach;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.sankuai.waimai.irmo.canvas.container.CanvasContainerBase;
import com.sankuai.waimai.irmo.canvas.container.CanvasPage;
import com.sankuai.waimai.irmo.canvas.container.InfiniteCanvasLoader;
import com.sankuai.waimai.irmo.canvas.container.LoadCallback;
import com.sankuai.waimai.irmo.canvas.container.RenderHost;

public final class CanvasView extends FrameLayout {
    /**
     * Null until initRenderDelegate succeeds; each later successful call replaces it with a new
     * page.
     */
    private CanvasPage delegate;

    public CanvasView(@NonNull Context context) {
        super(context);
        // -1 is MATCH_PARENT, so the view fills its parent in both directions.
        setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
    }

    public final void start() {
        CanvasPage canvasPage = this.delegate;
        if (canvasPage != null) {
            canvasPage.show();
        }
    }

    public final void pause() {
        CanvasPage canvasPage = this.delegate;
        if (canvasPage != null) {
            canvasPage.notifyPageDisappear();
        }
    }

    public final void resume() {
        CanvasPage canvasPage = this.delegate;
        if (canvasPage != null) {
            canvasPage.notifyPageAppear();
        }
    }

    public final void stop() {
        CanvasPage canvasPage = this.delegate;
        if (canvasPage != null) {
            canvasPage.detach();
        }
    }

    public final void destroy() {
        CanvasPage canvasPage = this.delegate;
        if (canvasPage != null) {
            canvasPage.prepare();
        }
    }

    public final void show() {
        CanvasPage canvasPage = this.delegate;
        if (canvasPage != null) {
            canvasPage.start();
        }
    }

    public final void hide() {
        CanvasPage canvasPage = this.delegate;
        if (canvasPage != null) {
            canvasPage.stop();
        }
    }

    public final void release() {
        CanvasPage canvasPage = this.delegate;
        if (canvasPage != null) {
            canvasPage.hide();
        }
    }

    public final void refresh() {
        CanvasPage canvasPage = this.delegate;
        if (canvasPage != null) {
            canvasPage.refresh();
        }
    }

    public final void initRenderDelegate(@NonNull InfiniteCanvasLoader infiniteCanvasLoader, LoadCallback loadCallback) {
        // A null loader, or one without a context, leaves any existing delegate in place and
        // reports error code 1 if a callback was given.
        if (infiniteCanvasLoader == null || infiniteCanvasLoader.getContext() == null) {
            if (loadCallback != null) {
                loadCallback.onError(1, "initRenderDelegate illegal argument");
                return;
            }
            return;
        }
        this.delegate = new CanvasPage(infiniteCanvasLoader, this);
        if (loadCallback != null) {
            // The listener is attached before initialize, so it is already in place for whatever
            // initialize reports.
            this.delegate.setLoadListener(loadCallback);
        }
        this.delegate.initialize();
    }

    public final void sendMessage(String str, Object obj) {
        CanvasPage canvasPage = this.delegate;
        if (canvasPage != null) {
            canvasPage.dispatchEvent(str, obj);
        }
    }

    /**
     * Call this after initRenderDelegate; before then the host is dropped, and a later
     * initRenderDelegate creates a page without it.
     */
    public void setOnReceiveEventListener(RenderHost renderHost) {
        CanvasPage canvasPage = this.delegate;
        if (canvasPage != null) {
            canvasPage.setRenderHost(renderHost);
        }
    }

    public CanvasContainerBase getRenderDelegate() {
        return this.delegate;
    }
}
