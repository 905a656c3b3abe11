package com.meituan.msc.modules.api.msi;

public interface EngineAware {
}
