/*
 * Rebuilds an EditText's content from text items, some of which carry remote images shown as
 * spans. updateText keeps the unchanged leading text, replaces the rest, and calls setImageSpan
 * for the items in the replaced part. setImageSpan first places a blank placeholder span and then
 * loads the image through Picasso. When the image arrives, setLoadedImageSpan sets the real span
 * only if the matching placeholder still sits on that range.
 */
package com.facebook.newarch.react.views.textinput.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.facebook.newarch.react.uimanager.PixelUtil;
import com.facebook.newarch.react.views.imagehelper.ImageSource2;
import com.facebook.newarch.react.views.imagehelper.LocalImageRequestHelper;
import com.meituan.android.mrnx.flog.FLog;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.SizeReadyCallback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.DiskCacheStrategy;
import com.squareup.picasso.PicassoDrawable;
import com.squareup.picasso.SimpleDrawableTarget;

import java.util.List;

public final class TextInputViewUtil {
    /**
     * Picks the source in this order: local resource, parsed uri, positive resource id, then uri
     * string. With none of these, or a null source, no request is made and the target is never
     * called. Both sizes are rounded, so 20.6 by 10.4 becomes 21 by 10, and the override applies
     * only when both are nonzero.
     */
    private static void loadImage(Context context, ImageSource2 imageSource, SimpleDrawableTarget target) {
        RequestCreator request = null;
        if (imageSource != null) {
            Uri uri = imageSource.getUri();
            if (imageSource.isLocalResource()) {
                request = LocalImageRequestHelper.createRequest(context, imageSource.getUri());
            } else if (uri != null) {
                request = Picasso.with(context).load(uri);
            } else if (imageSource.hasResId() && imageSource.getResId() > 0) {
                request = Picasso.with(context).load(imageSource.getResId());
            } else if (imageSource.getUriString() != null) {
                request = Picasso.with(context).loadUri(imageSource.getUriString());
            } else {
                FLog.i("MRNTextInputViewUtil", "loadImage: null " + imageSource.getResId());
            }
        }
        if (request != null) {
            if (imageSource.getPlaceholderResId() != 0) {
                request.placeholder(imageSource.getPlaceholderResId());
            }
            if (imageSource.getErrorResId() != 0) {
                request.error(imageSource.getErrorResId());
            }
            if (imageSource.getWidth() != 0.0d && imageSource.getHeight() != 0.0d) {
                request.override((int) (imageSource.getWidth() + 0.5d), (int) (imageSource.getHeight() + 0.5d));
            }
            request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            request.into(target);
        }
    }

    /**
     * Line spacing of text sized 14 after PixelUtil conversion, times a multiplier of 1. For
     * example, spacing 49 gives 49*2^24 plus 2^23, shifted right by 24, which is 49.
     */
    public static int getLineHeight() {
        float f = 1.0f;
        Paint textPaint = new TextPaint();
        textPaint.setTextSize(PixelUtil.toPixel(14.0f));
        int fontSpacing = textPaint.getFontMetricsInt(null);
        int i = 1 << 24;
        // Rounds to the nearest integer using 8.24 fixed point
        return (int) ((long) (fontSpacing * f * i) + (i / 2) >> 24);
    }

