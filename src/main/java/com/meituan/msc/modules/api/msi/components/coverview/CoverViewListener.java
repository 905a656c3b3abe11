package com.meituan.msc.modules.api.msi.components.coverview;

public interface CoverViewListener {
    void onCoverUpdate();

    void onUpdate();

    void onViewChanged();
}
