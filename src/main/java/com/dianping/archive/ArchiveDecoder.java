package com.dianping.archive;

/**
 * Turns a DPObject into a typed object.
 */
public interface ArchiveDecoder<T> {
    T decode(DPObject object);
}
