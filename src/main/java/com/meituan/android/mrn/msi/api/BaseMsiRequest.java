package com.meituan.android.mrn.msi.api;

import androidx.annotation.Keep;

/**
 * The arguments of an MRN MSI API that takes none of its own.
 */
@Keep
public class BaseMsiRequest {
}
