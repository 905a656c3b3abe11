/*
 * Accumulates memory readings for one page or process visit and reports them as a MetricsEvent.
 * Each setMemoryValues call adds the heap figure to a running sum and peak and overwrites the PSS
 * figures with the latest reading; getValue divides the sum by the reading count. buildMap gathers
 * these under the instance lock, and putMetrics places them as the single entry of the record's
 * metrics array.
 */
package com.meituan.metrics.sampler.memory;

import com.meituan.metrics.model.MetricsEvent;
import com.meituan.metrics.sampler.SampleFormat;
import com.meituan.metrics.util.MetricsBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Memory of a page visit: each reading (KB; -1 when unknown) updates the average and peak of the
 * used heap and the PSS figures; the record's value is the average used heap.
 */
public class MemorySample extends MetricsEvent {
    /** 1 process, 2 page. */
    public int type = 1;
    public String pageId;
    protected String sessionId;
    /**
     * Fixed at construction and reported as max beside the readings.
     */
    private final int memoryMax;
    private String pageName;
    private String maxPage;
    private int activityCount;
    private int readings;
    private long heapSum;
    private int heapPeak;
    /**
     * The PSS figures start at -1 and hold only the latest reading, not an average.
     */
    private int totalPss = -1;
    private int javaHeap = -1;
    private int nativeHeap = -1;
    private int code = -1;
    private int stack = -1;
    private int graphics = -1;
    private int pssMb = -1;
    private int otherPrivate = -1;
    private boolean sampling;

    public MemorySample(int memoryMax) {
        this(null, memoryMax);
    }

    public MemorySample(String pageName, int memoryMax) {
        this.pageName = pageName;
        this.memoryMax = memoryMax;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setActivityCount(int count) {
        this.activityCount = count;
    }

    public void startSampling() {
        sampling = true;
    }

    public void stopSampling() {
        sampling = false;
    }

    /** Readings are kept whether or not sampling is on; this closes the visit's figures. */
    public void finishSampling() {
        sampling = false;
    }

    public synchronized void setMemoryValues(int totalPss, int javaHeap, int nativeHeap, int code, int stack,
                                             int graphics, int heapKb, int pssMb, int otherPrivate) {
        readings++;
        // Negative heap readings add 0 but still count as readings, so readings of 100, -1 and 200
        // KB average 100.
        heapSum += Math.max(0, heapKb);
        // The peak starts at 0, so maxPage stays null until a positive heap reading arrives; a
        // later equal reading keeps the first page.
        if (heapKb > heapPeak) {
            heapPeak = heapKb;
            maxPage = pageName;
        }
        this.totalPss = totalPss;
        this.javaHeap = javaHeap;
        this.nativeHeap = nativeHeap;
        this.code = code;
        this.stack = stack;
        this.graphics = graphics;
        this.pssMb = pssMb;
        this.otherPrivate = otherPrivate;
    }

    public String getMetricName() {
        return "mobile.memory.page";
    }

    /** Average used heap (KB) over the readings, 0 without readings. */
    public synchronized double getValue() {
        return readings == 0 ? 0 : (double) heapSum / readings;
    }

    public int getMemoryMax() {
        return memoryMax;
    }

    public String getMaxPage() {
        return maxPage;
    }

    public int getReadings() {
        return readings;
    }

    public int getHeapPeak() {
        return heapPeak;
    }

    @Override
    public String getMetricType() {
        return getMetricName();
    }

    @Override
    public double getMetricValue() {
        return getValue();
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public boolean isValid() {
        // A record with no readings is invalid, which separates an empty visit from one whose
        // readings average 0.
        return readings > 0;
    }

    public Map<String, Object> getDataMap() {
        return buildMap(true);
    }

    /**
     * Built under the same lock as setMemoryValues, so the map never mixes two readings; withPage
     * adds the page name and id.
     */
    protected synchronized Map<String, Object> buildMap(boolean withPage) {
        Map<String, Object> map = new HashMap<>();
        map.put("avg", getValue());
        map.put("peak", heapPeak);
        map.put("max", memoryMax);
        map.put("totalPss", totalPss);
        map.put("javaHeap", javaHeap);
        map.put("nativeHeap", nativeHeap);
        map.put("code", code);
        map.put("stack", stack);
        map.put("graphics", graphics);
        map.put("pssMb", pssMb);
        map.put("otherPrivate", otherPrivate);
        map.put("activityCount", activityCount);
        if (withPage) {
            map.put("pageName", pageName);
            map.put("pageId", pageId);
        }
        return map;
    }

    @Override
    public void putMetrics(JSONObject json) throws JSONException {
        JSONArray metrics = new JSONArray();
        // The value is formatted to at most two decimals, so an average of 1234.567 is sent as
        // 1234.57, while the map keeps the unrounded double.
        metrics.put(MetricsBuilder.build(getMetricName(), SampleFormat.formatter.format(getValue()),
                new JSONObject(buildMap(true)), sessionId));
        json.put("metrics", metrics);
    }
}
