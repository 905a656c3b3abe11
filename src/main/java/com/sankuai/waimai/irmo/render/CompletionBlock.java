package com.sankuai.waimai.irmo.render;

/**
 * Called once an effect's play has ended: finished is true when it played to its end, false when
 * it was cancelled or failed.
 */
public interface CompletionBlock {

    void onComplete(boolean finished);
}
