/*
 * Carries a share request's data as plain fields with getters and setters, a few derived getters
 * that fall back from one field to another, and a channel bit mask. Several fields have no setter
 * here and keep their defaults unless the JSON read by CREATOR sets them. Parcelling writes the
 * whole bean, including the nested PosterConfig, MiniProgramBaseBean and maps, as one Gson JSON
 * string, and CREATOR rebuilds a fresh bean from it. setImageUrl reads useLocalImage, so
 * setUseLocalImage must be called first for a local file path to be kept.
 */
package com.sankuai.android.share.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sankuai.android.share.interfaces.ShareChannel;

import java.util.HashMap;

/**
 * What a business hands to the share panel and the channels: texts, links, images, the channel
 * mask and the poster, mini-program and password settings. It travels in intents as a Parcel
 * (its fields as one JSON string).
 */
public class ShareBaseBean implements Parcelable {
    private String title;
    private String subTitle;
    private String content;
    private String url;
    private String targetUrl;
    private String imageUrl;
    private String imagePath;
    /**
     * Read by setImageUrl at call time: only an image URL set while this is true is also copied
     * into imagePath.
     */
    private boolean useLocalImage;
    private boolean sharePic;
    private boolean saveImageOnly;
    private String cid;
    private String wxTimeLineTitle;
    private String btnText;
    private String extraParameters;
    private String shareId;
    private String mtShareId;
    private String businessId;
    private String channel;
    private String source;
    private String bgName;
    private String appShare;
    /**
     * Gson writes this enum by its constant name inside the parcelled JSON.
     */
    private ShareChannel shareChannel;
    /** Panel bits of the channels offered (ShareChannel values); -1 offers them all. */
    private int channelMask = -1;
    private HashMap<String, String> channelContents;
    /**
     * Becomes true on the first setChannelContent call, and nothing in this class clears it.
     */
    private boolean channelConfig;
    /**
     * These four format flags start true and have no setters in this class; only JSON read through
     * CREATOR can turn them off.
     */
    private boolean textSupported = true;
    private boolean linkSupported = true;
    private boolean videoSupported = true;
    private boolean imageSupported = true;
    private boolean multiFormat;
    private String sessionId;
    private boolean posterEnabled;
    private boolean posterOption;
    private boolean showQrCode;
    private PosterConfig posterConfig;
    private String poster;
    /**
     * Keyed by item name; Gson rebuilds it as a HashMap of UpdateItemConfig because the field's
     * generic type is declared.
     */
    private HashMap<String, UpdateItemConfig> updateItemConfigs;
    private String miniProgramUrl;
    private String miniProgramId;
    private String miniProgramPath;
    private int shareMiniProgramType;
    private boolean withShareTicket;
    private int shareTemplate;
    private MiniProgramBaseBean miniProgramBaseBean;
    private String shareSource;
    private String scPid;
    private boolean scanCodeUrl;
    private String scanCode;
    private String passwordTemplateKey;
    private int passwordTemplateIndex;
    private String passwordButton;
    private boolean sourceShareEnabled;
    private boolean appShareEnabled;
    private String appName;
    private String appPath;
    private boolean contextShareEnabled;
    private String contextContent;
    private String media;
    private String mediaExtra;
    private String urlSource;
    private String urlExtra;

    public ShareBaseBean() {
    }

