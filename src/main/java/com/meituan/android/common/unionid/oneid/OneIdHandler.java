package com.meituan.android.common.unionid.oneid;

public class OneIdHandler {
}
