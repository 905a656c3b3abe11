/* Stand-in for React Native (not served): the inspector's link to the packager; none is made here. */
package com.facebook.react.devsupport;

public class InspectorPackagerConnection {
    /** The state of the bundle the inspector shows. */
    public static class BundleStatus {
        public Boolean isLastDownloadSucess;
        public Long updateTimestamp;

        public BundleStatus() {
            this(false, -1L);
        }

        public BundleStatus(Boolean isLastDownloadSucess, Long updateTimestamp) {
            this.isLastDownloadSucess = isLastDownloadSucess;
            this.updateTimestamp = updateTimestamp;
        }
    }

    /** Gives the current bundle state. */
    public interface BundleStatusProvider {
        BundleStatus getBundleStatus();
    }
}
