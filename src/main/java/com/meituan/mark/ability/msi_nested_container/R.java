package com.meituan.mark.ability.msi_nested_container;

/**
 * 自动生成：请勿修改此文件
 */
public final class R {

    private R() {
        // no instance
    }

}
