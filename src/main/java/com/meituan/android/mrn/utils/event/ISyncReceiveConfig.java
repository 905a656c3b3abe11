package com.meituan.android.mrn.utils.event;

import java.util.Collection;

/**
 * A listener that wants some events on the emitting thread, before the emitter goes on.
 */
public interface ISyncReceiveConfig {
    Collection<IEvent> getSyncEvents();
}
