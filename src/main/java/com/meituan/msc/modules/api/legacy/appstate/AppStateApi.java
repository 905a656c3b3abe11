package com.meituan.msc.modules.api.legacy.appstate;

public class AppStateApi {
}
