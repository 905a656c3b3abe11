/*
 * Declares an empty map API class with no members.
 */
package com.meituan.msc.modules.api.map;

public class MapApi {
}
