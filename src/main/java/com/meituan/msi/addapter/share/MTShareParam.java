/*
 * Request bean of the mtShare API, parsed from the caller's JSON because it and its nested classes
 * carry @MsiSupport. It gathers the content to share and the target channels, plus optional card
 * template, poster and mini-program image settings.
 */
package com.meituan.msi.addapter.share;

import android.graphics.Bitmap;
import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiSupport;
import java.util.List;

/**
 * What to share (type: link, image, mini program, password, ...) and to which channels.
 */
@MsiSupport
public class MTShareParam {
    /**
     * Primitive int and boolean fields read as 0 or false when the caller leaves them out, so an
     * absent value cannot be told apart from an explicit 0 or false.
     */
    public int type;
    public String title;
    public String content;
    public String url;
    public String imageUrl;
    public String channel;
    public List<String> channels;
    public String appId;
    public String path;
    public String cid;
    public String btnText;
    public String sessionId;
    public int shareMiniProgramType;
    public String shareSource;
    public int shareTemplate;
    /**
     * Nested beans stay null when the caller sends no such object, so readers must check before
     * using them.
     */
    public ShareTemplateConfig shareTemplateConfig;
    public WxMiniProgramParams wxMiniProgramParams;
    public String wxTimeLineTitle;
    public boolean withShareTicket;
    public boolean justGeneratePassword;
    public JsonObject extraParameters;
    public SharePosterConfig posterConfig;
    /**
     * Marked transient, so Gson skips it in both directions; it is never filled from the JSON and
     * can only be set in code.
     */
    public transient Bitmap localImage;

    /**
     * Fields of a mini-program share card template (poi, deal, hotel, movie).
     */
    @MsiSupport
    public static class ShareTemplateConfig {
        public String address;
        public String landmarkName;
        public String poiPhone;
        public String poiCategory;
        public String poiStar;
        public String poiPerPrice;
        public String dealPoiName;
        public String dealGroupName;
        public String dealGroupPrice;
        public String dealMarketPrice;
        public String hotelScore;
        public String hotelArea;
        public String hotelScoreDesc;
        public String hotelLevel;
        public String movieCinemaName;
        public String movieName;
        public String movieFilmType;
        public String movieDuration;
        public String moviePlayer;
        public String movieLanguageType;
        public String movieShowDate;
        public String movieScoreOrHeat;
    }

    /**
     * The mini-program card's image.
     */
    @MsiSupport
    public static class WxMiniProgramParams {
        public String wxMiniProgramImageUrl;
    }
}
