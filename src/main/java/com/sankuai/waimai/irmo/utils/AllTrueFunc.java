/*
 * Zip combiner that yields TRUE only when every combined value equals Boolean.TRUE; null or FALSE
 * gives FALSE.
 */
package com.sankuai.waimai.irmo.utils;

import rx.functions.FuncN;

final class AllTrueFunc implements FuncN<Boolean> {
    @Override
    public final Boolean call(Object[] objects) {
        for (Object object : objects) {
            if (!Boolean.TRUE.equals(object)) {
                return Boolean.FALSE;
            }
        }
        return Boolean.TRUE;
    }
}
