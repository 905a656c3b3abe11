package com.meituan.android.singleton;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.privacy.locate.MtLocationLoaderWrapper;

/**
 * A privacy-checked location loader for one business id (the privacy token), on the shared
 * location loader factory.
 */
public class LocationLoader extends MtLocationLoaderWrapper {

    public LocationLoader(String bid, LocationLoaderFactory factory) {
        super(bid, factory);
    }
}
