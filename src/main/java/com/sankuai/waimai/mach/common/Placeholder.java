/*
 * Declares an empty final class with no fields or methods.
 */
package com.sankuai.waimai.mach.common;

public final class Placeholder {

}
