/*
 * Declares an empty interface with no members, serving only as a type marker.
 */
package com.facebook.newarch.react.fabric.selfrender.ui;

public interface SelfRenderMarker {}
