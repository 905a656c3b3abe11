/*
 * A BaseVirtualNode variant that exposes two character sequences: its text and its content.
 */
package com.meituan.android.common.weaver.interfaces.virtual;

public interface TextVirtualNode extends BaseVirtualNode {
    /**
     * @return 文本节点的文本内容
     */
    CharSequence getText();

    CharSequence getContent();
}
