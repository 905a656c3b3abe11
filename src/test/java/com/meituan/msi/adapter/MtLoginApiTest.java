package com.meituan.msi.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.meituan.msi.MsiTestContainer;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * From the app's start: the login adapter answers a container with the passport part's user,
 * read through the passport's content provider.
 */
@RunWith(RobolectricTestRunner.class)
// The app starts once per process (MainApplication's flags): the msi tests share a sandbox of their own.
@Config(instrumentedPackages = "com.meituan.msi")
public class MtLoginApiTest {

    @Test
    public void userInfoFollowsThePassportUser() {
        MsiTestContainer container = new MsiTestContainer();
        // the app's own login API takes the mt* names; "getUserInfo" is the adapter's
        JsonObject first = container.call("getUserInfo", "{}");
        assertEquals(10001, first.get("errno").getAsInt());

        User user = new User();
        user.id = 12345;
        user.username = "amy";
        user.token = "tk1";
        UserCenter.getInstance(RuntimeEnvironment.getApplication()).loginSuccess(user, 1, 0);
        // the gateway's user centre reads the provider again once its cache is older than 2 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        JsonObject info = container.call("getUserInfo", "{}").getAsJsonObject("responseBody").getAsJsonObject("userInfo");
        assertEquals("12345", info.get("userIdString").getAsString());
        assertEquals("amy", info.get("nickName").getAsString());
        assertEquals("tk1", info.get("token").getAsString());
        // The app's passport manager keeps the user in MSI's CIP-backed shared storage,
        // where a container reads it
        JsonObject stored = container.invoke("getSharedStorageSync", "{\"key\":\"catdesk.userInfo\"}");
        assertEquals("12345", MsiTestContainer.json(stored.getAsJsonObject("responseBody").get("data").getAsString())
                .get("userId").getAsString());
    }
}
