/*
 * Registers the canvas view as the component named MSICanvas, configured from JSON properties.
 * initView builds a separate canvas on the env's activity, initializes it with the env's file
 * provider, applies the params, and attaches touch handling only when gesture is on.
 * updateComponentView applies new params to this instance's param object, redraws through
 * updateCanvasView, and always reports true.
 */
package com.meituan.msi.api.component.canvas;

import android.content.Context;
import android.view.View;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiComponent;
import com.meituan.msi.api.component.canvas.param.MsiCanvasParam;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.component.IMsiComponent;

@MsiComponent(name = "MSICanvas", docName = "canvas", property = MsiCanvasParam.class, invokeParamType = JsonObject.class)
public class MsiNativeCanvas extends MsiCanvasView implements IMsiComponent<JsonObject> {

    public MsiNativeCanvas(Context context) {
        super(context);
    }

    /**
     * Returns a new canvas built on the activity from env, not this instance, and params are
     * applied through the new canvas's getMsiCanvasParam.
     */
    @Override
    public View initView(String componentId, String apiName, JsonObject params, MsiContext env) {
        MsiNativeCanvas view = new MsiNativeCanvas(env.getActivity());
        view.initCanvas(env.getFileProvider());
        MsiCanvasParam msiCanvasParam = view.getMsiCanvasParam();
        msiCanvasParam.updateProperty(params);
        //把MsiContext放进去
        if (msiCanvasParam.gesture) {
            // The gesture flag is read only after updateProperty, so touch is attached when the
            // param object has gesture set once these params are applied.
            view.setupTouch(env, componentId, env.getUIArgs());
        }
        return view;

    }

    @Override
    public boolean updateComponentView(String componentId, String apiName, JsonObject params) {
        MsiCanvasParam msiCanvasParam = getMsiCanvasParam();
        msiCanvasParam.updateProperty(params);
        this.updateCanvasView(msiCanvasParam);
        return true;
    }
}
