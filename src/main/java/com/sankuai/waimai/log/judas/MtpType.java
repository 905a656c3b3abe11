/*
 * Source-retained annotation with no members, so compiled classes never carry it.
 */
package com.sankuai.waimai.log.judas;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MtpType {}
