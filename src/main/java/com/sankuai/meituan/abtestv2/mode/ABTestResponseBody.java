package com.sankuai.meituan.abtestv2.mode;

/**
 * Server reply: {"body": {"tasks": [...]}}.
 */
public class ABTestResponseBody {
    public int code;
    public ABTestServerData body;
}
