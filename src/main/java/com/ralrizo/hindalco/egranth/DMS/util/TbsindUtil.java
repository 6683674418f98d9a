/*
 * Collects app-wide constants and small Android helpers: storage paths, server endpoint URLs built
 * on one portal base, status codes, and static helpers for random values, package checks, device
 * ID lookup, a preconfigured progress dialog and a styled toast. The endpoint strings depend on
 * PHP_DIR, and getIMEI keeps its result in the shared static IMEI field, so the first successful
 * call fixes the value for every later caller.
 */
package com.ralrizo.hindalco.egranth.DMS.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrizo.hindalco.egranth.R;

import java.security.SecureRandom;
import java.util.Random;

public class TbsindUtil {
    public static int TbsERROR=0;
    public static int TbsSUCCESS =1;
    /**
     * These paths are resolved once, when the class is first loaded, from whatever external
     * storage directory the platform reports at that moment.
     */
    public final static String IMAGE_PATH_IMAGES_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()+"/EGranth/Images";
    public final static String FILE_PATH_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
    public final static String FILE_PATH_DIR_BRIEFCASE = Environment.getExternalStorageDirectory().getAbsolutePath()+"/EGranth/";
    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;
    /** The portal's base URL; the system property egranth.portal points the app at another one. */
    private static final String PHP_DIR=System.getProperty("egranth.portal", "http://dms-portal.example/");


    /**
     * The value "init" marks that getIMEI has not yet fetched a device ID.
     */
    public static String IMEI = "init";

    public static Typeface getFontAwesome(Context c) {
        return Typeface.createFromAsset(c.getAssets(), "fontawesome-webfont.ttf");
    }

    /**
     * Java initializes static fields in the order they appear, so PHP_DIR must stay declared above
     * these concatenations or they would be built from null.
     */
    public static String SERVER_URL_ALL_CONTACTS=PHP_DIR+"app_api/index.php/Dashboard/allClients";
    public static String SERVER_URL_NOTIFICATIONS=PHP_DIR+"app_api/index.php/Dashboard/notification";
    public static String SERVER_URL_LOGIN_NEW=PHP_DIR+"app_api/index.php/LoginUser/Login";
    public static String SERVER_URL_LOGIN=PHP_DIR+"app_api/index.php/LoginUser/userLogin";
    public static String SERVER_URL_LOGIN_OTP=PHP_DIR+"app_api/index.php/LoginUser/user_otp_confirmation";
    public static String SERVER_URL_LOGIN_RESEND=PHP_DIR+"app_api/index.php/LoginUser/resend_otp";
    public static String SERVER_URL_PROFILE_DETAILS=PHP_DIR+"app_api/index.php/Dashboard/profileDetails";
    public static String SERVER_URL_GET_FOLDER=PHP_DIR+"app_api/index.php/Document/GetAllFolder";
    public static String SERVER_URL_GET_CATEGORY=PHP_DIR+"app_api/index.php/Document/GetAllCategory";
    public static String SERVER_URL_GET_BRIEFCASE=PHP_DIR+"app_api/index.php/Document/GetAllFile";
    public static String SERVER_URL_READ_DOCUMENT=PHP_DIR+"app_api/index.php/Document/readDocument";
    public static String SERVER_URL_REGISTER=PHP_DIR+"app_api/index.php/LoginUser/register";
    public static String SERVER_URL_UPDATE_PROFILE=PHP_DIR+"app_api/index.php/Dashboard/updateProfile";
    public static String SERVER_URL_UPDATED_APK="http://203.0.113.10/DEVELOPMENT/builds/apk_live/";

    /**
     * This 62-character alphabet is the pool that getRandomPassword draws from.
     */
    static final String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    static SecureRandom rnd = new SecureRandom();
    public static String PLAY_STORE_FACEBOOK = "com.facebook.katana";
    public static String PLAY_STORE_TWITTER = "com.twitter.android";
    public static final String TBS_RETURN_ANALYSIS = " http://frames.fund-analytics.example/FundApp/Login.aspx";
    public static final String PHP_IMG_DIR=PHP_DIR+"uploads/employees/";
    public static final String PHP_DIR_AS_DISTRIBUTOR=" https://apps.fund-house.example/SOA/dSOA";
    public static final String PHP_DIR_AS_INVESTOR="https://apps.fund-house.example/SOA/iSOA";

