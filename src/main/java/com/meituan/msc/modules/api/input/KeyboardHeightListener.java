package com.meituan.msc.modules.api.input;

public class KeyboardHeightListener {
}
