package com.ralrizo.hindalco.egranth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ralrizo.hindalco.egranth.DMS.activity.ContactsActivity;
import com.ralrizo.hindalco.egranth.DMS.activity.LoginActivity;
import com.ralrizo.hindalco.egranth.DMS.activity.MyBriefcaseFolderActivityOld;
import com.ralrizo.hindalco.egranth.DMS.activity.MyProfileActivity;
import com.ralrizo.hindalco.egranth.DMS.controller.RegisterCtrl;
import com.ralrizo.hindalco.egranth.DMS.entity.Register;
import com.ralrizo.hindalco.egranth.DMS.util.TbsindUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** What the screens do when the form is incomplete, the portal refuses, or it can't be reached. */
public class ErrorPathTest extends AppTest {

    private static final String UNREACHABLE = "http://127.0.0.1:9/app_api/index.php/LoginUser/Login";

    @Test
    public void loginChecksTheFormAndReportsALostConnection() {
        LoginActivity login = follow(launch(), LoginActivity.class);
        login.findViewById(R.id.al_btn_login).performClick();
        assertEquals("Please enter E-mail", toast());
        ((EditText) login.findViewById(R.id.al_et_email)).setText("asha.verma@egranth.test");
        login.findViewById(R.id.al_btn_login).performClick();
        assertEquals("Please enter password", toast());

        String url = TbsindUtil.SERVER_URL_LOGIN_NEW;
        TbsindUtil.SERVER_URL_LOGIN_NEW = UNREACHABLE;
        try {
            ((EditText) login.findViewById(R.id.al_et_password)).setText("asha123");
            login.findViewById(R.id.al_btn_login).performClick();
            waitFor("the error", () -> "No Connection".equals(toast()));
        } finally {
            TbsindUtil.SERVER_URL_LOGIN_NEW = url;
        }
        assertFalse(new RegisterCtrl(app).isRegistered());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void splashStaysWhenTheCategoriesCantBeLoaded() {
        Register register = new Register();
        register.setUserId("1");
        register.setDepartmentId("1");
        new RegisterCtrl(app).createRegister(register);
        String url = TbsindUtil.SERVER_URL_GET_CATEGORY;
        TbsindUtil.SERVER_URL_GET_CATEGORY = UNREACHABLE;
        try {
            SplashActivity splash = launch();
            waitFor("the error", () -> "No connection".equals(toast()));
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            TbsindUtil.SERVER_URL_GET_CATEGORY = url;
        }
    }

    @Test
    public void refusedLoadsShowTheNoDataViews() {
        MyBriefcaseFolderActivityOld home = startAs("1", "1");
        home.returnDocData("99", "0");
        waitFor("the briefcase's no-data view", () -> home.findViewById(R.id.aq_tv_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.aq_doc_list).getVisibility());

        shadowOf(home).clickMenuItem(R.id.action_contacts);
        ContactsActivity contacts = follow(home, ContactsActivity.class);
        waitFor("the first page", () -> rows(contacts, R.id.ac_rv_contacts).size() > 0);
        ((EditText) contacts.findViewById(R.id.ac_et_search)).setText("nobody");
        contacts.findViewById(R.id.ac_ll_search).performClick();
        waitFor("the contacts' no-data view", () -> contacts.findViewById(R.id.ac_ll_no_data).getVisibility() == View.VISIBLE);

        Register stranger = new Register();
        stranger.setUserId("404");
        new RegisterCtrl(app).createRegister(stranger);
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class, new Intent(app, MyProfileActivity.class)).setup().get();
        waitFor("the profile's no-data view", () -> profile.findViewById(R.id.ac_ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, profile.findViewById(R.id.amp_ll_details).getVisibility());
    }
}
