package com.meituan.msi.pike;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A message a Pike client sends: its content, to the client of the alias.
 */
@MsiSupport
public class PikeUploadMessage extends PikeBaseParams {
    public String alias;
    public String content;
}
