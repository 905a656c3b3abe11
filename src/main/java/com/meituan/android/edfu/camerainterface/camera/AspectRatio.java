/*
 * Represents a width:height ratio kept in lowest terms, with instances interned in a two-level
 * cache so each reduced pair maps to one object. of, parse, getInverse and the Parcel creator all
 * reduce and go through that cache, and matches reduces a Size the same way before comparing.
 * Ordering follows the float value of width over height.
 */
package com.meituan.android.edfu.camerainterface.camera;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

@SuppressWarnings("all")
public class AspectRatio implements Comparable, Parcelable {

    public static final AspectRatio DEFAULT = new AspectRatio(16, 9);//默认比例

    /**
     * Keyed by reduced width, then by reduced height; entries are added but never removed.
     */
    private static final SparseArray<SparseArray<AspectRatio>> cache = new SparseArray<>(16);

    private final int width;

    private final int height;

    private AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * For of(1920, 1080) the gcd is 120, giving 16:9, which is returned from the cache or created
     * and stored. A y of 0 yields 1:0, and two zeros make the division throw ArithmeticException.
     */
    public static AspectRatio of(int x, int y) {
        int gcd = gcd(x, y);
        x /= gcd;
        y /= gcd;
        SparseArray<AspectRatio> arrayX = cache.get(x);
        if (arrayX == null) {
            AspectRatio ratio = new AspectRatio(x, y);
            arrayX = new SparseArray<>();
            arrayX.put(y, ratio);
            cache.put(x, arrayX);
            return ratio;
        } else {
            AspectRatio ratio = arrayX.get(y);
            if (ratio == null) {
                ratio = new AspectRatio(x, y);
                arrayX.put(y, ratio);
            }
            return ratio;
        }
    }

    /**
     * Splits at the first colon, so "8:6" returns the cached 4:3. A missing colon or a non-integer
     * part throws IllegalArgumentException.
     */
    public static AspectRatio parse(String s) {
        int position = s.indexOf(':');
        if (position == -1) {
            throw new IllegalArgumentException("Malformed aspect ratio: " + s);
        }
        try {
            int x = Integer.parseInt(s.substring(0, position));
            int y = Integer.parseInt(s.substring(position + 1));
            return AspectRatio.of(x, y);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Malformed aspect ratio: " + s, e);
        }
    }

    /**
     * 最大公约数:辗转相除法
     */
    private static int gcd(int x, int y) {
        // gcd(1920, 1080) runs 1920%1080=840, 1080%840=240, 840%240=120, 240%120=0 and returns
        // 120.
        while (y != 0) {
            int z = x % y;
            x = y;
            y = z;
        }
        return x;
    }

    public final int getWidth() {
        return width;
    }
    public final int getHeight() {
        return height;
    }

    public final boolean matches(Size size) {
        int gcd = gcd(size.getWidth(), size.getHeight());
        int x = size.getWidth() / gcd;
        int y = size.getHeight() / gcd;
        return (width == x && height == y);
    }

    public final AspectRatio getInverse(){
        return of(height,width);
    }

    public final float getRatio() {
        return (float)width/(float)height;
    }

    @Override
    public final String toString() {
        return width + ":" + height;
    }

    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof AspectRatio) {
            AspectRatio another = (AspectRatio) obj;
            return width == another.width && height == another.height;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Swaps the two 16-bit halves of width and XORs in height: for 16:9, 16<<16 = 1048576, and
        // XOR 9 gives 1048585.
        return height ^ ((width >>> (Integer.SIZE / 2)) | (width << (Integer.SIZE / 2)));
    }

    @Override
    public final int compareTo(Object another) {
        // Unequal ratios never return 0: a larger float ratio gives 1, and anything else gives -1.
        if (equals(another)) {
            return 0;
        } else if (getRatio()-((AspectRatio) another).getRatio()>0) {
            return 1;
        }
        return -1;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<AspectRatio> CREATOR = new Creator<AspectRatio>() {

        @Override
        public AspectRatio createFromParcel(Parcel source) {
            // Reads width then height, which matches the write order, and goes through of so the
            // cached instance comes back.
            return AspectRatio.of(source.readInt(), source.readInt());
        }

        @Override
        public AspectRatio[] newArray(int size) {
            return new AspectRatio[size];
        }

    };

}
