/*
 * Turns one bridge call into one statistics write. It checks the type, picks the channel and
 * copies the lab object into a map, then calls the channel's writer for that type and answers
 * success.
 */
package com.meituan.android.mrn.module.jshandler;

import android.text.TextUtils;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.channel.Channel;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The KNB bridge method "MRN.lxTrack": writes one statistics event of {type} (MC click, MV view, PV
 * page view, PD page disappear) with {bid}, {cid} and the {lab} values to the {category} channel
 * (the default channel when none is given).
 */
public class StatisticsJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        JSONObject args = jsBean() == null ? null : jsBean().argsJson;
        String type = args == null ? null : args.optString("type", null);
        if (TextUtils.isEmpty(type)) {
            jsCallbackError(-1, "type is required");
            return;
        }
        // args cannot be null here, because a null args leaves type empty and returns above.
        String category = args.optString("category", null);
        // An absent or empty category falls back to the no-argument channel.
        Channel channel = TextUtils.isEmpty(category) ? Statistics.getChannel() : Statistics.getChannel(category);
        String pageInfoKey = args.optString("pageInfoKey", null);
        String bid = args.optString("bid", null);
        String cid = args.optString("cid", null);
        // Each lab entry is copied as JSONObject.opt gives it, so nested objects and arrays go in
        // as JSON values, not as maps.
        Map<String, Object> lab = new HashMap<>();
        JSONObject labJson = args.optJSONObject("lab");
        if (labJson != null) {
            for (Iterator<String> keys = labJson.keys(); keys.hasNext(); ) {
                String key = keys.next();
                lab.put(key, labJson.opt(key));
            }
        }
        switch (type) {
            case "MC":
                channel.writeModelClick(pageInfoKey, bid, lab, cid);
                break;
            case "MV":
                channel.writeModelView(pageInfoKey, bid, lab, cid);
                break;
            // Page events pass only pageInfoKey, cid and lab; bid is read but not used for PV and
            // PD.
            case "PV":
                channel.writePageView(pageInfoKey, cid, lab);
                break;
            case "PD":
                channel.writePageDisappear(pageInfoKey, cid, lab);
                break;
            // An unknown type such as "XX" writes nothing and answers an error instead of success.
            default:
                jsCallbackError(-1, "unknown type " + type);
                return;
        }
        jsCallback();
    }
}