    public static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=com.ralrizo.hindalco.egranth";


    /**
     * getPackageInfo throws NameNotFoundException when no package has the given name, so this
     * returns true only when the lookup succeeds; for example, it is true for PLAY_STORE_FACEBOOK
     * only when that app is installed.
     */
    public static boolean appInstalledOrNot(Context c, String uri) {
        PackageManager pm = c.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

        /**
         * Builds an eight-character string, drawing each character independently from AB with the
         * shared SecureRandom, which gives 62^8 possible values.
         */
        public static String getRandomPassword() {
        int count = 8;
        StringBuilder builder = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            builder.append(AB.charAt(rnd.nextInt(AB.length())));
        }
        return builder.toString();
    }

    /**
     * nextInt(9000000) yields 0 to 8999999, and adding 1000000 shifts this to 1000000 to 9999999,
     * so the result always has seven digits; for example, a draw of 0 returns 1000000.
     */
    public static int generateRandomNumber() {
        Random random = new Random();
        return random.nextInt(9000000) + 1000000;
    }

    /**
     * Returns a non-cancelable dialog with a transparent background and the custom progress
     * layout, already set up but not showing; the caller calls show() and dismiss() itself.
     */
    public static ProgressDialog getProgressDialog(Context c) {
        ProgressDialog progressDialog = new ProgressDialog(c);
        LayoutInflater layoutInflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View progress = layoutInflater.inflate(R.layout.progress_dialog_custom,
                null);
        progressDialog.setCancelable(false);
        // shown once so its window exists before the custom content is applied
        progressDialog.show();
        progressDialog.getWindow().setBackgroundDrawableResource(
                R.color.transparent);
        progressDialog.setContentView(progress);
        // Dismissing here leaves the configured window in place, but it hides the dialog until the
        // caller decides to show it.
        progressDialog.dismiss();

        return progressDialog;
    }

    /**
     * Lazily caches the telephony device ID in the static IMEI field; if getDeviceId returns null,
     * the null check causes the next call to query again.
     */
    public static String getIMEI(Context c) {
        if (IMEI == null || IMEI.equals("init")) {
            TelephonyManager telephonyManager = (TelephonyManager)c.getSystemService(c.TELEPHONY_SERVICE);
            IMEI = telephonyManager.getDeviceId();
            System.out.println("In IMEI" + IMEI);
        }
        return IMEI;
    }

    /**
     * Inflates the custom toast layout, sets its text, and picks the icon and background colour
     * from the toast flag; any exception during inflation or lookup is printed rather than passed
     * to the caller.
     */
    public static void makeToast(Context context, String toastText, int toast) {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(context.LAYOUT_INFLATER_SERVICE);
            View toastview = layoutInflater.inflate(
                    R.layout.custom_toast_layout, null);
            ImageView iv_toast = (ImageView) toastview.findViewById(R.id.ctdl_iv_toast);
            TextView tv_toast_text = (TextView) toastview
                    .findViewById(R.id.ctdl_tv_toast_text);
            LinearLayout llayou=(LinearLayout)toastview.findViewById(R.id.backcolor);
             tv_toast_text.setText(toastText);

            // Only the value 1 (TbsSUCCESS) gives the green check style; every other value,
            // including TbsERROR, gives the red style.
            if (toast == 1) {
                iv_toast.setImageResource(R.mipmap.right_mark1);
                llayou.setBackgroundColor(context.getResources().getColor(R.color.toast_green_back));
            } else {
                iv_toast.setImageResource(R.mipmap.delete1);
                llayou.setBackgroundColor(context.getResources().getColor(R.color.toast_red_back));
            }

            // The toast is built on the application context, so it does not hold a reference to
            // the calling activity.
            Toast t = new Toast(context.getApplicationContext());
            t.setView(toastview);
            t.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
