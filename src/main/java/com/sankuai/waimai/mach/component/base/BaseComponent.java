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
import java.util.HashMap;
import java.util.Map;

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
     * The view a rendered node of this component shows: a new V (the view type its class declares
     * for BaseComponent) through V's Context constructor, or a MachFrameLayout where a
     * MachFrameLayout is already a V or V can't be made that way.
     */
    public V createView(Context context) {
        Map<Type, Type> declared = new HashMap<>();
        for (Class<?> type = getClass(); type != BaseComponent.class; type = type.getSuperclass()) {
            if (type.getGenericSuperclass() instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments();
                for (int i = 0; i < args.length; i++) {
                    declared.put(type.getSuperclass().getTypeParameters()[i], declared.getOrDefault(args[i], args[i]));
                }
            }
        }
        Type view = declared.get(BaseComponent.class.getTypeParameters()[0]);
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
