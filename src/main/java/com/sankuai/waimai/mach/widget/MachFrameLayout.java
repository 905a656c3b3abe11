/*
 * A FrameLayout that hands background, clipping and border drawing to a DecorationHelper and event
 * wiring to a ClickBinder, both bound when MachLayoutParams are set.
 */
package com.sankuai.waimai.mach.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.sankuai.waimai.machpro.MachProConfig;
import com.sankuai.waimai.mach.widget.decorations.DecorationHelper;

public class MachFrameLayout extends FrameLayout {


    private String biz = "";

    public MachFrameLayout(Context context) {
        this(context, 0);
    }

    private ClickBinder touchHandler;
    private DecorationHelper decorator;

    public MachFrameLayout(@NonNull Context context, int defStyleAttr) {
        super(context, null, defStyleAttr);
        this.touchHandler = new ClickBinder(this);
        this.decorator = new DecorationHelper(this);
        // Children may draw past this layout's bounds; dispatchDraw clips through the decorator
        // instead.
        setClipChildren(false);
    }

    public String getBiz() {
        return biz;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    @Override
    protected final void dispatchDraw(Canvas canvas) {
        // For biz "waimai" with clipping enabled in MachProConfig, the canvas is clipped only when
        // the decorator asks for a clip path; other layouts clip through the decorator on every
        // draw. Save and restore confine the clip to the children, so the border drawn next is not
        // clipped.
        if("waimai".equals(getBiz()) && MachProConfig.getInstance().clipEnabled) {
            if (decorator.needsClipPath()) {
                canvas.save();
                decorator.clipCanvas(canvas);
                super.dispatchDraw(canvas);
                canvas.restore();
            } else {
                super.dispatchDraw(canvas);
            }
        } else {
            canvas.save();
            decorator.clipCanvas(canvas);
            super.dispatchDraw(canvas);
            canvas.restore();
        }
        decorator.drawBorder(canvas);
    }

    @Override
    public final void draw(Canvas canvas) {
        // The background is drawn before super.draw, so it sits under this view's content and its
        // children.
        decorator.drawBackground(canvas);
        super.draw(canvas);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Only MachLayoutParams trigger binding, and they must carry a Mach, whose biz decides how
        // clipping is done.
        if (params instanceof MachLayoutParams) {
            MachLayoutParams machLayoutParams = (MachLayoutParams) params;
            setBiz(machLayoutParams.getMach().getBiz());
            this.touchHandler.bind(machLayoutParams);
            this.decorator.bind(machLayoutParams);
        }
    }
}
