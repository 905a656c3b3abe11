/*
 * Poster settings nested in MTShareParam.posterConfig, parsed from JSON because of @MsiSupport;
 * each boolean flag reads as false when the caller leaves it out.
 */
package com.meituan.msi.addapter.share;

import com.meituan.msi.annotations.MsiSupport;
import java.util.List;

/**
 * A share poster: its images, titles and QR code.
 */
@MsiSupport
public class SharePosterConfig {
    public boolean showQrCode;
    public List<String> posterList;
    public String posterTitle;
    public String mainTitle;
    public String imageUrl;
    public String logoImageUrl;
    public String qrCodeDesc;
    public String qrCodeJumpUrl;
    public boolean isHideMainTitie;
    public boolean customPoster;
    public boolean directPoster;
}
