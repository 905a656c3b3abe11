/*
 * Stand-in for React Native's ViewManager (not served): makes a view for JS, sets its @ReactProp props by
 * reflection, and sends it commands. No JS runs, so the stand-in is driven by native callers.
 */
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.JSApplicationCausedNativeException;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.annotations.ReactPropGroup;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View, C extends ReactShadowNode> extends BaseJavaModule {
    public void updateProperties(T viewToUpdate, ReactStylesDiffMap props) {
        setCurrentView(viewToUpdate);
        applyProps(this, props);
        onAfterUpdateTransaction(viewToUpdate);
    }

    public T createView(ThemedReactContext reactContext) {
        return createView(reactContext, null);
    }

    public T createView(ThemedReactContext reactContext, ReactStylesDiffMap props) {
        T view = createViewInstance(reactContext);
        addEventEmitters(reactContext, view);
        if (props != null) {
            updateProperties(view, props);
        }
        return view;
    }

    /** The older form with a state wrapper and a responder handler, neither of which the stand-in uses. */
    public T createView(ThemedReactContext reactContext, ReactStylesDiffMap props, StateWrapper stateWrapper,
            JSResponderHandler jsResponderHandler) {
        return createView(reactContext, props);
    }

    @Override
    public abstract String getName();

    public C createShadowNodeInstance() {
        throw new RuntimeException("ViewManager subclasses must implement createShadowNodeInstance()");
    }

    public C createShadowNodeInstance(com.facebook.react.bridge.ReactApplicationContext context) {
        return createShadowNodeInstance();
    }

    public Class<? extends C> getShadowNodeClass() {
        return null;
    }

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public void onDropViewInstance(T view) {
    }

    protected void addEventEmitters(ThemedReactContext reactContext, T view) {
    }

    protected void onAfterUpdateTransaction(T view) {
    }

    public abstract void updateExtraData(T root, Object extraData);

    @Deprecated
    public void receiveCommand(T root, int commandId, ReadableArray args) {
    }

    public void receiveCommand(T root, String commandId, ReadableArray args) {
    }

    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return null;
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    public Map<String, Object> getExportedViewConstants() {
        return null;
    }

    /** Calls the target's @ReactProp / @ReactPropGroup setters for each prop given. */
    static void applyProps(Object target, ReactStylesDiffMap props) {
        if (props == null) {
            return;
        }
        boolean isView = !(target instanceof ReactShadowNode);
        ReadableMap map = props.getBackingMap();
        ReadableMapKeySetIterator it = map.keySetIterator();
        while (it.hasNextKey()) {
            String key = it.nextKey();
            // React Native collects each class's setters once and can use generated setters or a
            // delegate; this stub searches every public method by reflection for each key on each
            // update.
            for (Method method : target.getClass().getMethods()) {
                ReactProp prop = method.getAnnotation(ReactProp.class);
                ReactPropGroup group = method.getAnnotation(ReactPropGroup.class);
                int groupIndex = -1;
                if (group != null) {
                    for (int i = 0; i < group.names().length; i++) {
                        if (group.names()[i].equals(key)) {
                            groupIndex = i;
                        }
                    }
                }
                if ((prop == null || !prop.name().equals(key)) && groupIndex < 0) {
                    continue;
                }
                Class<?>[] params = method.getParameterTypes();
                Object[] args = new Object[params.length];
                int valueIndex = params.length - 1;
                int next = 0;
                if (isView && params.length > 1) {
                    args[next++] = ((ViewManager<?, ?>) target).mCurrentView;
                }
                if (groupIndex >= 0) {
                    args[next] = groupIndex;
                }
                args[valueIndex] = convert(map, key, params[valueIndex], prop, group);
                try {
                    method.invoke(target, args);
                } catch (Exception e) {
                    throw new JSApplicationCausedNativeException("Error while updating property '" + key + "' in shadow node/view of type: "
                            + target.getClass().getSimpleName(), e);
                }
            }
        }
    }

    private View mCurrentView;

    private static Object convert(ReadableMap map, String key, Class<?> type, ReactProp prop, ReactPropGroup group) {
        boolean isNull = map.isNull(key);
        if (type == Dynamic.class) {
            return map.getDynamic(key);
        }
        if (type == boolean.class) {
            return isNull ? (prop != null && prop.defaultBoolean()) : map.getBoolean(key);
        }
        // The annotation's customType is not read here; React Native passes Color props through
        // its color converter, which also accepts platform color objects.
        if (type == int.class) {
            return isNull ? (prop != null ? prop.defaultInt() : group.defaultInt()) : map.getInt(key);
        }
        if (type == float.class) {
            return isNull ? (prop != null ? prop.defaultFloat() : group.defaultFloat()) : (float) map.getDouble(key);
        }
        if (type == double.class) {
            return isNull ? (prop != null ? prop.defaultDouble() : group.defaultDouble()) : map.getDouble(key);
        }
        if (type == long.class) {
            return isNull ? (prop != null ? prop.defaultLong() : group.defaultLong()) : (long) map.getDouble(key);
        }
        if (isNull) {
            return null;
        }
        if (type == Boolean.class) {
            return map.getBoolean(key);
        }
        if (type == Integer.class) {
            return map.getType(key) == ReadableType.Number ? map.getInt(key) : null;
        }
        if (type == Float.class) {
            return (float) map.getDouble(key);
        }
        if (type == Double.class) {
            return map.getDouble(key);
        }
        if (type == String.class) {
            return map.getString(key);
        }
        if (type == ReadableMap.class) {
            return map.getMap(key);
        }
        if (type == ReadableArray.class) {
            return map.getArray(key);
        }
        // React Native rejects an unrecognized setter parameter type when it collects the setters;
        // this stub hands over the Dynamic value instead.
        return map.getDynamic(key);
    }

    final void setCurrentView(View view) {
        mCurrentView = view;
    }
}
