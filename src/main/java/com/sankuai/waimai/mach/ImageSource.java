/*
 * Serializable description of an image to load: its URI, quality, format options, optional
 * preferred size and source type. Equality and hashing use only uri, quality and preferredSize.
 * isImageSourceAvailable requires a non-null source with a non-empty uri.
 */
package com.sankuai.waimai.mach;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

@Keep
public class ImageSource implements Serializable {
  public static final int QUALITY_UNSPECIFIC = -1;

  public static final int WEBP_OPTION_UNSPECIFIC = -1;

  public static final int WEBP_OPTION_NOT_USE = 0;

  public static final int WEBP_OPTION_USE = 1;

  public static final int IMAGE_SOURCE_UNKNOWN = 0;

  public static final int IMAGE_SOURCE_NET = 1;

  public static final int IMAGE_SOURCE_LOCAL = 2;

  /** 图片url */
  public String uri;

  /** 质量 */
  public int quality = QUALITY_UNSPECIFIC;

  /** 格式 */
  public int format = WEBP_OPTION_NOT_USE;

  public int webpOption;

  /**
   * Transient, like isDebug, so it is reset to false after deserialization.
   */
  public transient boolean retry;

  @Nullable
  public int[] preferredSize;

  public transient boolean isDebug;

  /** 图片来源 */
  public int sourceType;

  @Override
  public boolean equals(Object o) {
    // This check comes before the identity check, so a debug instance is never equal even to
    // itself; the other object's flag is not checked.
    if (isDebug) {
      return false;
    }
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    ImageSource that = (ImageSource) o;
    return quality == that.quality
        && Objects.equals(uri, that.uri)
        && Arrays.equals(preferredSize, that.preferredSize);
  }

  @Override
  public int hashCode() {
    // Matches equals: format, webpOption, sourceType and the transient flags are left out.
    int result = Objects.hash(uri, quality);
    result = 31 * result + Arrays.hashCode(preferredSize);
    return result;
  }

  public static boolean isImageSourceAvailable(@Nullable final ImageSource imageSource) {
    return imageSource != null && !TextUtils.isEmpty(imageSource.uri);
  }
}
