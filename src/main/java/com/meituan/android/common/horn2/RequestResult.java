package com.meituan.android.common.horn2;

/**
 * Base of request results: a result carries no members of its own; kinds such as
 * upload results add theirs.
 */
public abstract class RequestResult {
}
