package com.meituan.msi.container.nested.component.event;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class OnLoadEvent {
}
