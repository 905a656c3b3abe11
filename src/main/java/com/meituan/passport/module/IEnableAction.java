package com.meituan.passport.module;

/**
 * An input whose completeness a button follows: it reports to each added controler whenever that
 * changes, and once when the controler is added.
 */
public interface IEnableAction {
    void addEnableAction(IPassportEnableControler action);
}
