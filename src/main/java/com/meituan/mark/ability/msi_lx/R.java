package com.meituan.mark.ability.msi_lx;

/**
 * 自动生成：请勿修改此文件
 */
public final class R {

    private R() {
        // no instance
    }

}
