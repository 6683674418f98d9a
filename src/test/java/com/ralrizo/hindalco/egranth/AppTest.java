package com.ralrizo.hindalco.egranth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrizo.hindalco.egranth.DMS.activity.MyBriefcaseFolderActivityOld;
import com.ralrizo.hindalco.egranth.DMS.controller.RegisterCtrl;
import com.ralrizo.hindalco.egranth.DMS.entity.Briefcase;
import com.ralrizo.hindalco.egranth.DMS.entity.Register;
import com.ralrizo.hindalco.egranth.DMS.util.TbsindUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import portal.Portal;

/**
 * Runs the app as a user does, against the portal stand-in in stubs/portal: started here on a free
 * port unless the system property egranth.portal already points at one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static {
        if (System.getProperty("egranth.portal") == null) {
            try {
                System.setProperty("egranth.portal", new Portal(Paths.get("stubs/portal/data")).start(0));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected Application app;

    @Before
    public void startDevice() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setDeviceId("356938035643809");
        new RegisterCtrl(app).deleteRegistered();
        // A device keeps one storage path; Robolectric gives each test its own, so keep the first.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(TbsindUtil.FILE_PATH_DIR));
    }

    /** Idles the main looper until the condition holds, while Volley and AsyncTasks work. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The controller of each screen a test reached, to pause, resume or close it. */
    protected static final Map<Activity, ActivityController<?>> SCREENS = new HashMap<>();

    /** Waits for the activity to start the next screen, then creates that screen from its intent. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        final Intent[] next = new Intent[1];
        waitFor("a screen after " + from.getLocalClassName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(expected, next[0]).setup();
        SCREENS.put(screen.get(), screen);
        return screen.get();
    }

    /** Starts the app from the manifest's launcher. */
    protected SplashActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return splash;
    }

    /** A seeded user already logged in on this device; the app starts and lands on the briefcase. */
    protected MyBriefcaseFolderActivityOld startAs(String userId, String departmentId) {
        Register register = new Register();
        register.setUserId(userId);
        register.setDepartmentId(departmentId);
        register.setEmail("user" + userId + "@egranth.test");
        register.setName("User " + userId);
        new RegisterCtrl(app).createRegister(register);
        MyBriefcaseFolderActivityOld home = follow(launch(), MyBriefcaseFolderActivityOld.class);
        waitFor("the briefcase rows", () -> rows(home, R.id.aq_doc_list).size() > 0);
        return home;
    }

    /** The text of the latest toast, plain or drawn by TbsindUtil.makeToast. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        View view = toast.getView();
        return view == null ? ShadowToast.getTextOfLatestToast() : ((TextView) view.findViewById(R.id.ctdl_tv_toast_text)).getText().toString();
    }

    /** The text of each row the list shows, its visible text views joined. */
    protected static List<String> rows(Activity activity, int listId) {
        return rows((RecyclerView) activity.findViewById(listId));
    }

    protected static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        if (list == null || list.getAdapter() == null || list.getVisibility() != View.VISIBLE) return rows;
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        for (int i = 0; i < list.getChildCount(); i++) rows.add(text(list.getChildAt(i)).trim());
        return rows;
    }

    /** The row of the list that shows the text. */
    protected static View row(RecyclerView list, String text) {
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) if (text(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    protected static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder sb = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) sb.append(text(group.getChildAt(i)));
        }
        return sb.toString();
    }

    protected static void assertRow(List<String> rows, String expected) {
        for (String row : rows) if (row.contains(expected)) return;
        throw new AssertionError("no row shows \"" + expected + "\" in " + rows);
    }

    /**
     * Taps the named document while its server drops the connection partway, confirms the download
     * and checks that no file is left on the device; the document then points at the portal again.
     */
    protected static void brokenDownloadLeavesNoFile(RecyclerView list, String name, File local) throws Exception {
        String portal = relocate(list, name, droppingServer());
        row(list, name).findViewById(R.id.ll_doc).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor("the broken download", () -> !progress.isShowing());
        assertFalse(local.exists());
        relocate(list, name, portal);
    }

    /** Points the named document of the list at another server, as if the portal had listed it there; returns the old base. */
    @SuppressWarnings("unchecked")
    private static String relocate(RecyclerView list, String name, String url) throws Exception {
        Field items = list.getAdapter().getClass().getDeclaredField("itemsList");
        items.setAccessible(true);
        for (Briefcase item : (List<Briefcase>) items.get(list.getAdapter())) {
            if (item.getName().equals(name)) {
                String old = item.getUrl();
                item.setUrl(url);
                return old;
            }
        }
        throw new AssertionError("no document " + name);
    }

    /** A server whose connection drops after the first ten bytes of every file it sends. */
    private static String droppingServer() throws IOException {
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket socket = server.accept()) {
                    socket.getInputStream().read(new byte[8192]);
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\na\r\n%PDF-1.4\n \r\n"
                            .getBytes(StandardCharsets.US_ASCII));
                } catch (IOException e) {
                    return;
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/";
    }
}
