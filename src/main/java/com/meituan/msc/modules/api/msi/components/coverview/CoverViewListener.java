/*
 * Default methods chain onCoverUpdate to onUpdate to onViewChanged, so overriding an earlier step
 * cuts off the later ones.
 */
package com.meituan.msc.modules.api.msi.components.coverview;

/**
 * 覆盖视图变化的通知
 */
public interface CoverViewListener {
    default void onUpdate() {
        onViewChanged();
    }

    default void onViewChanged() {
    }

    default void onCoverUpdate() {
        onUpdate();
    }
}
