/*
 * Lazily created singleton that holds the latest PersonaConfigHWDecodeModel. FetchConfigTask
 * stores each parsed fetch result here through setModel, and a later call replaces the earlier
 * model.
 */
package com.sankuai.meituan.video.persona;

public final class PersonaHwConfigStore {

    private static volatile PersonaHwConfigStore sInstance;

    public static PersonaHwConfigStore getInstance() {
        if (sInstance == null) {
            synchronized (PersonaHwConfigStore.class) {
                if (sInstance == null) {
                    sInstance = new PersonaHwConfigStore();
                }
            }
        }
        return sInstance;
    }

    private PersonaHwConfigStore() {

    }

    private PersonaConfigHWDecodeModel model;

    public void setModel(PersonaConfigHWDecodeModel model) {
        this.model = model;
    }
}
