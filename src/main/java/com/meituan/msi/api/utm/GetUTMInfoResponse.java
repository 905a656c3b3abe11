/*
 * Response of the UTM info API; each field is a String that stays null unless it is set.
 */
package com.meituan.msi.api.utm;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The app's install attribution.
 */
@MsiSupport
public class GetUTMInfoResponse {
    public String utm_source;
    public String utm_medium;
    public String utm_term;
    public String utm_content;
    public String utm_campaign;
}
