/*
 * Base for app-level events typed TYPE_APP. create returns an anonymous subclass that gives back
 * the captured name and data unchanged.
 */
package com.meituan.android.recce.events;

public abstract class AppEvent extends BaseEvent<AppEvent> {

    public static AppEvent create(final String eventName, final String eventData) {
        return new AppEvent() {
            @Override
            public String name() {
                return eventName;
            }

            @Override
            public String data() {
                return eventData;
            }
        };
    }


    public final String type() {
        return TYPE_APP;
    }


}
