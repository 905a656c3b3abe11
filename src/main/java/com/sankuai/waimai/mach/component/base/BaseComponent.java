package com.sankuai.waimai.mach.component.base;

import android.content.Context;
import android.view.View;

import com.sankuai.waimai.mach.Mach;
import com.sankuai.waimai.mach.TemplateNode;
import com.sankuai.waimai.mach.widget.MachFrameLayout;
import com.sankuai.waimai.mach.lifecycle.EmptyLifecycleListener;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 组件基类
 */
public abstract class BaseComponent<V extends View> extends EmptyLifecycleListener implements Serializable {

    private static final long serialVersionUID = 2L;

    /**
     * Both fields are transient, so a deserialized component has no Mach or view until they are
     * set again.
     */
    private transient Mach mach;
    private transient V view;
    private transient TemplateNode template;

    public final Mach getMach() {
        return mach;
    }

    public final V getView() {
        return view;
    }

    public final TemplateNode getTemplate() {
        return template;
    }

    /**
     * The view a rendered node of this component shows: a new V (the view class that the class
     * right below BaseComponent names for it) through V's Context constructor, or a MachFrameLayout
     * where a MachFrameLayout is already a V, V is left a type variable or can't be made that way.
     */
    public V createView(Context context) {
        Class<?> type = getClass();
        while (type.getSuperclass() != BaseComponent.class) {
            type = type.getSuperclass();
        }
        Type view = type.getGenericSuperclass() instanceof ParameterizedType
                ? ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0] : null;
        if (view instanceof Class && !((Class<?>) view).isAssignableFrom(MachFrameLayout.class)) {
            try {
                return (V) ((Class<?>) view).getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException e) {
                // V is abstract, an interface, has no public Context constructor or it failed.
            }
        }
        return (V) new MachFrameLayout(context);
    }

    /** Binds the component to its Mach, view and template node, then lets it apply its attributes. */
    public final void bind(Mach mach, V view, TemplateNode template) {
        this.mach = mach;
        this.view = view;
        this.template = template;
        onBind();
    }

    protected void onBind() {
    }

    /** The component is unbound from its view; subclasses that override this call super. */
    public void onUnbind() {
        releaseView();
    }

    /**
     * Subclasses that override this must call super so the view reference is dropped.
     */
    public void releaseView() {
        view = null;
    }
}
