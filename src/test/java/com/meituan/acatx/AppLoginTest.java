/*
 * Walks the login flow with Robolectric activity controllers instead of a real activity stack.
 * Each started intent is read from the shadow of the activity that started it, and the next
 * activity is built by hand from that intent. The local SignInServer is reached through system
 * properties that point the server setting and the encryption public key at it. Work that finishes
 * off the test thread is awaited by idling the main looper in bounded polling loops.
 */
package com.meituan.acatx;

import static com.meituan.android.common.CommonAppStart.recorded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.meituan.android.base.standin.SignInServer;
import com.meituan.android.common.ServerSetting;
import com.meituan.msi.MSI;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.PassportContentProvider;
import com.meituan.passport.UserCenter;
import com.meituan.passport.encryption.EncryptionUtils;
import com.meituan.passport.login.fragment.AccountLoginFragment;
import com.meituan.passport.login.fragment.MobileIndexFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


/**
 * From the started app, the desk's login button opens SsoLoginActivity, which opens the
 * passport login page; a password login (against the local sign-in server) brings the user back
 * to the desk, with the MSI key catdesk.userInfo, passport's content provider and the pay config
 * holding the user; the desk's logout clears them all and reports it to the service. Its own
 * sandbox (instrumentedPackages sets it apart), as the start runs once per process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.meituan.passport.plugins")
public class AppLoginTest {
    /**
     * The account number registered on the local server and typed into the password form.
     */
    private static final String MOBILE = "13800001111";

    @Test
    public void loginFromTheDeskReturnsToItWithTheMsiUserAndLogoutClearsIt() throws Exception {
        try (SignInServer server = new SignInServer()) {
            server.addAccount(MOBILE, "right-pass");
            // These properties send the app's server URL and public key to the local server. Both
            // are cleared in finally so later tests in the same JVM do not see them.
            System.setProperty(ServerSetting.PROPERTY, server.url(""));
            System.setProperty(EncryptionUtils.PROPERTY_PUBLIC_KEY, server.publicKey());
            // The app's own launch intent starts the desk the way a launcher would.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            ActivityController<CatDeskActivity> desk = Robolectric.buildActivity(CatDeskActivity.class, launch).setup();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The dialog shown at setup has been accepted through its positive button, and the
            // main looper is drained so the work it posted runs before the desk is used.
            idle();

            desk.get().findViewById(R.id.cat_desk_btn_login).performClick();
            // The click does not launch anything under Robolectric; the intent it started is taken
            // from the desk's shadow.
            Intent sso = recorded(() -> shadowOf(desk.get()).getNextStartedActivity());
            assertEquals(SsoLoginActivity.class.getName(), sso.getComponent().getClassName());
            SsoLoginActivity ssoActivity = Robolectric.buildActivity(SsoLoginActivity.class, sso).setup().get();
            ShadowActivity.IntentForResult login = recorded(() -> shadowOf(ssoActivity).getNextStartedActivityForResult());
            // Resolving the login intent through the package manager shows which activity it
            // targets, since nothing launches it here.
            ResolveInfo page = ssoActivity.getPackageManager().resolveActivity(login.intent, 0);
            assertEquals(LoginActivity.class.getName(), page.activityInfo.name);

            // A new Intent gives the built login page its own copy of the request intent.
            LoginActivity loginPage = Robolectric.buildActivity(LoginActivity.class, new Intent(login.intent)).setup().get();
            // Switches from the mobile index page to the account password form; fragment() idles
            // first so the switched-in fragment exists.
            fragment(loginPage, MobileIndexFragment.class).findViewById(com.meituan.passport.R.id.passport_switch_login).performClick();
            View form = fragment(loginPage, AccountLoginFragment.class);
            // The input id may name a container, so editText searches under it for the first
            // EditText.
            editText(form.findViewById(com.meituan.passport.R.id.passport_mobile_input)).setText(MOBILE);
            editText(form.findViewById(com.meituan.passport.R.id.passport_password_input)).setText("right-pass");
            // The privacy box is ticked before the login button is pressed.
            form.findViewById(com.meituan.passport.R.id.passport_privacy_checkbox).performClick();
            form.findViewById(com.meituan.passport.R.id.passport_login_btn).performClick();
            UserCenter users = UserCenter.getInstance(ssoActivity);
            // Login completes in the background against the server, so this polls up to 250 times
            // with looper idles, about 5 s.
            for (int i = 0; i < 250 && !users.isLogin(); i++) {
                idle();
                Thread.sleep(20);
            }
            assertTrue(users.isLogin());

            recorded(() -> {
                // Hands RESULT_OK for the login request back to ssoActivity; the asserts below
                // expect it to start the desk and finish.
                shadowOf(ssoActivity).receiveResult(login.intent, Activity.RESULT_OK, null);
                return null;
            });
            Intent back = recorded(() -> shadowOf(ssoActivity).getNextStartedActivity());
            assertEquals(CatDeskActivity.class.getName(), back.getComponent().getClassName());
            // Exactly CLEAR_TOP with SINGLE_TOP, so the existing desk is reused instead of a new
            // one stacked on top.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
            assertTrue(ssoActivity.isFinishing());
            // The MSI storage holds JSON whose userId is the passport user id as a string and
            // whose accessToken is the passport token.
            JSONObject user = new JSONObject(MSI.getSharedStorage("catdesk.userInfo"));
            assertEquals(String.valueOf(users.getUser().id), user.getString("userId"));
            assertEquals(users.getUser().token, user.getString("accessToken"));

            // The other parts read the user through passport's content provider and the pay config.
            assertTrue(providedUser(ssoActivity).contains("\"id\":" + users.getUser().id));
            assertTrue(PayConfig.getInstance().isLogin(ssoActivity));

            // The back intent is delivered to the existing desk, which is then resumed; with a
            // user logged in, the same button now logs out, as the asserts after it show.
            desk.newIntent(back).resume();
            desk.get().findViewById(R.id.cat_desk_btn_login).performClick();
            assertFalse(users.isLogin());
            assertEquals("", MSI.getSharedStorage("catdesk.userInfo"));
            assertNull(providedUser(ssoActivity));
            // Storage, content provider and pay config are all cleared by the time the click
            // returns, with no waiting needed.
            assertFalse(PayConfig.getInstance().isLogin(ssoActivity));
            // The service is told of the logout.
            for (int i = 0; i < 250 && server.requests().stream().noneMatch(r -> r.startsWith("/user/api/v1/user/logoutreport?")); i++) {
                idle();
                Thread.sleep(20);
            }
            // On failure the message lists every request the server saw.
            assertTrue(server.requests().toString(), server.requests().stream().anyMatch(r -> r.startsWith("/user/api/v1/user/logoutreport?")));
        } finally {
            System.clearProperty(ServerSetting.PROPERTY);
            System.clearProperty(EncryptionUtils.PROPERTY_PUBLIC_KEY);
        }
    }

    /**
     * Returns the first column of the provider's first row for this package, or null when the
     * cursor has no rows; try-with-resources closes the cursor.
     */
    private static String providedUser(android.content.Context context) {
        try (Cursor cursor = context.getContentResolver().query(PassportContentProvider.getUri(context.getPackageName(), 0), null, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the looper so pending fragment transactions commit, then returns the view of the first
     * added fragment of that type, and throws AssertionError when there is none.
     */
    private static View fragment(LoginActivity activity, Class<? extends Fragment> type) {
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Depth-first search for the first EditText at or below view; returns null when there is none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
