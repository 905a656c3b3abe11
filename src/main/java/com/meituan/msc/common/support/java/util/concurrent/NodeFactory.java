/*
 * Declares a generic factory whose single method supplies a Node of type T.
 */
package com.meituan.msc.common.support.java.util.concurrent;

/**
 * 节点生成工厂
 */
public interface NodeFactory<T> {
    Node<T> createNode();
}
