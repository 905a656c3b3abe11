/* Stand-in for React Native (not served): hands view events to listeners and to the JS RCTEventEmitter (recorded, as no JS runs). */
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.ReactContext;

import java.util.concurrent.CopyOnWriteArrayList;

public class EventDispatcher {
    private final ReactContext mReactContext;
    private final CopyOnWriteArrayList<EventDispatcherListener> mListeners = new CopyOnWriteArrayList<>();

    public EventDispatcher(ReactContext reactContext) {
        mReactContext = reactContext;
    }

    /**
     * Sends each event at once, unlike React Native, which queues events, coalescing them, until a
     * later frame sends them.
     */
    public void dispatchEvent(Event event) {
        for (EventDispatcherListener listener : mListeners) {
            listener.onEventDispatch(event);
        }
        if (mReactContext != null && mReactContext.hasActiveCatalystInstance()) {
            event.dispatch(mReactContext.getJSModule(RCTEventEmitter.class));
        }
        event.dispose();
    }

    public void dispatchAllEvents() {
    }

    public void addListener(EventDispatcherListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(EventDispatcherListener listener) {
        mListeners.remove(listener);
    }

    public void onCatalystInstanceDestroyed() {
        mListeners.clear();
    }
}
