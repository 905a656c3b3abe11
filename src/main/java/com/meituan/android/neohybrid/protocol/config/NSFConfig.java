package com.meituan.android.neohybrid.protocol.config;

import android.os.Parcel;

/**
 * The nsf plugin: the nsf request a page prefetches (its path, headers and params as JSON text) and a response handed in ahead of time.
 */
public class NSFConfig extends BasePluginConfig {

    @Bean({"nsf", "nsf_url"})
    private String nsf;

    @Bean("nsf_headers")
    private String nsfHeaders;

    @Bean("nsf_params")
    private String nsfParams;

    @Bean("nsf_response")
    private String nsfResponse;

    public String getNsf() {
        return nsf;
    }

    public String getNsfHeaders() {
        return nsfHeaders;
    }

    public String getNsfParams() {
        return nsfParams;
    }

    public String getNsfResponse() {
        return nsfResponse;
    }

    public void setNsfResponse(String nsfResponse) {
        this.nsfResponse = nsfResponse;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nsf);
        dest.writeString(nsfHeaders);
        dest.writeString(nsfParams);
        dest.writeString(nsfResponse);
    }
}
