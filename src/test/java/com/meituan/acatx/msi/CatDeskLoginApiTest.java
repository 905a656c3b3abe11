package com.meituan.acatx.msi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.google.gson.JsonObject;
import com.meituan.msi.MsiTestContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The JS login APIs, called by name through the MSI gateway (registered as catdesk_login),
 * answer with their error codes while no user is logged in, and logout succeeds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CatDeskLoginApiTest {

    @Test
    public void loggedOutAnswersCarryTheirErrorCodes() {
        MsiTestContainer container = new MsiTestContainer();

        JsonObject session = container.call("mtCheckSession", "{}");
        assertEquals(10001, session.get("statusCode").getAsInt());
        assertEquals("Not logged in", session.get("statusMsg").getAsString());
        assertFalse(container.invoke("mtCheckSessionSync", "{}").getAsJsonObject("responseBody")
                .get("isLogin").getAsBoolean());
        assertEquals(10001, container.call("mtGetUserInfo", "{}").get("statusCode").getAsInt());
        assertEquals(200, container.call("mtLogout", "{}").get("statusCode").getAsInt());
    }
}
