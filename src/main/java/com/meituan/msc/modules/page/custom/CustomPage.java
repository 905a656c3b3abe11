/*
 * Empty class; MscPage.getCustomPage returns null as this type.
 */
package com.meituan.msc.modules.page.custom;

public class CustomPage {
}
