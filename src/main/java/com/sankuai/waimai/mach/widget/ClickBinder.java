/*
 * Connects one view's clicks, long presses and touches to the actions in its MachLayoutParams. JS
 * methods are called asynchronously through the Mach instance, and a URL opens with an ACTION_VIEW
 * intent unless a Clickable listener reports it handled. bind installs listeners and copies
 * handlers into fields, and the listeners read those fields and the stored params when an event
 * fires. A handler field is replaced only by a non-null value or when its listener condition
 * holds, so a later bind can leave earlier handlers in place. Exceptions in onClick are printed;
 * in onLongClick they are dropped.
 */
package com.sankuai.waimai.mach.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.sankuai.waimai.mach.Clickable;
import com.sankuai.waimai.mach.Mach;
import com.sankuai.waimai.mach.jsv8.JsEngine;
import com.sankuai.waimai.mach.Marker;
import com.sankuai.waimai.mach.parser.EventAction;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public final class ClickBinder implements View.OnClickListener, View.OnLongClickListener {

    @NonNull
    private final View view;
    private EventAction clickHandler;
    private EventAction touchDownHandler;
    private EventAction touchUpHandler;
    private EventAction touchCancelHandler;
    private EventAction clickEnvHandler;
    private EventAction longClickEnvHandler;
    private EventAction longClickHandler;
    private String longClickName;
    /**
     * True when either env map is non-empty; this alone is enough to install the click listener.
     */
    private boolean hasEnv;
    private String url;
    private MachLayoutParams model;


    ClickBinder(@NonNull View view) {
        this.view = view;
    }

    /**
     * The intent is started from the view's context with FLAG_ACTIVITY_NEW_TASK when no Mach is
     * reachable through the params' node, or when that Mach has no activity; Android requires this
     * flag for starting from a non-activity context. When an activity exists, the intent is
     * started from it without the flag. Callers check that url is non-empty first.
     */
    private void openUrl(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        Context context = v.getContext();
        if (model == null || model.getNode() == null
                || model.getNode().getMach() == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        Context activitty = model.getNode().getMach().getActivity();
        if (activitty == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            context = activitty;
        }
        context.startActivity(intent);
    }

    final void bind(@NonNull final MachLayoutParams params) {

        this.hasEnv = (params.envMap != null && !params.envMap.isEmpty())
                || (params.extraEnvMap != null && !params.extraEnvMap.isEmpty());

        // The click listener also carries longClickEnvHandler, which runs on a tap, not on a long
        // press.
        if (!TextUtils.isEmpty(params.url) || hasEnv || params.clickHandler != null || params.clickEnvHandler != null || params.longClickEnvHandler != null) {
            view.setOnClickListener(this);
            this.url = params.url;
            this.clickHandler = params.clickHandler;
            this.clickEnvHandler = params.clickEnvHandler;
            this.longClickEnvHandler = params.longClickEnvHandler;
        }

        if (params.touchDownHandler != null || params.touchUpHandler != null || params.touchCancelHandler != null) {
            // Returning false leaves the event unconsumed, so the view's own click and long-click
            // handling still runs.
            view.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The action is not masked, so only these three plain actions reach a handler;
                    // moves and pointer actions fall through.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (touchDownHandler != null && model.getMach() != null) {
                                model.getMach().asyncCallJSMethod(touchDownHandler.getMethod(), touchDownHandler.getArgs());
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            if (touchCancelHandler != null && model.getMach() != null) {
                                model.getMach().asyncCallJSMethod(touchCancelHandler.getMethod(), touchCancelHandler.getArgs());
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (touchUpHandler != null && model.getMach() != null) {
                                model.getMach().asyncCallJSMethod(touchUpHandler.getMethod(), touchUpHandler.getArgs());
                            }
                            break;
                    }
                    return false;
                }
            });

        }

        if (!TextUtils.isEmpty(params.longClickName) || params.longClickHandler != null ) {
            view.setOnLongClickListener(this);
            this.longClickName = params.longClickName;
            this.longClickHandler = params.longClickHandler;
        }

        // Touch handlers are assigned after the listener is installed, but the listener reads them
        // only when an event arrives.
        if(params.touchDownHandler != null) {
            this.touchDownHandler = params.touchDownHandler;
        }

        if(params.touchCancelHandler != null) {
            this.touchCancelHandler = params.touchCancelHandler;
        }

        if(params.touchUpHandler != null) {
            this.touchUpHandler = params.touchUpHandler;
        }

        if(params.elevation != null) {
            view.setElevation(params.elevation);
        }

        // Stored last; the listeners reach Mach, the data source and the Clickable through it at
        // event time.
        model = params;
    }

    @Override
    public final void onClick(View v) {
        try {
            String requestId = (UUID.randomUUID() + "");
            if (hasEnv){
                Marker dataSource = model.getDataSource();
                if (dataSource != null){
                    if(model.envMap != null && !model.envMap.isEmpty()){
                        Map<String, Object> envMap = model.envMap;
                    }
                }
                if (dataSource != null){
                    if(model.extraEnvMap != null && !model.extraEnvMap.isEmpty()){
                        Map<String, Object> envMap = model.extraEnvMap;
                    }
                }


            }
            // Without a Mach no JS runs, though a URL can still open below. The order is click,
            // then click-env, then long-click-env, each queued asynchronously.
            Mach mach = model.getMach();
            if (mach != null) {
                if (clickHandler != null) {
                    mach.asyncCallJSMethod(clickHandler.getMethod(), clickHandler.getArgs());
                }

                if (clickEnvHandler != null) {
                    // When the data source is an EnvDataSource, its map is bound into JS as "env"
                    // before the method is queued, so the method can read it.
                    Marker dataSource = model.getDataSource();
                    if (dataSource instanceof EnvDataSource){
                        EnvDataSource envdDataSource = (EnvDataSource) dataSource;
                        mach.bindDataToJS("env",envdDataSource.getEnv());
                    }
                    mach.asyncCallJSMethod(clickEnvHandler.getMethod(), clickEnvHandler.getArgs(), new JsEngine.JsCallback2() {
                    });
                }

                if (longClickEnvHandler != null) {
                    Marker dataSource = model.getDataSource();
                    if (dataSource instanceof EnvDataSource){
                        EnvDataSource envdDataSource = (EnvDataSource) dataSource;
                        mach.bindDataToJS("env",envdDataSource.getEnv());
                    }
                    mach.asyncCallJSMethod(longClickEnvHandler.getMethod(), longClickEnvHandler.getArgs(), new JsEngine.JsCallback2() {
                    });
                }

            }

            // A Clickable returning true from onClick has handled the URL; a false result, or no
            // listener, opens the URL here.
            if (!TextUtils.isEmpty(url)) {
                Clickable listener = model.getClickListener();
                if (listener != null) {
                    Objects.requireNonNull(model);
                    if(!listener.onClick()){
                        openUrl(v);
                    }

                } else {
                    openUrl(v);
                }
            }
        } catch (Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * Returning true consumes the long press, so Android does not follow it with a click when the
     * finger lifts. Any exception is swallowed and true is still returned.
     */
    @Override
    public final boolean onLongClick(View v) {
        try {
            if (model.getMach() != null) {
                if(longClickHandler != null) {
                    model.getMach().asyncCallJSMethod(longClickHandler.getMethod(), longClickHandler.getArgs());
                }
            }
            if (!TextUtils.isEmpty(longClickName)) {
                Clickable listener = model.getClickListener();
                if (listener != null) {
                    Objects.requireNonNull(model);
                    listener.isEnabled();
                }
            }
        } catch (Exception ignored) {
        }
        return true;
    }

}
