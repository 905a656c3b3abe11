package com.meituan.mark.ability.mbar;

/**
 * 自动生成：请勿修改此文件
 */
public final class R {

    private R() {
        // no instance
    }

}