    /**
     * A negative start or an end past the text length is only logged. The placeholder is set
     * before loading starts, so the text lays out at the image's size at once, and
     * setLoadedImageSpan later has a placeholder to match.
     */
    public static void setImageSpan(Context context, Editable editable, final ImageSource2 imageSource, final int i, final int i2) {
        if (editable == null || imageSource == null) {
            FLog.i("MRNTextInputViewUtil", "setImageSpan, spannableText or imageSource is null.");
        } else if (i < 0 || i2 > editable.length()) {
            FLog.i("MRNTextInputViewUtil", "setImageSpan, start: " + i + ", end: " + i2 + ", length: " + editable.length() + ", text: " + editable.toString());
        } else {
            setPlaceHolderImageSpan(editable, imageSource, i, i2);
            loadImage(context, imageSource, new SimpleDrawableTarget() {
                @Override
                public final void getSize(SizeReadyCallback sizeCallback) {
                    if (imageSource.getWidth() > 0.0d && imageSource.getHeight() > 0.0d) {
                        sizeCallback.onSizeReady((int) imageSource.getWidth(), (int) imageSource.getHeight());
                    } else {
                        super.getSize(sizeCallback);
                    }
                }

                @Override
                public final void onLoadFailed(Exception exc, Drawable drawable) {
                    super.onLoadFailed(exc, drawable);
                    exc.getMessage();
                }

                @Override
                public final void onResourceReady(PicassoDrawable picassoBitmap, Picasso.LoadedFrom loadedFrom) {
                    picassoBitmap.setBounds(0, 0, (int) imageSource.getWidth(), (int) imageSource.getHeight());
                    RemoteImageSpan imageSpan = new RemoteImageSpan(picassoBitmap, imageSource);
                    TextInputViewUtil.setLoadedImageSpan(editable, imageSpan, i, i2);
                }
            });
        }
    }

    /**
     * A null EditText or an empty list does nothing. Null items and items with empty text are
     * skipped in both passes. The first pass joins the item texts and moves i3 past each item that
     * is found exactly at i3 and whose image state matches the last image span in that range.
     * After the first mismatch, z stays true and i3 stops.
     */
    public static void updateText(EditText editText, List<TextSpanItem> list) {
        int i2 = 0;
        if (editText != null && !list.isEmpty()) {
            Editable editableText = editText.getText();
            String string = editableText != null ? editableText.toString() : "";
            StringBuilder sb = new StringBuilder();
            // Length of the leading part that is unchanged and can be kept as is
            int i3 = 0;
            boolean z = false;
            for (TextSpanItem textSpanItem : list) {
                if (textSpanItem != null) {
                    String text = textSpanItem.getText();
                    if (!TextUtils.isEmpty(text)) {
                        int indexOf = string.indexOf(text, i3);
                        int length = text.length() + i3;
                        RemoteImageSpan remoteImageSpan = null;
                        RemoteImageSpan[] remoteImageSpanArr = editableText != null ? editableText.getSpans(i3, length, RemoteImageSpan.class) : null;
                        if (remoteImageSpanArr != null && remoteImageSpanArr.length > 0) {
                            remoteImageSpan = remoteImageSpanArr[remoteImageSpanArr.length - 1];
                        }
                        ImageSource2 previousSource;
                        if (remoteImageSpan == null) {
                            previousSource = null;
                        } else {
                            previousSource = remoteImageSpan.getImageSource();
                        }
                        // isImageChanged counts a null on either side as unchanged, so a null
                        // mismatch is tested here. For example, old "hi" plus "X" with image A,
                        // against items "hi" and "X" with image B, keeps "hi" (i3 is 2) and marks
                        // the rest as changed.
                        if (z || indexOf != i3 || (previousSource == null) != (textSpanItem.getImageSource() == null) || isImageChanged(previousSource, textSpanItem.getImageSource())) {
                            z = true;
                        } else {
                            i3 += text.length();
                        }
                        sb.append(text);
                    }
                }
            }
            String string2 = sb.toString();
            // Also rewrites when no image changed but the joined text differs. For example, old
            // "abc" with one item "ab" gives i3 2, so "c" is deleted and nothing is appended.
            if (z || !string2.equals(string)) {
                int length2 = string.length();
                if (editableText == null) {
                    editText.setText(string2);
                    editableText = editText.getText();
                } else {
                    editableText.delete(i3, length2);
                    editableText.append(string2.substring(i3));
                }
                for (TextSpanItem textSpanItem2 : list) {
                    if (textSpanItem2 != null) {
                        String text2 = textSpanItem2.getText();
                        if (!TextUtils.isEmpty(text2)) {
                            int length3 = text2.length() + i2;
                            // Only items that end past the kept prefix get spans; setImageSpan
                            // only logs for items without an image source.
                            if (length3 > i3) {
                                setImageSpan(editText.getContext(), editableText, textSpanItem2.getImageSource(), i2, length3);
                            }
                            i2 = length3;
                        }
                    }
                }
            }
        }
    }

