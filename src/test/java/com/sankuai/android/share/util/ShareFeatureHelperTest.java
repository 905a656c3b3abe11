/*
 * Checks that ShareFeatureHelper.fetchGroupSharePv stores the group_share_pv value read from the
 * feature SDK, and keeps it when a later read fails. ReadySdk implements ILightBlue by completing
 * init at once and replaying queued answers in order, one per getFeature call, so two fetches use
 * the two queued answers.
 */
package com.sankuai.android.share.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.meituan.android.common.aidata.lightblue.IAIDataInitCompleteListener;
import com.meituan.android.common.aidata.lightblue.IGetFeatureListener;
import com.meituan.android.common.aidata.lightblue.ILightBlue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareFeatureHelperTest {
    /** An SDK that is ready at once and answers each request with the next queued answer. */
    private static final class ReadySdk implements ILightBlue {
        /**
         * Answers are consumed from the front; a getFeature call made with the list empty throws
         * IndexOutOfBoundsException.
         */
        final List<Object> answers = new ArrayList<>();

        @Override
        public void addInitCompleteListener(IAIDataInitCompleteListener listener) {
            listener.onComplete();
        }

        @Override
        public void getFeature(String feature, IGetFeatureListener listener) {
            Object answer = answers.remove(0);
            if (answer instanceof Exception) {
                listener.onFailed((Exception) answer);
            } else {
                // Only a request for group_share_pv gets the queued JSON; any other feature name
                // gets null.
                listener.onSuccess("group_share_pv".equals(feature) ? (String) answer : null);
            }
        }
    }

    @Test
    public void readStoresTheFirstValueAndAFailedReadKeepsIt() {
        ReadySdk sdk = new ReadySdk();
        // The value is a list, and the assertions show the helper keeps its first element, "12".
        sdk.answers.add("{\"group_share_pv\":[\"12\",\"3\"]}");
        sdk.answers.add(new IllegalStateException("store closed"));
        ShareFeatureHelper helper = new ShareFeatureHelper();
        List<String> done = new ArrayList<>();
        helper.fetchGroupSharePv(RuntimeEnvironment.getApplication(), sdk, () -> done.add(helper.getGroupSharePv()));
        // Idling the main looper lets any work posted there run before the next fetch starts.
        ShadowLooper.idleMainLooper();
        helper.fetchGroupSharePv(RuntimeEnvironment.getApplication(), sdk, () -> done.add(helper.getGroupSharePv()));
        ShadowLooper.idleMainLooper();
        assertEquals(2, done.size());
        assertEquals("12", done.get(0));
        assertEquals("12", done.get(1));
    }
}
