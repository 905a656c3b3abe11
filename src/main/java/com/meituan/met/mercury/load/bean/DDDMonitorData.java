/*
 * Records timing, size and outcome figures for one load: its start and end times, the strategy,
 * each request attempt in requestData and each download task in downloadTaskData with per-stage
 * timestamps. Fields are public and written directly by callers, and setFailReason stores a result
 * code together with a source. toJson serialises the record through JsonUtils. copy returns a
 * snapshot whose two lists are new lists of cloned entries, so later edits to the original's lists
 * or entries do not reach the copy, while loadStrategy and the strings are shared references.
 */
package com.meituan.met.mercury.load.bean;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.meituan.met.mercury.load.core.DDLoadStrategy;
import com.meituan.met.mercury.load.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>MC监控数据类</p>
 * */
@Keep
public class DDDMonitorData implements Cloneable {

    public long loadStart;//mc整体加载开始时间点

    public DDLoadStrategy loadStrategy;//加载策略

    public String downloadType;//展示插件包下载类型

    /**
     * Starts at -1 rather than 0, so an unset value can be told apart from a real size of zero.
     */
    public long downloadLengthForSuccess = -1;//最终下载到的数据大小

    /**
     * Same -1 convention as downloadLengthForSuccess.
     */
    public long bundleSize = -1;//bundle包总大小

    public List<RequestData> requestData;//请求的时间点，可能多次请求

    public long requestCost;//所有请求总耗时

    public String source;//当前从哪加载的数据

    public String curResumedActivityName;//当前resumed 的activity 名称

    public String curUriForActivity;//当前Uri

    public List<DownloadTaskMonitorData> downloadTaskData;

    public long downloadTaskCost;

    public int code;

    public long loadEnd;

    /**
     * Overwrites both code and source in one call; source is the same field that otherwise names
     * where data was loaded from, so whichever write happens last wins.
     */
    public void setFailReason(int code, String source) {
        this.code = code;
        this.source = source;
    }

    /**
     * Any exception from JsonUtils is caught and its toString returned instead, so callers never
     * see a serialisation exception, but the text they get back may not be JSON.
     */
    public String toJson() {
        try {
            return JsonUtils.toJson(this);
        } catch (Exception e) {
            return e.toString();
        }
    }

    @Override
    protected DDDMonitorData clone() throws CloneNotSupportedException {
        // super.clone copies every field shallowly, so at this point both lists are still shared
        // with the original and are replaced below.
        DDDMonitorData data = (DDDMonitorData) super.clone();
        if (requestData != null) {
            int size = requestData.size();
            // Presized to the source size; null entries are skipped, so the copy can be shorter.
            // Example: [a, null, b] becomes [a', b'] with a' and b' cloned.
            ArrayList<RequestData> list = new ArrayList<>(size);
            for (RequestData dat : requestData) {
                if (dat != null) {
                    list.add(dat.clone());
                }
            }
            data.requestData = list;
        }
        if (downloadTaskData != null) {
            int size = downloadTaskData.size();
            // Same treatment as requestData: a new list, cloned entries, and nulls dropped.
            ArrayList<DownloadTaskMonitorData> list = new ArrayList<>(size);
            for (DownloadTaskMonitorData dat : downloadTaskData) {
                if (dat != null) {
                    list.add(dat.clone());
                }
            }
            data.downloadTaskData = list;
        }
        return data;
    }

    /**
     * 返回一个拷贝该对象的{@link DDDMonitorData}
     *
     * @return 拷贝的对象
     */
    @Nullable
    public DDDMonitorData copy() {
        try {
            // This class and both entry classes implement Cloneable, so Object.clone does not
            // throw for them; null comes back only if a CloneNotSupportedException is raised.
            return clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // curResumedActivityName and curUriForActivity are printed under the shorter keys
        // curActName and curUri.
        return "DDDMonitorData{" +
                "loadStart=" + loadStart +
                ", loadStrategy=" + loadStrategy +
                ", downloadType='" + downloadType + '\'' +
                ", downloadLengthForSuccess=" + downloadLengthForSuccess +
                ", bundleSize=" + bundleSize +
                ", requestData=" + requestData +
                ", requestCost=" + requestCost +
                ", source='" + source + '\'' +
                ", curActName=" + curResumedActivityName +
                ", curUri=" + curUriForActivity +
                ", downloadTaskData=" + downloadTaskData +
                ", downloadTaskCost=" + downloadTaskCost +
                ", code=" + code +
                ", loadEnd=" + loadEnd +
                '}';
    }

    /**
     * One request attempt. A shallow clone gives a full copy here because its fields are
     * primitives and a String, which cannot change.
     */
    @Keep
    public static class RequestData implements Cloneable {

        public long requestEnqueued;

        public long requestStart;

        public long requestEnd;

        public String source;

        @Override
        protected RequestData clone() throws CloneNotSupportedException {
            return (RequestData) super.clone();
        }

        @Override
        public String toString() {
            // source is left out of this text even though the field exists.
            return "RequestData{" +
                    "requestEnqueued=" + requestEnqueued +
                    ", requestStart=" + requestStart +
                    ", requestEnd=" + requestEnd +
                    '}';
        }
    }

    /**
     * One download task with enqueue, task, file, patch, unzip and MD5 timings. A plain field copy
     * is enough to clone it, since every field is a primitive or a String.
     */
    @Keep
    public static class DownloadTaskMonitorData implements Cloneable {

        public String taskType;

        public long downloadTaskEnqueued;//入队时间

        public long downloadTaskStart;//具体的Task start 时间

        public long downloadFileStart;//下载Task中，实际下载文件开始时间

        public long downloadFileEnd;

        public long patchStart;//增量文件开始时间

        public long patchEnd;

        public long unzipStart;//解压zip开始时间

        public long unzipEnd;

        public long downloadTaskEnd;

        /**
         * -1 again marks a size that was never set, as in the outer class.
         */
        public long downloadedLength = -1;//task中已成功下载的总大小

        public long bundleSize = -1;//task中需要下载的bundle包的总大小
        public long finalMD5Cost;

        public long downloadMD5Cost;

        public int code;

        public String message;

        @Override
        protected DownloadTaskMonitorData clone() throws CloneNotSupportedException {
            return (DownloadTaskMonitorData) super.clone();
        }

        @Override
        public String toString() {
            return "DownloadTaskMonitorData{" +
                    "taskType=" + taskType +
                    ", downloadTaskEnqueued=" + downloadTaskEnqueued +
                    ", downloadTaskStart=" + downloadTaskStart +
                    ", downloadFileStart=" + downloadFileStart +
                    ", downloadFileEnd=" + downloadFileEnd +
                    ", patchStart=" + patchStart +
                    ", patchEnd=" + patchEnd +
                    ", unzipStart=" + unzipStart +
                    ", unzipEnd=" + unzipEnd +
                    ", downloadTaskEnd=" + downloadTaskEnd +
                    ", finalMD5Cost=" + finalMD5Cost +
                    ", downloadMD5Cost=" + downloadMD5Cost +
                    ", downloadedLength=" + downloadedLength +
                    ", bundleSize=" + bundleSize +
                    ", code=" + code +
                    ", message='" + message + '\'' +
                    '}';
        }
    }
}
