package com.sankuai.meituan.interfaces;

/** 端侧执行上下文 */
public final class ExecutionContext {
}
