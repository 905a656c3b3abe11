/*
 * Immutable-by-convention holder pairing two on/off flags, personalized content and personalized
 * ads, set once in the constructor.
 */
package com.meituan.msi.api.setting;

public class PersonalizationData {

    boolean personalizedContent;
    boolean personalizedAds;

    public PersonalizationData(boolean personalizedContent, boolean personalizedAds) {
        this.personalizedContent = personalizedContent;
        this.personalizedAds = personalizedAds;
    }
}
