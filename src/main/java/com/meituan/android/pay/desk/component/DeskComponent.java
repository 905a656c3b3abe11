package com.meituan.android.pay.desk.component;

/**
 * One block of the pay desk (price, tip, bank row, combined pay...). ViewUtils.refreshComponent
 * shows and fills it when it has content, else hides it. Blocks written with the shorter names
 * (bind, hasData, show, hide) are reached through the defaults.
 */
public interface DeskComponent {

    default void updateView() {
        bind();
    }

    default boolean hasContent() {
        return hasData();
    }

    default void showView() {
        show();
    }

    default void hideView() {
        hide();
    }

    default void bind() {
    }

    default boolean hasData() {
        return false;
    }

    default void show() {
    }

    default void hide() {
    }
}
