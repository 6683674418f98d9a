/*
 * Drives the register, login, profile and logout screens through AppTest's helpers against the
 * portal stub, asserting on toasts, the next started screen and what RegisterCtrl stores. Each
 * test starts from startDevice, which sets a device id and deletes any stored user, so launch
 * lands on LoginActivity rather than on the briefcase. Screens are reached by follow, which waits
 * on the main looper for the next intent, and portal replies are awaited with waitFor polling a
 * toast or a list.
 */
package com.ralrizo.hindalco.egranth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrizo.hindalco.egranth.DMS.activity.LoginActivity;
import com.ralrizo.hindalco.egranth.DMS.activity.MyBriefcaseFolderActivityOld;
import com.ralrizo.hindalco.egranth.DMS.activity.MyProfileActivity;
import com.ralrizo.hindalco.egranth.DMS.activity.RegisterActivity;
import com.ralrizo.hindalco.egranth.DMS.controller.RegisterCtrl;
import com.ralrizo.hindalco.egranth.DMS.util.TbsindUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowTelephonyManager;

/** Register, log in (printing each screen, as the README's run does), profile and log out. */
public class AccountTest extends AppTest {

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Splash goes to login because no user is stored; the register link then starts
     * RegisterActivity, which is created from that intent.
     */
    private RegisterActivity registerScreen() {
        LoginActivity login = follow(launch(), LoginActivity.class);
        login.findViewById(R.id.al_ll_register).performClick();
        return follow(login, RegisterActivity.class);
    }

    /**
     * The passwords match and the mobile number is fixed, so only the email decides whether the
     * form passes; the register screen uses the same al_btn_login id for its submit button.
     */
    private void fillRegister(RegisterActivity register, String email) {
        type(register, R.id.al_et_email, email);
        type(register, R.id.al_et_mobile, "9810012345");
        type(register, R.id.al_et_password, "secret1");
        type(register, R.id.al_et_cpassword, "secret1");
        register.findViewById(R.id.al_btn_login).performClick();
    }

    @Test
    public void registerChecksTheFormThenOpensTheBriefcase() {
        RegisterActivity register = registerScreen();
        fillRegister(register, "not-an-email");
        // Both form errors are read straight after the click, without waitFor, so the screen must
        // show them synchronously.
        assertEquals("Please enter valid email", toast());
        type(register, R.id.al_et_cpassword, "other");
        type(register, R.id.al_et_email, "new@egranth.test");
        register.findViewById(R.id.al_btn_login).performClick();
        assertEquals("Password did not matched", toast());
        assertFalse(new RegisterCtrl(app).isRegistered());

        // nanoTime makes the address new on each run, since the portal refuses one it already
        // holds, as registerShowsThePortalsRefusal expects.
        String email = "new" + System.nanoTime() + "@egranth.test";
        fillRegister(register, email);
        MyBriefcaseFolderActivityOld home = follow(register, MyBriefcaseFolderActivityOld.class);
        assertEquals(email, new RegisterCtrl(app).getRegistred().getEmail());
        assertEquals("1", home.getIntent().getStringExtra("cat_id"));
        waitFor("the briefcase rows", () -> rows(home, R.id.aq_doc_list).size() == 3);
    }

    @Test
    public void registerRetriesTheDeviceIdAfterADeviceWithoutOne() {
        // TbsindUtil.IMEI is static and outlives a single test in this JVM, so it is set before
        // the device id is cleared to null. The first submit then ends in the "No Connection"
        // toast, and a second tap on the still-filled form succeeds once the shadow telephony
        // manager reports an id again.
        TbsindUtil.IMEI = "init";
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setDeviceId(null);
        RegisterActivity register = registerScreen();
        String email = "noid" + System.nanoTime() + "@egranth.test";
        fillRegister(register, email);
        waitFor("the failed request", () -> "No Connection".equals(toast()));
        telephony.setDeviceId("356938035643809");
        register.findViewById(R.id.al_btn_login).performClick();
        follow(register, MyBriefcaseFolderActivityOld.class);
        assertEquals(email, new RegisterCtrl(app).getRegistred().getEmail());
    }

    @Test
    public void registerShowsThePortalsRefusal() {
        RegisterActivity register = registerScreen();
        fillRegister(register, "asha.verma@egranth.test");
        waitFor("the refusal", () -> "Email already registered".equals(toast()));
        assertFalse(new RegisterCtrl(app).isRegistered());
    }

    @Test
    public void loginWithASeededUserReachesTheBriefcase() {
        // The credentials can be overridden with the egranth.user and egranth.password system
        // properties; by default the seeded user is used.
        String email = System.getProperty("egranth.user", "asha.verma@egranth.test");
        String password = System.getProperty("egranth.password", "asha123");
        LoginActivity login = follow(launch(), LoginActivity.class);
        System.out.println("screen: LoginActivity");
        type(login, R.id.al_et_email, email);
        type(login, R.id.al_et_password, "wrong");
        login.findViewById(R.id.al_btn_login).performClick();
        waitFor("the refusal", () -> "Invalid email or password".equals(toast()));

        type(login, R.id.al_et_password, password);
        login.findViewById(R.id.al_btn_login).performClick();
        // A successful login passes through SplashActivity again before the briefcase opens.
        SplashActivity splash = follow(login, SplashActivity.class);
        System.out.println("screen: SplashActivity");
        MyBriefcaseFolderActivityOld home = follow(splash, MyBriefcaseFolderActivityOld.class);
        waitFor("the briefcase rows", () -> rows(home, R.id.aq_doc_list).size() > 0);
        System.out.println("screen: MyBriefcaseFolderActivityOld \"" + home.getSupportActionBar().getTitle() + "\"");
        for (String row : rows(home, R.id.aq_doc_list)) System.out.println("  row: " + row);
        assertEquals(email, new RegisterCtrl(app).getRegistred().getEmail());
    }

    @Test
    public void profileShowsTheStoredUsersDetails() {
        // startAs stores the name "User 3", yet the profile must show "Priya Nair", so the details
        // shown come from the portal for user 3, not from the stored Register.
        MyBriefcaseFolderActivityOld home = startAs("3", "3");
        shadowOf(home).clickMenuItem(R.id.action_profile);
        MyProfileActivity profile = follow(home, MyProfileActivity.class);
        waitFor("the details", () -> profile.findViewById(R.id.amp_ll_details).getVisibility() == View.VISIBLE);
        assertEquals("My Profile", profile.getSupportActionBar().getTitle());
        assertEquals("Priya Nair", ((TextView) profile.findViewById(R.id.amp_tv_name)).getText().toString());
        assertEquals("EMP1003", ((TextView) profile.findViewById(R.id.amp_tv_code)).getText().toString());
        assertEquals("HR", ((TextView) profile.findViewById(R.id.amp_tv_dept)).getText().toString());
    }

    @Test
    public void logoutForgetsTheUser() {
        MyBriefcaseFolderActivityOld home = startAs("1", "1");
        shadowOf(home).clickMenuItem(R.id.action_logout);
        // The stored user must already be gone right after the menu click, before the login screen
        // is followed.
        assertNull(new RegisterCtrl(app).getRegistred());
        follow(home, LoginActivity.class);
    }
}
