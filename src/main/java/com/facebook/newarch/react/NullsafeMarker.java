/*
 * Empty abstract class that only carries deprecation and local Nullsafe annotations.
 */
package com.facebook.newarch.react;

import com.facebook.infer.annotation.Nullsafe;

@Deprecated
@Nullsafe(value = Nullsafe.Mode.LOCAL)
public abstract class NullsafeMarker {
}
