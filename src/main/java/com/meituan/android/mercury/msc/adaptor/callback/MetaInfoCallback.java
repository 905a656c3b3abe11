/*
 * Results arrive on MetaInfoFetcher's daemon fetch thread, not the main thread; onFail carries a
 * LoadException whose type names the failing stage.
 */
package com.meituan.android.mercury.msc.adaptor.callback;

import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.core.LoadException;

/**
 * The result of a meta-info request.
 */
public interface MetaInfoCallback {

    void onSuccess(MSCMetaInfo metaInfo);

    void onFail(LoadException error);
}
