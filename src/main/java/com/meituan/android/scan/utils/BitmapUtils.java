/*
 * Loads a picked image for scanning. decodeBitmap decodes it downsampled through decodeSampled,
 * reads its EXIF orientation through readRotation and rotates it upright. It returns null if
 * anything throws, and each helper opens the URI through the content resolver itself.
 */
package com.meituan.android.scan.utils;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import com.meituan.android.privacy.interfaces.MtContentResolver;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtils {
    public static Bitmap decodeBitmap(MtContentResolver mtContentResolver, String imageUrl) {
        Bitmap resultBitmap;
        try {
            Uri uri = Uri.parse(imageUrl);
            Bitmap raw = decodeSampled(mtContentResolver, uri);
            int rotation = readRotation(uri, mtContentResolver);
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap dst = null;

            try {
                // Filtering smooths the rotated pixels; if memory runs out here, the unrotated
                // bitmap is used instead.
                dst = Bitmap.createBitmap(raw, 0, 0, raw.getWidth(), raw.getHeight(), matrix, true);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            resultBitmap = dst != null ? dst : raw;
            // createBitmap can return its source unchanged, for example for rotation 0 on an
            // immutable bitmap, so raw is recycled only when a new bitmap replaced it.
            if (raw != resultBitmap) {
                raw.recycle();
            }
        } catch (Throwable t) {
            resultBitmap = null;
        }

        return resultBitmap;
    }

    public static int readRotation(Uri uri, MtContentResolver mtContentResolver) throws Exception {
        ExifInterface exifInterface = null;
        // ExifInterface accepts an InputStream only from API 24, so older releases look up the
        // file path in the _data column instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            InputStream inputStream = mtContentResolver.openInputStream(uri);
            // Without a stream there is no EXIF to read, so rotation is 0; the older path returns
            // 0 the same way when no row is found.
            if (inputStream == null) {
                return 0;
            } else {
                try {
                    exifInterface = new ExifInterface(inputStream);
                } finally {
                    inputStream.close();
                }
            }
        } else {
            Cursor cursor = mtContentResolver.query(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                try {
                    String filePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    exifInterface = new ExifInterface(filePath);
                } finally {
                    cursor.close();
                }
            } else {
                if (cursor != null) {
                    cursor.close();
                }

                return 0;
            }
        }

        int i2 = 0;
        // EXIF orientations 3, 6 and 8 mean rotate 180, 90 and 270 degrees clockwise; mirrored or
        // missing values give 0.
        int orientation = exifInterface.getAttributeInt("Orientation", 0);
        switch (orientation) {
            case 3:
                i2 = 180;
                break;
            case 6:
                i2 = 90;
                break;
            case 8:
                i2 = 270;
        }

        return i2;
    }

    public static Bitmap decodeSampled(MtContentResolver contentResolver, Uri uri) throws IOException {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(contentResolver.openInputStream(uri));
        // The mark limit is the byte count available at this moment, which may be less than the
        // bounds pass reads, so the reset below can fail.
        bufferedInputStream.mark(bufferedInputStream.available());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bufferedInputStream, null, options);

        try {
            bufferedInputStream.reset();
        } catch (Throwable t) {
            // 无法回退时重新打开输入流
            bufferedInputStream.close();
            bufferedInputStream = new BufferedInputStream(contentResolver.openInputStream(uri));
        }

        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        int inSampleSize = 1;
        // Sampling starts only when a side exceeds 500, and it doubles while both halved sides,
        // divided by the sample, still exceed 500. For example, 4000x3000 halves to 2000x1500 and
        // goes to 2, then 4; 2000/4 is 500, so the loop stops and about 1000x750 is decoded. A
        // 2000x300 image keeps 1 because its short side is small.
        if (outHeight > MAX_SIZE || outWidth > MAX_SIZE) {
            int halfHeight = outHeight / SCALE;
            int halfWidth = outWidth / SCALE;

            while (halfHeight / inSampleSize > MAX_SIZE && halfWidth / inSampleSize > MAX_SIZE) {
                inSampleSize *= SCALE;
            }
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(bufferedInputStream, null, options);
        bufferedInputStream.close();
        return bitmap;
    }

    private static final int MAX_SIZE = 500;
    private static final int SCALE = 2;
}
