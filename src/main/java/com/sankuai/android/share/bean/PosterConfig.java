/*
 * Holds the poster's texts, image URLs, QR code settings and template switches, plus two bitmaps
 * set after loading. Parcelling turns the whole object into one Gson JSON string and back. Both
 * bitmap fields are transient, which Gson skips, so a copy read back has null bitmaps and they
 * must be set again after it arrives. When a ShareBaseBean carrying this config is parcelled, Gson
 * writes this object as a nested JSON value, with the same result for the bitmaps.
 */
package com.sankuai.android.share.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/**
 * What a poster is made of: title texts, the poster and logo images (URLs, then loaded bitmaps),
 * the QR code's link and text, and the template switches. It travels in fragment arguments as a
 * Parcel (its fields as one JSON string; the bitmaps stay behind).
 */
public class PosterConfig implements Parcelable {
    private String posterTitle;
    private String posterMainTitle;
    private String posterImageUrl;
    private String logoImageUrl;
    private String qrCodeDesc;
    private String qrCodeJumpUrl;
    private boolean hidePosterMainTitle;
    private boolean customPoster;
    private boolean directPoster;
    private List<String> posterImgList;
    /**
     * Transient, so it is left out of the JSON and lost whenever the config crosses a Parcel.
     */
    private transient Bitmap posterBitmap;
    private transient Bitmap logoBitmap;

    public String getPosterTitle() { return posterTitle; }
    public void setPosterTitle(String posterTitle) { this.posterTitle = posterTitle; }
    public String getPosterMainTitle() { return posterMainTitle; }
    public void setPosterMainTitle(String posterMainTitle) { this.posterMainTitle = posterMainTitle; }
    public String getPosterImageUrl() { return posterImageUrl; }
    /**
     * Although the setter is named for a string, it writes posterImageUrl, the value
     * getPosterImageUrl returns and ShareBaseBean.getPoster falls back to.
     */
    public void setPosterImageString(String posterImageUrl) { this.posterImageUrl = posterImageUrl; }
    public String getLogoImageUrl() { return logoImageUrl; }
    public void setLogoImageUrl(String logoImageUrl) { this.logoImageUrl = logoImageUrl; }
    public String getQrCodeDesc() { return qrCodeDesc; }
    public void setQrCodeDesc(String qrCodeDesc) { this.qrCodeDesc = qrCodeDesc; }
    public String getQrCodeJumpUrl() { return qrCodeJumpUrl; }
    public void setQrCodeJumpUrl(String qrCodeJumpUrl) { this.qrCodeJumpUrl = qrCodeJumpUrl; }
    public boolean isHidePosterMainTitle() { return hidePosterMainTitle; }
    public void setHidePosterMainTitle(boolean hidePosterMainTitle) { this.hidePosterMainTitle = hidePosterMainTitle; }
    public boolean isCustomPoster() { return customPoster; }
    public void setCustomPoster(boolean customPoster) { this.customPoster = customPoster; }
    public boolean isDirectPoster() { return directPoster; }
    public void setDirectPoster(boolean directPoster) { this.directPoster = directPoster; }
    public List<String> getPosterImgList() { return posterImgList; }
    public void setPosterImgList(List<String> posterImgList) { this.posterImgList = posterImgList; }
    public Bitmap getPosterBitmap() { return posterBitmap; }
    public void setPosterBitmap(Bitmap posterBitmap) { this.posterBitmap = posterBitmap; }
    public Bitmap getLogoBitmap() { return logoBitmap; }
    public void setLogoBitmap(Bitmap logoBitmap) { this.logoBitmap = logoBitmap; }

    @Override
    public int describeContents() {
        // Zero, because the Parcel holds only a string and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are not consulted; every non-transient field, including posterImgList, goes
        // into one JSON string.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<PosterConfig> CREATOR = new Creator<PosterConfig>() {
        @Override
        public PosterConfig createFromParcel(Parcel source) {
            // Reads the single string written by writeToParcel and lets Gson build a new instance
            // from it, so this read must mirror that one writeString call.
            return new Gson().fromJson(source.readString(), PosterConfig.class);
        }

        @Override
        public PosterConfig[] newArray(int size) {
            return new PosterConfig[size];
        }
    };
}
