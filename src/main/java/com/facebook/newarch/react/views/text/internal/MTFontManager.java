/*
 * Keeps a process-wide registry of typefaces loaded from font files, keyed by integer id and
 * grouped by family name. registerFont loads a file once per id and records it; getTypeface then
 * resolves an id plus requested style and weight to a Typeface. When no exact match exists, it
 * synthesizes a variant from the registered face. Both maps live in the singleton returned by
 * getInstance, so fonts must be registered before lookups can find them; unknown ids fall back to
 * Typeface.DEFAULT.
 */
package com.facebook.newarch.react.views.text.internal;

import android.graphics.Typeface;
import android.os.Build;
import android.os.LocaleList;

import com.facebook.newarch.annotations.DoNotStrip;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

public class MTFontManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile MTFontManager instance;

    /**
     * Integer id to FontEntry; raw types, so keys are autoboxed Integers and callers cast on read.
     */
    private final HashMap typefaceById = new HashMap();
    /**
     * Family name to the set of ids registered under it; getTypeface uses the set size to detect
     * families with several faces.
     */
    private final HashMap idsByFamily = new HashMap();
    private boolean enabled = true;

    private static final class FontEntry {
        Typeface typeface;
        int style;
        String familyName;

        FontEntry(Typeface typeface, int style, String familyName) {
            this.typeface = typeface;
            this.style = style;
            this.familyName = familyName;
        }
    }

    public static MTFontManager getInstance() {
        if (instance == null) {
            synchronized (MTFontManager.class) {
                if (instance == null) {
                    instance = new MTFontManager();
                }
            }
        }
        return instance;
    }

    private MTFontManager() {
        // Private constructor
    }

    private native static boolean nativeInitialize();

    /**
     * Language tags for the user's preferred locales: the full adjusted list on API 24 and up,
     * otherwise only the single default locale.
     */
    @DoNotStrip
    public static String getDefaultLocaleList() {
        // Return the default list of preferred locales as language tags
        String tags = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tags = LocaleList.getAdjustedDefault().toLanguageTags();
        } else {
            Locale locale = Locale.getDefault();
            tags = locale.toLanguageTag();
        }
        return tags;
    }

    /**
     * The first registration of an id wins; later calls with the same id are ignored even if the
     * path differs. Any exception is swallowed, leaving the id unregistered.
     */
    public final void registerFont(int typefaceId, int ttcIndex, int weight, int style, String familyName, String path, String variationSettings, boolean useHinting) {
        try {
            // already registered
            if (typefaceById.get(typefaceId) != null) {
                return;
            }

            Typeface typeface;
            // On API 26 and up, the builder applies the collection index, variation settings,
            // weight and italic flag; older devices load the file plain and ignore all of these.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Typeface.Builder builder = new Typeface.Builder(path);
                builder.setTtcIndex(ttcIndex);

                if (variationSettings != null && !variationSettings.isEmpty()) {
                    builder.setFontVariationSettings(variationSettings);
                }

                builder.setWeight(weight);

                // Styles 2 and 3 are treated as italic, matching Typeface.ITALIC and BOLD_ITALIC.
                boolean isItalic = style == 2 || style == 3;
                builder.setItalic(isItalic);

                typeface = builder.build();
            } else {
                typeface = Typeface.createFromFile(path);
            }

            if (typeface != null) {
                typefaceById.put(typefaceId, new FontEntry(typeface, style, familyName));

                // Faces with an empty family name are stored by id but not grouped, so they never
                // count toward a shared family.
                if (!familyName.isEmpty()) {
                    if (idsByFamily.get(familyName) == null) {
                        idsByFamily.put(familyName, new HashSet());
                    }

                    Set idsByFamily2 = (Set) idsByFamily.get(familyName);
                    Objects.requireNonNull(idsByFamily2);
                    idsByFamily2.add(typefaceId);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * A known id whose family has more than one face is returned as-is for non-italic requests, as
     * is any entry whose stored style equals the request. Otherwise, for styles 1 to 3, a variant
     * is derived from the entry or DEFAULT; style 0 returns the base unchanged, and any exception
     * yields DEFAULT.
     */
    public final Typeface getTypeface(int typefaceId, int style, int weight) {
        boolean italic = (style == 2 || style == 3);
        boolean bold = (style == 0 || style == 2);

        try {
            Typeface typeface = Typeface.DEFAULT;

            FontEntry entry = (FontEntry) typefaceById.get(typefaceId);
            if (entry != null) {
                typeface = entry.typeface;
                Set idsByFamily2 = (Set) idsByFamily.get(entry.familyName);
                if (idsByFamily2 == null) {
                    idsByFamily2 = new HashSet();
                }
                Objects.requireNonNull(idsByFamily2);
                boolean sharedFamily = idsByFamily2.size() > 1;
                if (sharedFamily && !italic) {
                    return typeface;
                } else {
                    // Membership in a shared family forces the bold flag, which later makes
                    // synthesis keep the base weight.
                    bold = bold || sharedFamily;
                    if (entry.style == style) {
                        return typeface;
                    }
                }
            }

            if (style >= 1 && style <= 3) {
                // Example: style 3 requested from a single-family face whose own style is 0. Since
                // 0 & 3 is 0 and bold is false, boldFake is false, so on API 28 and up the
                // requested weight is applied with italic true.
                boolean boldFake = (typeface.getStyle() != 2 && (typeface.getStyle() & style) > 0) || bold;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    return Typeface.create(typeface, boldFake ? typeface.getWeight() : weight, italic);
                }

                // Before API 28, only style constants are available: bold (1) and bold-italic (3)
                // are applied only when boldFake is false, while italic (2) is always applied.
                switch (style) {
                    case 0:
                    default:
                        // do nothing
                        break;
                    case 1:
                        if (!boldFake) {
                            typeface = Typeface.create(typeface, 1);
                        }
                        break;
                    case 2:
                        typeface = Typeface.create(typeface, 2);
                        break;
                    case 3:
                        if (!boldFake) {
                            typeface = Typeface.create(typeface, 3);
                        }
                        break;
                }
            }
            return typeface;
        } catch (Exception e) {
            return Typeface.DEFAULT;
        }
    }

    public final boolean getEnabled() {
        return this.enabled;
    }
}
