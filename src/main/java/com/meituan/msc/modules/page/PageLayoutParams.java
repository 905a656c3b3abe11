/*
 * Empty public class that declares no fields, constructors or methods.
 */
package com.meituan.msc.modules.page;

public class PageLayoutParams {
}
