/*
 * Collects timings for the map's first rendered frame (EGL context and surface setup, per-frame
 * render and swap costs, swap error codes, invalid frame count and thread handoff times), then
 * formats them into one string for ReportHelper. Time fields start at -1 to mean not recorded, and
 * the methods that take a start time ignore a non-positive value, leaving the field as it was. The
 * record is Parcelable so attachToMessage can carry it in a Message bundle, and the Parcel
 * constructor reads fields back in exactly the order writeToParcel writes them.
 */
package com.sankuai.meituan.mapsdk.mt.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.sankuai.meituan.mapsdk.mapcore.report.ReportHelper;
import com.sankuai.meituan.mapsdk.maps.model.EngineType;

import java.util.ArrayList;

/**
 * Durations are whole milliseconds taken from the wall clock, with long differences narrowed to
 * int.
 */
public final class FirstFrameTimeRecord implements Parcelable {
    public boolean everPaused;
    public int eglCreateSurfaceCost;
    public int createEglContextCost;
    public ArrayList mapRenderCosts;
    public int totalConsumeTime;
    public int toMainThreadTime;
    public long toChildThreadStartTime;
    public ArrayList eglSwapCosts;
    public int invalidFrameCount;
    public ArrayList eglSwapErrorCodes;
    public long onResumeStartTime;
    public static final Parcelable.Creator<FirstFrameTimeRecord> CREATOR = new Parcelable.Creator<FirstFrameTimeRecord>() {
        @Override
        public FirstFrameTimeRecord createFromParcel(Parcel in) {
            return new FirstFrameTimeRecord(in);
        }

        @Override
        public FirstFrameTimeRecord[] newArray(int size) {
            return new FirstFrameTimeRecord[size];
        }
    };

    /**
     * A null message is ignored; otherwise setData replaces any bundle the message already had
     * with the send time and this record.
     */
    public final void attachToMessage(Message msg) {
        if (msg != null) {
            Bundle data = new Bundle();
            data.putLong("switch_threads_start_time", System.currentTimeMillis());
            data.putParcelable("first_frame_time_record", (Parcelable)this);
            msg.setData(data);
        }

    }

    /**
     * Cost is the time from the given start until now, e.g. a start 30 ms ago stores 30.
     */
    public final void recordCreateEglContext(long startTime) {
        if (startTime > 0L) {
            this.createEglContextCost = (int)(System.currentTimeMillis() - startTime);
        }

    }

    public final void recordEglCreateSurface(long startTime) {
        if (startTime > 0L) {
            this.eglCreateSurfaceCost = (int)(System.currentTimeMillis() - startTime);
        }

    }

    /**
     * Appends one entry per call, so the list keeps swaps in the order they were recorded.
     */
    public final void addEglSwapCost(long startTime) {
        if (startTime > 0L) {
            this.eglSwapCosts.add((int)(System.currentTimeMillis() - startTime));
        }

    }

    /**
     * Takes a finished cost rather than a start time, and records it even when zero or negative.
     */
    public final void addMapRenderCost(long cost) {
        this.mapRenderCosts.add((int)cost);
    }

    /**
     * A non-positive start is ignored, leaving -1, which later blocks recordTotalConsumeTime.
     */
    public final void recordOnResumeStartTime(long startTime) {
        if (startTime <= 0L) {
            return;
        }

        this.onResumeStartTime = startTime;
    }

    /**
     * Needs a prior recordOnResumeStartTime; without it the total stays -1 and report sends
     * nothing.
     */
    public final void recordTotalConsumeTime() {
        if (this.onResumeStartTime > 0L) {
            this.totalConsumeTime = (int)(System.currentTimeMillis() - this.onResumeStartTime);
        }

    }

    /**
     * Stored as given with no check; report uses it only when both it and the resume start are
     * positive.
     */
    public final void recordToChildThreadStartTime(long startTime) {
        this.toChildThreadStartTime = startTime;
    }

    public final void recordToMainThreadTime(int costInMillisecond) {
        this.toMainThreadTime = costInMillisecond;
    }

    public final void addEglSwapErrorCode(int errorCode) {
        this.eglSwapErrorCodes.add(errorCode);
    }

    public final void incrementInvalidFrameCount() {
        this.invalidFrameCount++;
    }

