package com.meituan.passport.module;

/**
 * Told by an input whether its content is complete, so a button can follow it (enabled only while
 * all of its inputs are complete).
 */
public interface IPassportEnableControler {
    void onEnableChanged(IEnableAction source, boolean enable);
}
