/*
 * Wraps one candidate MtLocation for fusion and grades it. The four-argument constructor
 * normalizes the location's provider, from, source and coordinate system in place. The
 * five-argument constructor then sets one-hot source and provider hit arrays and turns the
 * location's age and accuracy into bucket grades. Static tables and helpers map providers and
 * sources to priorities, and accuracy or age to grades. The public score fields start at zero for
 * other code to fill, and rank and levels are set later through setters, after which describe can
 * format the levels.
 */
package com.meituan.android.common.locate.fusionlocation.bean;

import android.text.TextUtils;

import androidx.constraintlayout.core.g;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.util.CoordinateUtil;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public final class FusionLocationBean {
    /**
     * Ascending boundaries with infinite ends, so every finite accuracy falls into exactly one of
     * nine intervals; bucketIndex turns interval i into grade 8 - i.
     */
    private static final double[] ACCURACY_BUCKETS = {Double.NEGATIVE_INFINITY, 10.0d, 30.0d, 50.0d, 100.0d, 300.0d,
            500.0d, 1000.0d, 5000.0d, Double.POSITIVE_INFINITY};
    /**
     * Boundaries for the age in seconds computed by the five-argument constructor; with eight
     * intervals, interval i becomes grade 7 - i.
     */
    private static final double[] AGE_BUCKETS = {Double.NEGATIVE_INFINITY, 10.0d, 30.0d, 60.0d, 180.0d, 300.0d, 900.0d,
            1800.0d, Double.POSITIVE_INFINITY};
    /**
     * CONS_ROUGH has no entry, so looking it up gives null. SYS_CACHE outranks SDK_CACHE here, the
     * reverse of their enum levels.
     */
    public static final Map<LocationSource, Integer> SOURCE_PRIORITY = new HashMap<LocationSource, Integer>() {
        {
            put(LocationSource.NEW_POINT, 4);
            put(LocationSource.SYS_CACHE, 3);
            put(LocationSource.SDK_CACHE, 2);
            put(LocationSource.LAST_POINTS, 1);
        }
    };
    /**
     * Holds both the raw provider names and the names the constructor normalizes them to; "rough"
     * has no entry.
     */
    public static final Map<String, Integer> PROVIDER_PRIORITY = new HashMap<String, Integer>() {
        {
            put("gps", 5);
            put("mars", 5);
            put("gears", 3);
            put("ugrn", 3);
            put("fused", 2);
            put("network", 1);
            put("nlp", 1);
        }
    };
    public double accuracyScore;
    public int accuracyGrade;
    public double ageScore;
    public int timeGrade;
    /**
     * This is the caller's object, which the constructors change in place rather than copy.
     */
    public final MtLocation location;
    /**
     * This is "rough" for CONS_ROUGH sources; otherwise it is the location's provider after
     * normalization.
     */
    private final String provider;
    private int rank;
    public int[] sourceHits;
    public double sourceScore;
    private final LocationSource source;
    /**
     * describe reads the first four entries.
     */
    private int[] levels;
    public int[] providerHits;
    public double providerScore;
    public double distanceScore = 0.0d;
    public double speedScore = 0.0d;
    public double[] weights;

    /**
     * Delegates normalization first, so providerKind below sees the normalized provider name.
     */
    public FusionLocationBean(MtLocation location, LocationSource source, String fromString, String sourceName, int ntpTimeDiff) {
        this(location, source, fromString, sourceName);
        // The array has one slot per enum constant, and level - 1 picks the slot: CONS_ROUGH
        // (level 1) marks index 0, NEW_POINT (level 5) marks index 4.
        this.sourceHits = new int[LocationSource.values().length];
        this.sourceHits[this.source.getLevel() - 1] = 1;
        this.providerHits = new int[g.d(4).length];
        // The provider must be non-null, because switching on a null String throws
        // NullPointerException.
        int providerInt = providerKind(this.provider);
        this.providerHits[ProviderIndex.toIndex(providerInt) - 1] = 1;
        // Integer division gives whole seconds. A timestamp in the future gives a negative age,
        // which lands in the lowest interval and so the top grade.
        long age = (System.currentTimeMillis() - location.getTime()) / 1000;
        // network-based kinds get the time offset added to their age
        if (providerInt == 4 || providerInt == 3) {
            // The offset is added unscaled to the count of seconds.
            age += ntpTimeDiff;
        }
        double accuracy = location.getAccuracy();
        this.ageScore = 0.0d;
        this.accuracyScore = 0.0d;
        this.sourceScore = 0.0d;
        this.providerScore = 0.0d;
        // For example, an age of 45 falls in the interval (30, 60], index 2, giving a timeGrade of
        // 7 - 2 = 5.
        this.timeGrade = bucketIndex(age, AGE_BUCKETS);
        // For example, an accuracy of 25 falls in the interval (10, 30], index 2, giving an
        // accuracyGrade of 8 - 2 = 6.
        this.accuracyGrade = bucketIndex(accuracy, ACCURACY_BUCKETS);
    }

    /**
     * Renames "gps" to "mars", "nlp" to "network", and any provider containing "ugrn" or "rough"
     * to "gears". This must happen before the provider field is read below. From is filled only
     * when it is empty, and the source name overwrites only when it is non-empty.
     */
    public FusionLocationBean(MtLocation location, LocationSource source, String fromString, String sourceName) {
        String origProvider = location.getProvider();
        if ("gps".equals(origProvider)) {
            location.setProvider("mars");
        } else if ("nlp".equals(origProvider)) {
            location.setProvider("network");
        } else if (!TextUtils.isEmpty(origProvider) &&
                (origProvider.contains("ugrn") || origProvider.contains("rough"))) {
            location.setProvider("gears");
        }
        if (TextUtils.isEmpty(location.getFrom())) {
            location.setFrom(fromString);
        }
        if (!TextUtils.isEmpty(sourceName)) {
            location.setSource(sourceName);
        }
        this.location = location;
        if (source == LocationSource.CONS_ROUGH) {
            this.provider = "rough";
        } else {
            this.provider = location.getProvider();
        }
        this.source = source;
        // Type 0 is the value GeoPoint reports for WGS84 points; such locations are passed to
        // convertFromWgs84 along with their own latitude and longitude.
        if (location.getCoordinateType() == 0) {
            CoordinateUtil.convertFromWgs84(location, location.getLatitude(), location.getLongitude());
        }
    }

    /**
     * Scales by 100, rounds with Math.round, and scales back; for example, 2.346 becomes 234.6,
     * then 235, then 2.35.
     */
    public static double roundTo2Decimals(double value) {
        return Math.round(value * 100.0d) / 100.0d;
    }

    // Finds the bucket holding value; lower buckets yield higher results.
    private static int bucketIndex(double value, double[] bucketArray) {
        // Intervals are open below and closed above, so 10.0 belongs to (-inf, 10], index 0. A NaN
        // matches no interval, keeps index 0 and so gets the top grade.
        int timeBucket = 0;
        for (int i = 0; i < bucketArray.length - 1; i++) {
            if (value > bucketArray[i] && value <= bucketArray[i + 1]) {
                timeBucket = i;
                break;
            }
        }
        return (bucketArray.length - 2) - timeBucket;
    }

    /**
     * Only "gears" maps to 3. A raw "ugrn" falls through to the default 1, as do "gps", "mars" and
     * unknown names, although the constructor has already renamed providers containing "ugrn" to
     * "gears".
     */
    public static int providerKind(String provider) {
        int providerKind;
        switch (provider) {
            case "nlp":
            case "fused":
            case "network":
                providerKind = 4;
                break;
            case "gears":
                providerKind = 3;
                break;
            case "rough":
                providerKind = 2;
                break;
            default:
                providerKind = 1;
                break;
        }
        return providerKind;
    }

    /**
     * Returns -404 for a provider not listed, such as "rough", and for a NaN accuracy, since no
     * comparison holds. A null provider throws NullPointerException. For example, "mars" with
     * accuracy 25 falls in (10, 30] and gets 4.
     */
    public static int gradeByAccuracy(String provider, float accuracy) {
        int grade = -404;
        switch (provider) {
            case "nlp":
            case "network":
                if (accuracy <= 50.0f) {
                    grade = 5;
                    break;
                } else if (accuracy > 50.0f && accuracy <= 100.0f) {
                    grade = 3;
                    break;
                } else if (accuracy > 100.0f && accuracy <= 300.0f) {
                    grade = 0;
                    break;
                } else if (accuracy > 300.0f && accuracy < 500.0f) {
                    grade = -5;
                    break;
                } else if (accuracy >= 500.0f && accuracy <= 1000.0f) {
                    grade = -7;
                    break;
                } else if (accuracy > 1000.0f && accuracy < 5000.0f) {
                    grade = -10;
                    break;
                } else if (accuracy >= 5000.0f) {
                    grade = -15;
                    break;
                }
                break;
            // For example, an accuracy of 350 gets -3, while exactly 400 is graded 0 like the
            // 150–300 band.
            case "ugrn":
            case "gears":
                if (accuracy <= 30.0f) {
                    grade = 5;
                    break;
                } else if (accuracy > 30.0f && accuracy <= 60.0f) {
                    grade = 4;
                    break;
                } else if (accuracy > 60.0f && accuracy <= 100.0f) {
                    grade = 3;
                    break;
                } else if (accuracy > 100.0f && accuracy <= 150.0f) {
                    grade = 1;
                    break;
                } else if ((accuracy > 150.0f && accuracy <= 300.0f) || accuracy == 400.0f) {
                    grade = 0;
                    break;
                } else if (accuracy > 300.0f && accuracy != 400.0f) {
                    grade = -3;
                    break;
                }
                break;
            // The top two bands are tighter than for network (20 and 50 rather than 50); from 100
            // upward the bands are the same.
            case "fused":
                if (accuracy <= 20.0f) {
                    grade = 5;
                    break;
                } else if (accuracy > 20.0f && accuracy <= 50.0f) {
                    grade = 4;
                    break;
                } else if (accuracy > 50.0f && accuracy <= 100.0f) {
                    grade = 3;
                    break;
                } else if (accuracy > 100.0f && accuracy <= 300.0f) {
                    grade = 0;
                    break;
                } else if (accuracy > 300.0f && accuracy < 500.0f) {
                    grade = -5;
                    break;
                } else if (accuracy >= 500.0f && accuracy <= 1000.0f) {
                    grade = -7;
                    break;
                } else if (accuracy > 1000.0f && accuracy < 5000.0f) {
                    grade = -10;
                    break;
                } else if (accuracy >= 5000.0f) {
                    grade = -15;
                    break;
                }
                break;
            // Falls off fastest: any accuracy over 50 is already 0 or worse.
            case "gps":
            case "mars":
                if (accuracy <= 10.0f) {
                    grade = 5;
                    break;
                } else if (accuracy > 10.0f && accuracy <= 30.0f) {
                    grade = 4;
                    break;
                } else if (accuracy > 30.0f && accuracy <= 50.0f) {
                    grade = 3;
                    break;
                } else if (accuracy > 50.0f && accuracy <= 100.0f) {
                    grade = 0;
                    break;
                } else if (accuracy > 100.0f && accuracy < 500.0f) {
                    grade = -5;
                    break;
                } else if (accuracy >= 500.0f && accuracy < 1000.0f) {
                    grade = -10;
                    break;
                } else if (accuracy >= 1000.0f) {
                    grade = -15;
                    break;
                }
                break;
        }
        return grade;
    }

    /**
     * Follows the same -404 rule for unlisted providers and NaN. For example, an age of 90 gives 3
     * for "network" but -3 for "mars".
     */
    public static int gradeByAge(String provider, float age) {
        int grade = -404;
        switch (provider) {
            case "nlp":
            case "ugrn":
            case "gears":
            case "fused":
            case "network":
                if (age <= 30.0f) {
                    grade = 5;
                    break;
                } else if (age > 30.0f && age <= 60.0f) {
                    grade = 4;
                    break;
                } else if (age > 60.0f && age <= 120.0f) {
                    grade = 3;
                    break;
                } else if (age > 120.0f && age <= 300.0f) {
                    grade = 1;
                    break;
                } else if (age > 300.0f && age <= 600.0f) {
                    grade = 0;
                    break;
                } else if (age > 600.0f && age <= 1800.0f) {
                    grade = -5;
                    break;
                } else if (age > 1800.0f) {
                    grade = -10;
                    break;
                }
                break;
            case "gps":
            case "mars":
                if (age <= 10.0f) {
                    grade = 5;
                    break;
                } else if (age > 10.0f && age <= 30.0f) {
                    grade = 3;
                    break;
                } else if (age > 30.0f && age <= 60.0f) {
                    grade = 0;
                    break;
                } else if (age > 60.0f && age <= 180.0f) {
                    grade = -3;
                    break;
                } else if (age > 180.0f && age <= 300.0f) {
                    grade = -5;
                    break;
                } else if (age > 300.0f && age <= 600.0f) {
                    grade = -10;
                    break;
                } else if (age > 600.0f) {
                    grade = -15;
                    break;
                }
                break;
        }
        return grade;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    public final void setLevels(int[] levels) {
        this.levels = levels;
    }

    /**
     * Returns an empty string while levels are unset. A non-empty array with fewer than four
     * entries throws ArrayIndexOutOfBoundsException. MessageFormat applies locale number
     * formatting, so levels {1, 2, 3, 4} give "kind#1,type#2,acc#3,age#4", while 1234 would appear
     * with grouping as "1,234".
     */
    public final String describe() {
        if (this.levels == null || this.levels.length == 0) {
            return "";
        }
        return MessageFormat.format("kind#{0},type#{1},acc#{2},age#{3}", Integer.valueOf(this.levels[0]),
                Integer.valueOf(this.levels[1]), Integer.valueOf(this.levels[2]), Integer.valueOf(this.levels[3]));
    }

    public final LocationSource getSource() {
        return this.source;
    }

    public final String getProvider() {
        return this.provider;
    }

    public final int getRank() {
        return this.rank;
    }

    public final int getCoordinateType() {
        return this.location != null ? this.location.getCoordinateType() : -1;
    }

    /**
     * Levels are 1-based and follow declaration order; the five-argument constructor uses level -
     * 1 as the index into sourceHits.
     */
    public enum LocationSource {
        CONS_ROUGH(1),
        SYS_CACHE(2),
        SDK_CACHE(3),
        LAST_POINTS(4),
        NEW_POINT(5);

        private final int level;

        LocationSource(int level) {
            this.level = level;
        }

        public final int getLevel() {
            return this.level;
        }
    }
}
