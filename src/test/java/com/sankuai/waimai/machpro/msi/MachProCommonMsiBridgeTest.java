package com.sankuai.waimai.machpro.msi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.singleton.ContextSingleton;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiCustomContext;
import com.sankuai.meituan.serviceloader.ServiceLoader;
import com.sankuai.waimai.mach.MachInitializer;
import com.sankuai.waimai.mach.manager_new.MachBundleManager;
import com.sankuai.waimai.machpro.MachProConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The registry's MSI module "machpro_api_common" answers "preload": TRUE once MachPro runs, 500 for
 * a missing bundle name or a closed preload switch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MachProCommonMsiBridgeTest {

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

    private static WarmUpParam param(String name) {
        WarmUpParam param = new WarmUpParam();
        param.bundleName = name;
        param.warmUpBundle = true;
        return param;
    }

    @Test
    public void preloadAnswersTrueOnceMachProRuns() {
        Application app = RuntimeEnvironment.getApplication();
        ContextSingleton.bindInstance(app);
        MachInitializer.init(app);
        List<IMsiApi> apis = ServiceLoader.loadServices(IMsiApi.class, "machpro_api_common");
        MachProCommonMsiBridge bridge = (MachProCommonMsiBridge) apis.get(0);
        Answers answers = new Answers();
        bridge.preloadBundle(param("card"), answers);
        ShadowLooper.idleMainLooper();
        assertEquals(1, answers.values.size());
        assertEquals(Boolean.TRUE, answers.values.get(0));
        assertTrue(MachBundleManager.getInstance().isInitialized());
    }

    @Test
    public void preloadRefusesAnEmptyNameAndAClosedSwitch() {
        MachProCommonMsiBridge bridge = new MachProCommonMsiBridge();
        Answers answers = new Answers();
        bridge.preloadBundle(param(""), answers);
        MachProConfig.getInstance().preloadSwitch = false;
        try {
            bridge.preloadBundle(param("card"), answers);
        } finally {
            MachProConfig.getInstance().preloadSwitch = true;
        }
        assertEquals(2, answers.values.size());
        assertEquals(500, answers.values.get(0));
        assertEquals(500, answers.values.get(1));
    }
}
