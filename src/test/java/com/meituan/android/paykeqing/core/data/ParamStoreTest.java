package com.meituan.android.paykeqing.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rx.functions.Func1;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParamStoreTest {

    @Test
    @SuppressWarnings("unchecked")
    public void onlyTheFirstRegistrationPassesAndLaterParamsMergeIntoTheDefaultProject() {
        List<Object> passed = new ArrayList<>();
        Func1<Object, Boolean> filter = NonEmptyFilter.getInstance();
        ParamStore.observe(Collections.singletonMap("city", 1)).filter(filter).subscribe(passed::add);
        ParamStore.observe(Collections.singletonMap("user", "u1")).filter(filter).subscribe(passed::add);
        assertEquals(Collections.singletonList("wkUYdvGSD_RF3c1d"), passed);

        ParamStore.updateDefault(Collections.singletonMap("city", 2));
        Map<String, String> params = ParamStore.getParams("wkUYdvGSD_RF3c1d");
        assertEquals("2", params.get("city"));
        assertEquals("u1", params.get("user"));
        assertEquals("wkUYdvGSD_RF3c1d", params.get("project"));
        assertTrue(ParamStore.getParams("other") == null && !ParamStore.contains("other"));
    }
}
