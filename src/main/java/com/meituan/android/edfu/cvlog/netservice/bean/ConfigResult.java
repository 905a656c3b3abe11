package com.meituan.android.edfu.cvlog.netservice.bean;

/**
 * The server's answer to the config request: the upload settings of one project and group.
 */
public class ConfigResult {
    private Config result;

    public Config getResult() {
        return result;
    }

    /** Upload flag and sampling limits (seconds, JPEG quality, frame count, pixel width). */
    public static class Config {
        private boolean upload;
        private int timeout;
        private int imagequality;
        private int interval;
        private int maxframe;
        private int imagewidth;

        public boolean getUpload() {
            return upload;
        }

        public int getTimeout() {
            return timeout;
        }

        public int getImagequality() {
            return imagequality;
        }

        public int getInterval() {
            return interval;
        }

        public int getMaxframe() {
            return maxframe;
        }

        public int getImagewidth() {
            return imagewidth;
        }
    }
}
