package com.meituan.msi.mapi.base;

public class IBaseBizAdaptor {
}
