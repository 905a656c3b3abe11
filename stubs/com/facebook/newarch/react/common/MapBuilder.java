/* Stand-in for the new-architecture React Native fork (not served): the plain React stand-in's map builder under the fork's name. */
package com.facebook.newarch.react.common;

public class MapBuilder extends com.facebook.react.common.MapBuilder {
}
