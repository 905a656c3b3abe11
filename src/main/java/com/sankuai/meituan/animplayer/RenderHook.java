/*
 * Empty package-private interface that declares no methods or constants.
 */
package com.sankuai.meituan.animplayer;

interface RenderHook {
}
