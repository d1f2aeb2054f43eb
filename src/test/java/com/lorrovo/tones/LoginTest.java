/*
 * Robolectric tests of signing in from a ringtone detail screen: tapping its favourite button with
 * no user stored starts SmartLoginActivity for a result, and each test drives that login screen by
 * email, sign-up, Facebook or Google. The helpers share state through fields: openLogin stores the
 * detail controller and the captured start request, and finish reads both, so openLogin must run
 * first in every test. finish hands the login screen's result back to the detail screen, as the
 * system would, and the tests then check the user stored through SharedPreference and
 * UserSessionManager.
 */
package com.lorrovo.tones;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.lorrovo.tones.ringtone.activityes.RingtoneDetailActivity;
import com.lorrovo.tones.search.SharedPreference;
import com.lorrovo.tones.smartloginlibrary.SmartLoginActivity;
import com.lorrovo.tones.smartloginlibrary.manager.UserSessionManager;
import com.lorrovo.tones.smartloginlibrary.users.SmartFacebookUser;
import com.lorrovo.tones.smartloginlibrary.users.SmartGoogleUser;
import com.lorrovo.tones.smartloginlibrary.users.SmartUser;
import com.lorrovo.tones.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Context for reading the stored user through SharedPreference and UserSessionManager.
     */
    private Application app;
    /**
     * Set by openLogin and read by finish: the detail screen that asked for the login, and the
     * start request it made, to which finish replays the result.
     */
    private ActivityController<RingtoneDetailActivity> detail;
    private ShadowActivity.IntentForResult request;

    @Before
    public void setUp() throws Exception {
        AppHost.startCatalog();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void emailSignInFromFavouriteKeepsTheSession() throws Exception {
        SmartLoginActivity login = openLogin();
        // 5 is the request code the detail screen used when it started the login screen.
        assertEquals(5, request.requestCode);

        signIn(login, "demo@tones.example", "wrong");
        // The failed sign-in is awaited through its toast text rather than checked at once. The
        // screen must stay open and no user may be stored.
        assertTrue(AppHost.waitFor(() -> "Wrong user name or password.".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertNull(SharedPreference.getUser(app));
        assertNull(UserSessionManager.getCurrentUser(app));

        // A second attempt on the same login screen. After a failure the form stays usable, and
        // this time the screen finishes with result code 3 and a SmartUser.
        signIn(login, "demo@tones.example", "demo123");
        SmartUser user = finish(login, 3, SmartUser.class);
        assertEquals("demo@tones.example", user.getEmail());
        // 201 is the fixed uid the demo account is expected to have.
        assertEquals(201, SharedPreference.getUser(app).getUid());

        // the detail screen comes back with its user, also after a restart
        RingtoneDetailActivity recreated = detail.recreate().get();
        // recreate() rebuilds the detail activity, and both lookups use the new instance as
        // context. They pass only if the user is kept outside the old instance.
        assertEquals("demo@tones.example", UserSessionManager.getCurrentUser(recreated).getUsername());
        assertEquals(201, SharedPreference.getUser(recreated).getUid());
    }

    @Test
    public void signUpCreatesUserUnlessEmailIsTaken() throws Exception {
        SmartLoginActivity login = openLogin();
        // The email is the demo account's, so the sign-up must be refused and leave no user
        // stored.
        signUp(login, "Demo Two", "demo@tones.example");
        assertTrue(AppHost.waitFor(() -> "This email is already registered.".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertNull(SharedPreference.getUser(app));

        // signUp always types the password nora123, which the later sign-in reuses.
        signUp(login, "Nora", "nora.signup@tones.example");
        SmartUser user = finish(login, 3, SmartUser.class);
        assertEquals("Nora", user.getUsername());
        int uid = SharedPreference.getUser(app).getUid();
        // The new uid is not fixed, so only a lower bound is checked. The exact value is compared
        // again after the second sign-in.
        assertTrue(uid > 204);

        // the catalog keeps the new account: it signs in with the same uid
        SmartLoginActivity again = AppHost.start(request.intent);
        signIn(again, "nora.signup@tones.example", "nora123");
        finish(again, 3, SmartUser.class);
        assertEquals(uid, SharedPreference.getUser(app).getUid());
    }

    @Test
    public void facebookSignInReturnsCatalogUser() throws Exception {
        SmartLoginActivity login = openLogin();
        // Result code 1 is expected for Facebook, 2 for Google and 3 for email or sign-up, as the
        // finish calls in this class show.
        login.findViewById(R.id.facebook_login_button).performClick();
        SmartFacebookUser user = finish(login, 1, SmartFacebookUser.class);
        assertEquals("Mara Lindqvist", user.getProfileName());
        assertEquals("mara.lindqvist@mail.example", user.getEmail());
        // The stored uid is only bounded. The cast below expects the session to keep the concrete
        // SmartFacebookUser type.
        assertTrue(SharedPreference.getUser(app).getUid() > 204);
        assertEquals("Mara Lindqvist", ((SmartFacebookUser) UserSessionManager.getCurrentUser(app)).getProfileName());
    }

    @Test
    public void googleSignInReturnsCatalogUser() throws Exception {
        SmartLoginActivity login = openLogin();
        login.findViewById(R.id.google_login_button).performClick();
        SmartGoogleUser user = finish(login, 2, SmartGoogleUser.class);
        assertEquals("Tomas Okafor", user.getDisplayName());
        assertEquals("tomas.okafor@mail.example", user.getEmail());
        assertTrue(SharedPreference.getUser(app).getUid() > 204);
        assertEquals("Tomas Okafor", ((SmartGoogleUser) UserSessionManager.getCurrentUser(app)).getDisplayName());
    }

    /** Taps the favourite button of a ringtone's detail screen without a user and opens the login it asks for. */
    private SmartLoginActivity openLogin() throws Exception {
        // Constant.currentService is static app state, so it is set to 5 before the detail screen
        // for item 5003 is built.
        Constant.currentService = 5;
        detail = Robolectric.buildActivity(RingtoneDetailActivity.class,
                new Intent(app, RingtoneDetailActivity.class).putExtra("id", 5003)).setup();
        // With no user stored, the favourite tap is expected to start the login screen for a
        // result. idle lets the click's queued work run first.
        detail.get().findViewById(R.id.favori).performClick();
        AppHost.idle();
        // getNextStartedActivityForResult removes the recorded start, so a second call would not
        // return the same request.
        request = shadowOf(detail.get()).getNextStartedActivityForResult();
        assertEquals(SmartLoginActivity.class.getName(), request.intent.getComponent().getClassName());
        return AppHost.start(request.intent);
    }

    private void signIn(SmartLoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.login_username)).setText(name);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        // The click only starts the sign-in. Callers wait for its effect, a toast or finish,
        // through AppHost.waitFor.
        login.findViewById(R.id.login_button).performClick();
    }

    private void signUp(SmartLoginActivity login, String name, String email) {
        ((EditText) login.findViewById(R.id.signup_name)).setText(name);
        ((EditText) login.findViewById(R.id.signup_email)).setText(email);
        ((EditText) login.findViewById(R.id.signup_password)).setText("nora123");
        // The password is fixed, so every account made here gets nora123.
        login.findViewById(R.id.signup_button).performClick();
    }

    /** Waits for the login screen to finish with the result code and hands its user to the detail screen. */
    private <T extends SmartUser> T finish(SmartLoginActivity login, int resultCode, Class<T> type) throws Exception {
        // Waits until the login screen has called finish. Only then are its result code and data
        // read from the shadow.
        assertTrue(AppHost.waitFor(login::isFinishing));
        ShadowActivity shadow = shadowOf((Activity) login);
        assertEquals(resultCode, shadow.getResultCode());
        Intent data = shadow.getResultIntent();
        // Replays the result to the detail screen with the same request, code and data, as Android
        // does when the login screen closes.
        shadowOf(detail.get()).receiveResult(request.intent, resultCode, data);
        // The user travels in the result extra under studios.codelight.user. A different type
        // fails the cast with ClassCastException.
        return type.cast(data.getParcelableExtra("studios.codelight.user"));
    }
}
