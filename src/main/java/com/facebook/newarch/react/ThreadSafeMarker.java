/*
 * Empty final class that only carries deprecation and ThreadSafe annotations.
 */
package com.facebook.newarch.react;

import com.facebook.infer.annotation.ThreadSafe;

@Deprecated
@ThreadSafe
public final class ThreadSafeMarker {
}