    public ShareBaseBean(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public ShareBaseBean(String title, String content, String url) {
        // Each longer constructor delegates to the shorter one, so all four leave the other fields
        // at their declared defaults, such as channelMask -1 and the format flags true.
        this(title, content);
        this.url = url;
    }

    public ShareBaseBean(String title, String content, String url, String imageUrl) {
        this(title, content, url);
        this.imageUrl = imageUrl;
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    /**
     * Reads the same field as getTitle; the bean keeps no separate main title.
     */
    public String getMainTitle() { return title; }
    public String getSubTitle() { return subTitle; }
    public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    /** The page the share leads to: the link, else the mini-program's web fallback. */
    public String getTargetUrl() {
        // Each step uses TextUtils.isEmpty, so an empty string also falls through: targetUrl null
        // and url "" give miniProgramUrl, which may itself be null. targetUrl has no setter here
        // and is filled only from JSON.
        return !TextUtils.isEmpty(targetUrl) ? targetUrl : !TextUtils.isEmpty(url) ? url : miniProgramUrl;
    }

    public String getImageUrl() { return imageUrl; }

    /** A local image (useLocalImage) is also kept as its file path. */
    public void setImageUrl(String imageUrl) {
        // Order matters: setUseLocalImage(true) followed by setImageUrl("/cache/a.png") sets both
        // imageUrl and imagePath, while the reverse order sets imageUrl only and leaves imagePath
        // as it was.
        this.imageUrl = imageUrl;
        if (useLocalImage) {
            this.imagePath = imageUrl;
        }
    }

    public String getImagePath() { return imagePath; }
    public boolean isLocalImage() { return useLocalImage; }
    public void setUseLocalImage(boolean useLocalImage) { this.useLocalImage = useLocalImage; }
    /**
     * Reports the sharePic flag under a different name; isValid also reads that flag.
     */
    public boolean isImageShare() { return sharePic; }
    public void setSharePic(boolean sharePic) { this.sharePic = sharePic; }
    public boolean isSaveImageOnly() { return saveImageOnly; }
    public void setSaveImageOnly(boolean saveImageOnly) { this.saveImageOnly = saveImageOnly; }
    public String getCid() { return cid; }
    public void setCid(String cid) { this.cid = cid; }
    public String getWxTimeLineTitle() { return wxTimeLineTitle; }
    public void setWxTimeLineTitle(String wxTimeLineTitle) { this.wxTimeLineTitle = wxTimeLineTitle; }
    public String getBtnText() { return btnText; }
    public void setBtnText(String btnText) { this.btnText = btnText; }
    public String getExtraParameters() { return extraParameters; }
    public void setExtraParameters(String extraParameters) { this.extraParameters = extraParameters; }
    public String getShareId() { return shareId; }
    public void setShareId(String shareId) { this.shareId = shareId; }
    public String getMtShareId() { return mtShareId; }
    public void setMtShareId(String mtShareId) { this.mtShareId = mtShareId; }
    public String getBusinessId() { return businessId; }
    public void setBusinessId(String businessId) { this.businessId = businessId; }
    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public String getBgName() { return bgName; }
    public void setBgName(String bgName) { this.bgName = bgName; }
    public String getAppShare() { return appShare; }
    public void setAppShare(String appShare) { this.appShare = appShare; }
    public ShareChannel getShareChannel() { return shareChannel; }
    public void setShareChannel(ShareChannel shareChannel) { this.shareChannel = shareChannel; }
    public int getChannelMask() { return channelMask; }
    public void setChannelMask(int channelMask) { this.channelMask = channelMask; }

    /** Whether the panel bit (flags) of a channel is in the mask. */
    public boolean isChannelEnabled(int flags) {
        // Bitwise AND, true if any bit of flags is in the mask. Mask 6 (binary 110) with flags 2
        // gives true and with flags 1 gives false; flags 0 is always false, and mask -1 accepts
        // any nonzero flags.
        return (channelMask & flags) != 0;
    }

    /** Per-channel text; setting one makes the filters follow the bean's own format support. */
    public String getChannelContent(ShareChannel shareChannel) {
        // Looks up by the channel's enum name; a null channel, or no map yet, gives null without a
        // lookup.
        return channelContents == null || shareChannel == null ? null : channelContents.get(shareChannel.name());
    }

    public void setChannelContent(ShareChannel shareChannel, String text) {
        // Created lazily, so the map stays null in beans that never set a channel text.
        if (channelContents == null) {
            channelContents = new HashMap<>();
        }
        // The channel must be non-null because its name() is the key; a second call for the same
        // channel replaces the text.
        channelContents.put(shareChannel.name(), text);
        channelConfig = true;
    }

    public boolean useChannelConfig() { return channelConfig; }
    public boolean isTextSupported() { return textSupported; }
    public boolean isLinkSupported() { return linkSupported; }
    public boolean isVideoSupported() { return videoSupported; }
    public boolean isImageSupported() { return imageSupported; }
    public boolean isMultiFormat() { return multiFormat; }
    public void setMultiFormat(boolean multiFormat) { this.multiFormat = multiFormat; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    /**
     * One-way switch: nothing in this class turns the poster off again.
     */
    public void enablePoster() { this.posterEnabled = true; }
    public boolean isPosterEnabled() { return posterEnabled; }
    public boolean isPosterOption() { return posterOption; }
    public void setPosterOption(boolean posterOption) { this.posterOption = posterOption; }
    public void setShowQrCode(boolean showQrCode) { this.showQrCode = showQrCode; }
    public boolean isQrCodeEnabled() { return showQrCode; }
    public PosterConfig getPosterConfig() { return posterConfig; }
    public void setPosterConfig(PosterConfig posterConfig) { this.posterConfig = posterConfig; }

    /** The poster image: the poster config's image when one is set. */
    public String getPoster() {
        // The poster field has no setter here. When it is null, the poster config's image URL is
        // used, and with no config the result is null.
        return poster != null ? poster : posterConfig == null ? null : posterConfig.getPosterImageUrl();
    }

    public HashMap<String, UpdateItemConfig> getUpdateItemConfigs() { return updateItemConfigs; }
    public void setUpdateItemConfigs(HashMap<String, UpdateItemConfig> updateItemConfigs) { this.updateItemConfigs = updateItemConfigs; }
    public String getMiniProgramUrl() { return miniProgramUrl; }
    public void setMiniProgramUrl(String miniProgramUrl) { this.miniProgramUrl = miniProgramUrl; }
    public String getMiniProgramId() { return miniProgramId; }
    /**
     * Stores the appId in miniProgramId, the value getMiniProgramId returns.
     */
    public void setAppId(String appId) { this.miniProgramId = appId; }
    public String getMiniProgramPath() { return miniProgramPath; }
    public void setMiniProgramPath(String miniProgramPath) { this.miniProgramPath = miniProgramPath; }
    /**
     * Writes the same field as setMiniProgramPath, so the later of the two calls wins.
     */
    public void setPath(String path) { this.miniProgramPath = path; }
    public int getShareMiniProgramType() { return shareMiniProgramType; }
    public void setShareMiniProgramType(int shareMiniProgramType) { this.shareMiniProgramType = shareMiniProgramType; }
    public boolean isWithShareTicket() { return withShareTicket; }
    public void setWithShareTicket(boolean withShareTicket) { this.withShareTicket = withShareTicket; }
    public int getShareTemplate() { return shareTemplate; }
    public void setShareTemplate(int shareTemplate) { this.shareTemplate = shareTemplate; }
    public MiniProgramBaseBean getMiniProgramBaseBean() { return miniProgramBaseBean; }
    public void setMiniProgramBaseBean(MiniProgramBaseBean miniProgramBaseBean) { this.miniProgramBaseBean = miniProgramBaseBean; }
    public String getShareSource() { return shareSource; }
    public void setShareSource(String shareSource) { this.shareSource = shareSource; }
    public String getScPid() { return scPid; }
    public void setScPid(String scPid) { this.scPid = scPid; }
    /**
     * One-way flag; nothing here resets it.
     */
    public void markScanCodeUrl() { this.scanCodeUrl = true; }
    public boolean isScanCodeUrl() { return scanCodeUrl; }
    public String getScanCode() { return scanCode; }
    public void setScanCode(String scanCode) { this.scanCode = scanCode; }
    public String getPasswordTemplateKey() { return passwordTemplateKey; }
    public int getPasswordTemplateIndex() { return passwordTemplateIndex; }
    /**
     * Falls back to btnText only when passwordButton is null; an empty passwordButton is returned
     * as is.
     */
    public String getPasswordButton() { return passwordButton != null ? passwordButton : btnText; }
    public boolean isSourceShareEnabled() { return sourceShareEnabled; }
    public boolean isAppShareEnabled() { return appShareEnabled; }
    public String getAppName() { return appName; }
    public String getAppPath() { return appPath; }
    public boolean isContextShareEnabled() { return contextShareEnabled; }
    public String getContextContent() { return contextContent; }
    public String getMedia() { return media; }
    public String getMediaExtra() { return mediaExtra; }
    public String getUrlSource() { return urlSource; }
    public String getUrlExtra() { return urlExtra; }

    /** A bean can be shared when it carries a link, or an image for an image share. */
    public boolean isValid() {
        // With url null, imageUrl "a.png", sharePic false and saveImageOnly true, the result is
        // true. The same image with both flags false gives false, and any non-empty url gives true
        // whatever the image.
        return !TextUtils.isEmpty(url) || (!TextUtils.isEmpty(imageUrl) && (sharePic || saveImageOnly));
    }

    @Override
    public int describeContents() {
        // Zero, because the Parcel holds a single string and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are not consulted, and PosterConfig's transient bitmaps never reach the JSON.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<ShareBaseBean> CREATOR = new Creator<ShareBaseBean>() {
        @Override
        public ShareBaseBean createFromParcel(Parcel source) {
            // Must read exactly the one string writeToParcel wrote. Gson builds the bean through
            // its no-argument constructor, so fields absent from the JSON keep their declared
            // defaults, such as channelMask -1.
            return new Gson().fromJson(source.readString(), ShareBaseBean.class);
        }

        @Override
        public ShareBaseBean[] newArray(int size) {
            return new ShareBaseBean[size];
        }
    };
}
