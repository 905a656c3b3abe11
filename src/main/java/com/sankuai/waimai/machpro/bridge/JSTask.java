package com.sankuai.waimai.machpro.bridge;

/**
 * One call into a JS context, run on its JS thread; dispatch gives the script's answer.
 */
abstract class JSTask {

    public abstract Object dispatch();
}
