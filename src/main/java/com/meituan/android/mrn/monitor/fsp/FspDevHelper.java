/*
 * Draws a developer overlay of first-screen paint (FSP) timing on a ReactRootView and can show a
 * text popup over it. The constructor holds the root view weakly and loads the stored switch into
 * the static enable. isEnable also requires a non-online build, and every public method except
 * setFspTime checks it. renderExtra groups the reported view rectangles by cost time in rectMap,
 * indexes each one by view tag in tagMap, and invalidates the root view. onDraw then paints each
 * group's rectangles and time labels onto the canvas it receives, updateImageTime adds an image
 * time to a tagged entry, and setFspTime chooses which group gets the highlight color.
 */
package com.meituan.android.mrn.monitor.fsp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.react.ReactRootView;
import com.meituan.android.mrn.common.MRNCIPStorageCenter;
import com.meituan.android.mrn.debug.Environments;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FspDevHelper {

    /**
     * Static, so it is shared by all instances; each constructor given a non-null view overwrites
     * it, and the last one created decides for all.
     */
    public static boolean enable = false;
    public static final String KEY_FSPDEV_ENABLE = "fsp_dev_enable";
    private WeakReference<ReactRootView> rootViewWeakReference;
    /**
     * Keyed by cost time in insertion order, so groups are drawn in the order first reported.
     * Repeated reports with the same cost time append to that group's list.
     */
    private final Map<Long, List<ExtraInfo>> rectMap = new LinkedHashMap<>();

    /**
     * Holds only the latest entry for each view tag. A later report for the same tag replaces it
     * here, while the older entry stays in rectMap.
     */
    private final Map<Integer, ExtraInfo> tagMap = new LinkedHashMap<>();

    /**
     * The rectMap group whose key equals this value is drawn in the highlight color; the default
     * is 0.
     */
    private long fspTime;

    /**
     * One recorded rectangle. imageTime stays 0 until updateImageTime sets it, and a positive
     * value changes both the label and its color.
     */
    private static class ExtraInfo {
        public int tag;
        public Rect rect;
        public long costTime;
        public boolean isValid;

        public long imageTime;
    }

    /**
     * A null view leaves the weak reference null and enable unchanged, so renderExtra and
     * showDebugInfoKit return early.
     */
    public FspDevHelper(ReactRootView reactRootView) {
        if (reactRootView == null) {
            return;
        }
        this.rootViewWeakReference = new WeakReference<>(reactRootView);
        enable = ifFspDevEnable(reactRootView.getContext());
    }

    /**
     * Returns screen coordinates. For example, a view at (100, 200) that is 50 wide and 30 high
     * gives Rect(100, 200, 150, 230).
     */
    public Rect getRect(View mView) {
        if (!isEnable()) {
            return null;
        }

        if (mView == null) {
            return null;
        }

        int[] loc = new int[2];
        int[] location = loc;
        mView.getLocationOnScreen(location);
        return new Rect(location[0], location[1],
                location[0] + mView.getWidth(),
                location[1] + mView.getHeight());
    }

    public void onDraw(Canvas canvas) {
        if (!isEnable()) {
            return;
        }

        if (rectMap.size() <= 0) {
            return;
        }

        try {
            for (Map.Entry<Long, List<ExtraInfo>> mapEntry : rectMap.entrySet()) {
                List<ExtraInfo> rects = mapEntry.getValue();
                if (rects == null) {
                    continue;
                }
                // The paints are rebuilt for each group before its rectangles are drawn.
                Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                rectPaint.setStyle(Paint.Style.STROKE);
                rectPaint.setStrokeWidth(6);

                Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setTextSize(30);
                textPaint.setStrokeWidth(6);
                textPaint.setFakeBoldText(true);

                Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                fillPaint.setColor(Color.parseColor("#000000"));
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setAlpha(100);

                for (int i = 0; i < rects.size(); i++) {
                    ExtraInfo mRect = rects.get(i);
                    Rect rect = mRect.rect;

                    // Stroke and text use one color for the fspTime group and another for other
                    // groups. A positive imageTime then overrides the text color.
                    if ((long) mapEntry.getKey() == fspTime) {
                        rectPaint.setColor(Color.parseColor("#FF0000"));
                        textPaint.setColor(Color.parseColor("#FF0000"));
                    } else {
                        rectPaint.setColor(Color.parseColor("#00FF00"));
                        textPaint.setColor(Color.parseColor("#00FF00"));
                    }
                    if (mRect.imageTime > 0) {
                        textPaint.setColor(Color.parseColor("#663366"));
                    }

                    canvas.drawRect(rect, rectPaint);
                    // Ascent is negative, so fontHeight is usually negative, and subtracting half
                    // of it moves the baseline down to center the text. For example, with top 100,
                    // bottom 200, ascent -28 and descent 7, fontHeight is -21 and textY is 150 +
                    // 10 = 160.
                    int fontHeight = (int) (textPaint.descent() + textPaint.ascent());
                    int textY = rect.top + (rect.bottom - rect.top) / 2 - fontHeight / 2;
                    String text = "" + mRect.costTime;
                    // The label is the cost time, or "imageTime/costTime" such as "120/300" once
                    // an image time is known.
                    if (mRect.imageTime > 0) {
                        text = mRect.imageTime + "/" + mRect.costTime;
                    }
                    int width = (int) textPaint.measureText(text);
                    int textX = rect.left + (rect.right - rect.left) / 2 - width / 2;

                    // The dark strip behind the text is widened equally on both sides when the
                    // text is wider than the rectangle. For example, text 120 wide over a
                    // rectangle 80 wide gives d = 20. Because fontHeight is negative, the strip
                    // lies just above the baseline.
                    if (width > rect.right - rect.left) {
                        int d = (width - (rect.right - rect.left)) / 2;
                        canvas.drawRect(rect.left - d, textY + 5, rect.right + d, textY + fontHeight - 5, fillPaint);
                    } else {
                        canvas.drawRect(rect.left, textY + 5, rect.right, textY + fontHeight - 5, fillPaint);
                    }

                    canvas.drawText(text, textX, textY, textPaint);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Each map entry becomes an ExtraInfo that is appended to the list for costTime (created on
     * first use) and indexed by its tag. The root view is then invalidated so the overlay redraws.
     */
    public void renderExtra(Map<Integer, Rect> rectMap, long costTime, boolean isValid, boolean isFSP) {
        if (!isEnable()) {
            return;
        }

        if (rectMap.size() <= 0) {
            return;
        }

        if (this.rootViewWeakReference == null || this.rootViewWeakReference.get() == null) {
            return;
        }

        List<ExtraInfo> rect = this.rectMap.get(costTime);
        if (rect == null) {
            rect = new ArrayList<>();
            this.rectMap.put(costTime, rect);
        }

        Set<Map.Entry<Integer, Rect>> entries = rectMap.entrySet();
        Iterator<Map.Entry<Integer, Rect>> iterator = entries.iterator();

        while (iterator.hasNext()) {
            Map.Entry<Integer, Rect> next = iterator.next();
            ExtraInfo extraInfo = new ExtraInfo();
            extraInfo.tag = next.getKey();
            extraInfo.rect = next.getValue();
            extraInfo.costTime = costTime;
            extraInfo.isValid = isValid;

            rect.add(extraInfo);

            this.tagMap.put(next.getKey(), extraInfo);
        }

        ReactRootView reactRootView = this.rootViewWeakReference.get();
        if (reactRootView != null) {
            reactRootView.invalidate();
        }
    }

    /**
     * Builds a new popup on every call and shows it at the right-center of the root view. The
     * popup takes no focus and can be closed by touching outside it, and earlier popups are not
     * closed here.
     */
    public void showDebugInfoKit(String text) {
        if (this.rootViewWeakReference == null || !isEnable()) {
            return;
        }

        View rootView = this.rootViewWeakReference.get();
        if (rootView == null) {
            return;
        }

        Context context = rootView.getContext();
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView textView = new TextView(context);
        textView.setPadding(10, 10, 10, 10);
        textView.setBackgroundColor(Color.argb(0x80, 0x00, 0x00, 0x00 ));
        textView.setTextColor(Color.WHITE);
        textView.setText(text);
        layout.addView(textView);


        PopupWindow infoPopupWindow = new PopupWindow(layout,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        infoPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        infoPopupWindow.setFocusable(false);
        infoPopupWindow.setOutsideTouchable(true);

        infoPopupWindow.showAtLocation(
                rootView,
                Gravity.RIGHT | Gravity.CENTER,
                0,0);

    }

    /**
     * Only the latest entry for that tag is updated, and an unknown tag is ignored. No redraw is
     * requested, so the new label appears on the next draw.
     */
    public void updateImageTime(int tag, long cost) {
        if (!isEnable()) {
            return;
        }

        ExtraInfo extraInfo = this.tagMap.get(tag);
        if (extraInfo != null) {
            extraInfo.imageTime = cost;
        }
    }

    /**
     * Any failure reading the stored switch counts as disabled.
     */
    private static boolean ifFspDevEnable(final Context context){
        try{
            return MRNCIPStorageCenter.getBoolean(context, KEY_FSPDEV_ENABLE, false);
        }catch(Exception e){
            return false;
        }
    }

    public boolean isEnable() {
        return enable && !Environments.getApkOnline();
    }

    /**
     * Takes effect at the next draw; no redraw is requested here.
     */
    public void setFspTime(long fspTime) {
        this.fspTime = fspTime;
    }
}
