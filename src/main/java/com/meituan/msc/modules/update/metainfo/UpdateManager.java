package com.meituan.msc.modules.update.metainfo;

public class UpdateManager {
}
