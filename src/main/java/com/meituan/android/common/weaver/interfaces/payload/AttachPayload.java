package com.meituan.android.common.weaver.interfaces.payload;

public class AttachPayload {
}
