/*
 * Filters the 8192 channel after the base checks when posters are disabled on the bean or no
 * usable poster exists.
 */
package com.sankuai.android.share.common.filter;

import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareInfo;
import com.sankuai.android.share.bean.UpdateItemConfig;

import java.util.HashMap;

public final class PosterFilter extends BaseShareFilter{

    public PosterFilter(ShareBaseBean bean) {
        this.bean = bean;
    }

    @Override
    public final boolean isFiltered(ShareInfo shareInfo) {
        if (shareInfo == null || shareInfo.getFlags() != 8192) {
            return false;
        }

        if (super.isFiltered(shareInfo)) {
            return true;
        }

        if (!bean.isPosterEnabled()) {
            return true;
        }

        // A direct poster object counts as usable; only when it is missing is the update-item map
        // consulted.
        boolean isURLEmpty = false;
        if (bean.getPoster() == null) {
            HashMap<String, UpdateItemConfig> picMap = bean.getUpdateItemConfigs();
            // Filtered when the map is null, lacks a "poster" entry, or that entry is null or has
            // an empty URL or title; for example, an entry with a URL but an empty title is
            // filtered.
            isURLEmpty =  (picMap == null || !picMap.containsKey("poster")) || ((picMap == null || picMap.containsKey("poster")) && (picMap.get("poster") == null || TextUtils.isEmpty(picMap.get("poster").getUrl()) || TextUtils.isEmpty(picMap.get("poster").getTitle())));
        }
        return isURLEmpty;
    }
}
