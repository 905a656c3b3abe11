package com.meituan.android.mercury.msc.adaptor.callback;

import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.core.LoadError;

/**
 * The result of a meta-info request, with the failure as a {@link LoadError}.
 */
public interface MetaInfoListener {

    void onSuccess(MSCMetaInfo metaInfo);

    void onFail(LoadError error);
}
