package com.meituan.msi.api.setting;

import androidx.annotation.Nullable;

/**
 * The user's personalisation switches (content, ads), as the app stores them.
 */
public interface IPersonalizationInfoProvider {
    @Nullable
    PersonalizationData getPersonalizationData();
}
