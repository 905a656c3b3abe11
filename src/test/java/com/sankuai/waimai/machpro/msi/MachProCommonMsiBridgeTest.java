/*
 * Exercises the MachPro preload API in two ways: through the MSI gateway and by calling the bridge
 * directly. The first test starts the app for the bundle "card" and sends a JSON "preload" request
 * with scope "Mach" through a test container's portal. It idles the container until an answer
 * arrives, then expects status 200, a true result and an initialized bundle manager. The second
 * test calls the bridge with an empty bundle name and then with the preload switch closed,
 * expecting error code 500 both times.
 */
package com.sankuai.waimai.machpro.msi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.meituan.msi.MsiTestContainer;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.StringRequestData;
import com.meituan.msi.bean.MsiCustomContext;
import com.sankuai.waimai.mach.MachAppStart;
import com.sankuai.waimai.mach.manager_new.MachBundleManager;
import com.sankuai.waimai.machpro.MachProConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The MachPro MSI module, from the app's start: the gateway's "preload" (scope Mach, registered as
 * "machpro_api_common") answers: TRUE once MachPro runs, 500 for
 * a missing bundle name or a closed preload switch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = MachAppStart.SANDBOX)
public class MachProCommonMsiBridgeTest {

    /**
     * Collects the bridge's answers in call order. A success adds the WarmUpResponse result and an
     * error adds the numeric code, so the list shows which path each call took.
     */
    private static final class Answers extends MsiCustomContext {
        final List<Object> values = new ArrayList<>();

        Answers() {
            super(null);
        }

        @Override
        public void onSuccess(Object data) {
            values.add(((WarmUpResponse) data).result);
        }

        @Override
        public void onError(int code, String msg) {
            values.add(code);
        }
    }

    /**
     * Every request asks to warm up the bundle, so only the name and the switch differ between the
     * cases.
     */
    private static WarmUpParam param(String name) {
        WarmUpParam param = new WarmUpParam();
        param.bundleName = name;
        param.warmUpBundle = true;
        return param;
    }

    @Test
    public void preloadThroughTheGatewayAnswersTrueOnceMachRuns() {
        MachAppStart.start("card");
        MsiTestContainer container = new MsiTestContainer();
        final AtomicReference<String> answer = new AtomicReference<>();
        // The request's args carry the same two fields that param() sets on WarmUpParam:
        // bundleName and warmUpBundle.
        container.portal.invokeAsync(new StringRequestData.Builder().requestData("{\"name\":\"preload\",\"scope\":\"Mach\","
                + "\"callbackId\":\"7\",\"args\":{\"bundleName\":\"card\",\"warmUpBundle\":true}}").build(),
                new ApiCallback<String>() {
                    public void onSuccess(String data) {
                        answer.set(data);
                    }

                    public void onFail(String error) {
                        answer.set(error);
                    }
                });
        // Idles up to 200 times and stops as soon as either callback sets the answer. If no answer
        // ever arrives, the loop still ends instead of hanging.
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            MsiTestContainer.idle();
        }
        JsonObject json = MsiTestContainer.json(answer.get());
        // The whole JSON is passed as the assertion message, so a wrong status shows the full
        // response.
        assertEquals(json.toString(), 200, json.get("statusCode").getAsInt());
        assertTrue(json.getAsJsonObject("responseBody").get("result").getAsBoolean());
        assertTrue(MachBundleManager.getInstance().isInitialized());
    }

    @Test
    public void preloadRefusesAnEmptyNameAndAClosedSwitch() {
        MachProCommonMsiBridge bridge = new MachProCommonMsiBridge();
        Answers answers = new Answers();
        bridge.preloadBundle(param(""), answers);
        // The switch is a field on a shared singleton. The finally block reopens it, so later
        // tests see preload enabled even if this call throws.
        MachProConfig.getInstance().preloadSwitch = false;
        try {
            bridge.preloadBundle(param("card"), answers);
        } finally {
            MachProConfig.getInstance().preloadSwitch = true;
        }
        // Two answers, both 500. The empty name fails while the switch is still open, and the
        // closed switch fails the valid name "card".
        assertEquals(2, answers.values.size());
        assertEquals(500, answers.values.get(0));
        assertEquals(500, answers.values.get(1));
    }
}
