package com.ralrizo.hindalco.egranth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.ralrizo.hindalco.egranth.DMS.activity.LoginActivity;
import com.ralrizo.hindalco.egranth.DMS.activity.MyBriefcaseFolderActivityOld;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

    @Test
    public void unregisteredUserIsSentToLogin() {
        follow(launch(), LoginActivity.class);
    }

    @Test
    public void registeredUserLandsOnTheFirstCategory() {
        MyBriefcaseFolderActivityOld home = startAs("1", "1");
        assertEquals("1", home.getIntent().getStringExtra("cat_id"));
        assertEquals("0", home.getIntent().getStringExtra("folder_id"));
        assertEquals(3, SplashActivity.briefcaseList.size());
        assertEquals("Policies", home.getSupportActionBar().getTitle());
    }

    @Test
    public void deniedPermissionClosesTheApp() {
        shadowOf(app).denyPermissions(android.Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onRequestPermissionsResult(SplashActivity.MY_PERMISSIONS,
                new String[]{android.Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied, please allow all permissions to proceed", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }
}