    /**
     * Builds the report only when a total time was recorded; otherwise it returns without calling
     * ReportHelper.
     */
    public final void report(Context ctx, int renderType, boolean isReuseEngineMode, boolean mapConstructorHasReturned, EngineType apiType, String mapId, int numOfRef) {
        String report;
        if (this.totalConsumeTime <= 0) {
            report = null;
        } else {
            String basicInfo = "platform=" + apiType + ", renderType=" + renderType + ", totalConsumeTime=" + this.totalConsumeTime + ", onResumeStartTime=" + this.onResumeStartTime;
            String toChildThreadTime = basicInfo;
            // The offset to the child thread is relative to the resume start, e.g. starts of 1000
            // and 1040 give toChildThread=40.
            if (this.toChildThreadStartTime > 0L && this.onResumeStartTime > 0L) {
                toChildThreadTime = basicInfo + ", toChildThread=" + (this.toChildThreadStartTime - this.onResumeStartTime);
            }

            String glInfo = toChildThreadTime + ", createEglContext=" + this.createEglContextCost + ", eglCreateSurface=" + this.eglCreateSurfaceCost + ", mapRenderCost=" + this.mapRenderCosts + ", eglSwapCost=" + this.eglSwapCosts + ", invalidFrameCount=" + this.invalidFrameCount + ", eglSwapErrorCodes=" + this.eglSwapErrorCodes + ", isReuseEngineMode=" + isReuseEngineMode + ", refCount=" + numOfRef + ", everPaused=" + this.everPaused;
            String inforWithToMainThread = glInfo;
            // The main-thread handoff time is included only in reuse-engine mode.
            if (isReuseEngineMode) {
                inforWithToMainThread = glInfo + ", toMainThread=" + this.toMainThreadTime;
            }

            report = inforWithToMainThread;
        }

        if (report == null) {
            return;
        }

        // The first flag marks a total over 125 ms; the second holds only in reuse mode when the
        // map constructor has not returned and the map was never paused.
        ReportHelper.reportFirstFrame(ctx, apiType, mapId, report, (float)this.totalConsumeTime > 125.0F, isReuseEngineMode && !mapConstructorHasReturned && !this.everPaused, this.totalConsumeTime);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor field for field;
     * changing one without the other misreads every field after it.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.everPaused ? (byte)1 : (byte)0);
        dest.writeInt(this.eglCreateSurfaceCost);
        dest.writeInt(this.createEglContextCost);
        dest.writeList(this.mapRenderCosts);
        dest.writeInt(this.totalConsumeTime);
        dest.writeInt(this.toMainThreadTime);
        dest.writeLong(this.toChildThreadStartTime);
        dest.writeList(this.eglSwapCosts);
        dest.writeInt(this.invalidFrameCount);
        dest.writeList(this.eglSwapErrorCodes);
        dest.writeLong(this.onResumeStartTime);
    }

    /**
     * Starts each time field at -1 so report and the record methods can tell a missing value from
     * a real one.
     */
    public FirstFrameTimeRecord(boolean everPaused) {
        this.onResumeStartTime = -1L;
        this.eglCreateSurfaceCost = -1;
        this.toChildThreadStartTime = -1L;
        this.createEglContextCost = -1;
        this.mapRenderCosts = new ArrayList();
        this.totalConsumeTime = -1;
        this.eglSwapCosts = new ArrayList();
        this.toMainThreadTime = -1;
        this.invalidFrameCount = 0;
        this.everPaused = everPaused;
        this.eglSwapErrorCodes = new ArrayList();
    }

    /**
     * Reads fields back in write order; each list is rebuilt empty and then filled using the
     * Integer class loader.
     */
    public FirstFrameTimeRecord(Parcel in) {
        this.everPaused = in.readByte() != (byte)0;
        this.eglCreateSurfaceCost = in.readInt();
        this.createEglContextCost = in.readInt();
        this.mapRenderCosts = new ArrayList();
        in.readList(this.mapRenderCosts, Integer.class.getClassLoader());
        this.totalConsumeTime = in.readInt();
        this.toMainThreadTime = in.readInt();
        this.toChildThreadStartTime = in.readLong();
        this.eglSwapCosts = new ArrayList();
        in.readList(this.eglSwapCosts, Integer.class.getClassLoader());
        this.invalidFrameCount = in.readInt();
        this.eglSwapErrorCodes = new ArrayList();
        in.readList(this.eglSwapErrorCodes, Integer.class.getClassLoader());
        this.onResumeStartTime = in.readLong();
    }
}