    /**
     * False when either side is null, when both are the same object, or when name, width and
     * height all match. Only two distinct sources that differ in one of these count as changed.
     */
    static boolean isImageChanged(ImageSource2 first, ImageSource2 second) {
        return (first == null || second == null) ? false : first == second ? false : (first.getName().equals(second.getName()) && first.getWidth() == second.getWidth() && first.getHeight() == second.getHeight()) ? false : true;
    }

    /**
     * True unless the span covers exactly [i, i2]. A span that is not attached reports -1
     * positions, so it counts as moved.
     */
    private static boolean isSpanLocationChanged(@NonNull Editable editable, RemoteImageSpan remoteImageSpan, int i, int i2) {
        int spanStart = editable.getSpanStart(remoteImageSpan);
        int spanEnd = editable.getSpanEnd(remoteImageSpan);
        FLog.d("MRNTextInputViewUtil", "spanLocationChanged pre span:" + spanStart + "=>" + spanEnd + ", now span:" + i + "=>" + i2);
        return (spanStart == i && spanEnd == i2) ? false : true;
    }

    /**
     * A 1x1 bitmap is stretched to the source's size so the span reserves the image's space. Flag
     * 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    private static void setPlaceHolderImageSpan(@NonNull Editable editable, @NonNull ImageSource2 imageSource, int i, int i2) {
        BitmapDrawable bitmapDrawable = new BitmapDrawable(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444));
        bitmapDrawable.setBounds(0, 0, (int) imageSource.getWidth(), (int) imageSource.getHeight());
        FLog.d("MRNTextInputViewUtil", "setPlaceHolderImageSpan 默认Span开始设置！" + imageSource.getName() + "=> " + imageSource.getWidth() + "*" + imageSource.getHeight());
        editable.setSpan(new RemoteImageSpan(bitmapDrawable, 2, imageSource, true), i, i2, 33);
    }

    /**
     * Checks the last image span that overlaps the range. The loaded span is set, and true
     * returned, only if that span is a placeholder for the same image at exactly this range.
     * Otherwise the method returns false and the loaded image is not shown.
     */
    private static boolean setLoadedImageSpan(@NonNull Editable editable, @NonNull RemoteImageSpan remoteImageSpan, int i, int i2) {
        RemoteImageSpan[] remoteImageSpanArr = editable.getSpans(i, i2, RemoteImageSpan.class);
        if (remoteImageSpanArr != null && remoteImageSpanArr.length > 0) {
            RemoteImageSpan remoteImageSpan2 = remoteImageSpanArr[remoteImageSpanArr.length - 1];
            if (remoteImageSpan2 != null && remoteImageSpan2.isPlaceholder() && !isImageChanged(remoteImageSpan2.getImageSource(), remoteImageSpan.getImageSource()) && !isSpanLocationChanged(editable, remoteImageSpan2, i, i2)) {
                FLog.d("MRNTextInputViewUtil", "setLoadedImageSpan 默认Span校验通过，开始设置！" + remoteImageSpan.getImageSource().getName() + "=> " + remoteImageSpan.getImageSource().getWidth() + "*" + remoteImageSpan.getImageSource().getHeight());
                editable.setSpan(remoteImageSpan, i, i2, 33);
                return true;
            }
            FLog.d("MRNTextInputViewUtil", "setLoadedImageSpan 默认Span校验失败(该位置ImageSpan已发生改变)，跳过设置！" + remoteImageSpan.getImageSource().getName() + "=> " + remoteImageSpan.getImageSource().getWidth() + "*" + remoteImageSpan.getImageSource().getHeight());
            return false;
        }
        FLog.d("MRNTextInputViewUtil", "setLoadedImageSpan 默认Span校验失败(该位置已不存在ImageSpan)，跳过设置！" + remoteImageSpan.getImageSource().getName() + "=> " + remoteImageSpan.getImageSource().getWidth() + "*" + remoteImageSpan.getImageSource().getHeight());
        return false;
    }
}
