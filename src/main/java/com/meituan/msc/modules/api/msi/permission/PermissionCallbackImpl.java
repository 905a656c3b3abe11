package com.meituan.msc.modules.api.msi.permission;

public class PermissionCallbackImpl {
}
