package com.meituan.android.mercury.msc.adaptor.core;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.met.mercury.load.core.DDResource;

/**
 * Told the outcome of each mini-program package pre-download; registered in the ServiceLoader.
 */
public interface IMSCPreDownloadResultListener {

    void onPreDownloadSuccess(MSCAppMetaInfo metaInfo, DDResource resource);

    void onPreDownloadFail(MSCAppMetaInfo metaInfo, Exception error);
}
